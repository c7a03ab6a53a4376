/*
 * Returns true when the first selected object has content in the pdf format, by passing that
 * format name to DfObjectUtil.hasContent.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * check if the selected object has a pfd rendition
 * 
 *         d2_link_checkout
 */
public final class HasPdfFile implements ICondition {

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        // The cast assumes the first object is a sysobject; any other type throws
        // ClassCastException.
        IDfSysObject sysObject = (IDfSysObject)context.getFirstObject();
        return DfObjectUtil.hasContent(sysObject, "pdf");
    }

}
