/*
 * Decides whether virtual document structure may be edited, using the root id from the "rootVD"
 * parameter and the objects in the context. Each object is located in the root's current-version
 * tree by chronicle id, and its parent node's object is tested, or the root itself when the object
 * is the root; one passing parent is enough.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.conditions.actions.CanCheckout;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 * Class that determines if Virtual Document root can be edited
 *
 */
public class CanEditVDRoot implements ICondition {

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
        throws Exception {
        boolean result = false;

        final IDfPersistentObject persistentObject = context
            .getFirstObject();
        final IDfSysObject object = (IDfSysObject) persistentObject;
  
        final ParameterParser parser = context.getParameterParser();

        final String vdRootId = parser.getStringParameter("rootVD");

        // A missing, empty or malformed root id skips the whole check and yields false.
        if(vdRootId != null && !vdRootId.isEmpty() && DfId.isObjectId(vdRootId)) {
            final IDfId rootId = new DfId(vdRootId);
            final IDfSysObject sysVdObject = (IDfSysObject)context.getSession().getObject(rootId);

            // A root that is not a virtual document, or cannot be opened as one, ends the check
            // with false.
            if (!sysVdObject.isVirtualDocument()) {
                return false;
            }

            final IDfVirtualDocument vDoc = sysVdObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
            
            if(vDoc == null){
                return false;
            }
            
            final int count = context.getObjectCount();
            
            for (int i = 0; i < count; i++) {
                
                IDfSysObject sysParentObject = null;
                
                final IDfSysObject currentObject = (IDfSysObject)context.getObject(i);
                final IDfId currentId = currentObject.getObjectId();
               
                // A selected object whose id string equals the parameter is treated as the root
                // and tested directly.
                if (!currentId.getId().equals(vdRootId)) {
                    
                    // The node is searched from the tree root by chronicle id; any object that is
                    // not found, has no parent node or has no selected parent object returns false
                    // at once, even if later objects would pass.
                    final IDfVirtualDocumentNode currentNode = vDoc.find(vDoc.getRootNode(), currentObject.getChronicleId().getId(), "i_chronicle_id", 0);               
                    if(currentNode == null){
                        return false;
                    }

                    final IDfVirtualDocumentNode rootNode = currentNode.getParent();
                    if(rootNode == null){
                        return false;
                    }
    
                    sysParentObject = rootNode.getSelectedObject();
                    if(sysParentObject == null){
                        return false;
                    }
                    
                }
                else
                {
                    sysParentObject = sysVdObject;
                }

                // The parent passes with at least VERSION permit when it is either checked out and
                // isCheckedOutBy(null) holds, or not checked out and its type is outside
                // CanCheckout.s_NoModifyType. For example, if the first parent has only READ
                // permit and the second passes, the result is true and the loop stops.
                if (sysParentObject.getPermit() >= IDfACL.DF_PERMIT_VERSION) {
                    if((sysParentObject.isCheckedOut() &&sysParentObject.isCheckedOutBy(null)) || (!sysParentObject.isCheckedOut() && !CanCheckout.s_NoModifyType.contains(sysParentObject.getTypeName()))){
                        result = true;
                        break;                        
                    }

                }
            }
        }

        return result;
    }
}
