/*
 * Condition that looks up the checkout record for the first selected object and is true only when
 * such a record exists and names the current login user.
 */
package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.d2link.ID2LinkCheckout;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * ckeck if the pdf reindition of the selected object is locked by the current user or not
 * 
 *         d2_link_checkout
 */
public final class PdfFileLockByThisUser implements ICondition {

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        IDfSession session = context.getSession();
        IDfId sysObjectId = context.getFirstId();
        String userName = session.getLoginUserName();
        // The qualification matches d2_link_checkout rows whose document_id equals the string form
        // of the selected id, and a single matching object is fetched.
        String qualification = "d2_link_checkout where document_id ='" + sysObjectId + "'";
        ID2LinkCheckout objectCheckout = (ID2LinkCheckout)session.getObjectByQualification(qualification);
        // A null result means no checkout record and gives false; the user name comparison is
        // exact and case-sensitive.
        if (objectCheckout != null && objectCheckout.getString("user_name").equals(userName)) {
            result = true;
        }
        return result;
    }

}
