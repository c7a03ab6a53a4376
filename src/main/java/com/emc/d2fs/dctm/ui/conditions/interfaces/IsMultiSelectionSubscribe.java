/*
 * Condition that is true when the selected objects do not all share the same subscription list.
 * Each object's list from D2SubscriptionConfig is compared with the first object's list.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.modules.subscription.D2SubscriptionConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class IsMultiSelectionSubscribe implements ICondition {

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        IDfSession session = context.getSession();
        int count = context.getObjectCount();
        IDfPersistentObject persistentObject;
        List<String> firstList = null;
        List<String> sndList;

        for (int i = 0; i < count; i++) {
            persistentObject = context.getObject(i);
            // The first object's list becomes the reference, and each later list is compared with
            // it using List.equals, so element order and duplicates count.
            if (firstList == null) {
                firstList = D2SubscriptionConfig.getList(session, null, persistentObject);
            } else {
                sndList = D2SubscriptionConfig.getList(session, null, persistentObject);
                if (!sndList.equals(firstList)) {
                    // Returns at the first difference: for lists [a], [a], [b] the result is true
                    // at the third object.
                    return true;
                }
            }
        }

        // No selection, a single selected object, or lists that are all equal give false.
        return false;
    }
}
