/*
 * Declares one lookup that returns the Node list for a taskId under a Context.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

import java.util.List;

public interface IWorkflowContentService extends ID2fsService {
    List<Node> getWorkflowContent(Context context, String taskId) throws Exception;
}
