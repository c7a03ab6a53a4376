/*
 * Declares workflow and task calls under a Context, each able to throw any Exception. The is and
 * can methods take a taskId and return booleans as queries. Acquire, process, delegate, note,
 * read-state and priority calls act on tasks and report a boolean. Workflows are launched from an
 * Attribute list, launched on schedule by configId, or aborted with a message, which returns a
 * String.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IWorkflowService extends ID2fsService {

    boolean isTaskAcquired(Context context, String taskId) throws Exception;

    boolean isManualAcquisitionTask(Context context, String taskId) throws Exception;

    boolean canForwardTask(Context context, String taskId) throws Exception;

    boolean canRejectTask(Context context, String taskId) throws Exception;

    boolean canDelegateTask(Context context, String taskId) throws Exception;

    boolean canAddTaskNote(Context context, String taskId) throws Exception;

    boolean canAbortWorkflow(Context context, String taskId) throws Exception;

    /**
     * Unlike the queries above, this takes no taskId, only a type and the popup and selectable
     * flags.
     */
    boolean acquireTask(Context context, String type, boolean popup, boolean selectable) throws Exception;

    boolean checkWorkflowAliases(Context context, String value, List<Attribute> attributes) throws Exception;

    boolean checkLifeCycle(Context context, String objectId, List<Attribute> attributes) throws Exception;

    String checkPropertyPage(Context context, String propertyPage, String itemId) throws Exception;

    boolean processTask(Context context, String taskAction, List<Attribute> attributes) throws Exception;

    /**
     * Takes a workflowId, not the taskId that the queries use.
     */
    boolean addNoteToTask(Context context, String workflowId, String note) throws Exception;

    boolean delegateTask(Context context, String workflowId, String groupId) throws Exception;

    /**
     * Identifies its target only by a type String, with no task or workflow id.
     */
    boolean delegateTaskOnError(Context context, String type) throws Exception;

    boolean setTaskReadState(Context context, String taskId, boolean read) throws Exception;

    /**
     * priority is a plain int, and the signature puts no range on it.
     */
    boolean setTaskPriority(Context context, String taskId, int priority) throws Exception;

    String getTaskFolderLabel(Context context, String taskId) throws Exception;

    boolean verifyEntryCriteria(Context context, String workflowId, String criteriaName) throws Exception;

    String launchWorkflow(Context context, List<Attribute> attributes) throws Exception;

    String abortWorkflow(Context context, String message) throws Exception;

    String getTaskMode(Context context, String taskId, String message) throws Exception;

    boolean launchScheduledWorkflow(Context context, String configId) throws Exception;

    List<String> getConfigurationsNames(Context context, String workflowId) throws Exception;
}
