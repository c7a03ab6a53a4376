/*
 * Condition on the first object of the context. It holds when that object is a sysobject and the
 * repository finds at least one object in it or any of its subfolders, at every depth, that is a
 * virtual document or has a link count above zero.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 * Class that determine if current sysobject contains Virtual Document. Test is done on the subcontent
 * 
 */

public final class ContainsVD implements ICondition {

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception {

             boolean result = false;
             
             final IDfPersistentObject persistentObject = context
    		            .getFirstObject();
    		 // A first object that is missing or is not a sysobject falls through with false.
    		 if (persistentObject instanceof IDfSysObject) {
    		            final IDfSysObject sysObject = (IDfSysObject) persistentObject;
    		            
    		            // The object id is concatenated into the qualification; a null id back
    		            // from the lookup means no match, which the next line turns into false.
    		            final IDfId vdId = context.getSession().getIdByQualification("dm_sysobject where (folder(id('"+sysObject.getObjectId()+"'), descend)) and (r_is_virtual_doc = true or r_link_cnt > 0)");
    		                       
    		            result = !vdId.isNull();
    		 }
           
             return result;
	}

}
