/*
 * Builds the XML option list of subscription configs that apply to the context's first object, one
 * option per config name. When exactly one object is in the context, options the logged-in user
 * already subscribes to are marked selected. Subscribed configs that no longer apply are then
 * unsubscribed, so calling getValue can change the user's subscriptions as well as reading them.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.modules.subscription.D2SubscriptionConfig;
import com.emc.d2.api.config.modules.subscription.D2cSubscription;
import com.emc.d2.api.config.modules.subscription.D2cSubscriptionList;
import com.emc.d2.api.config.modules.subscription.ID2SubscriptionConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;

/**
 * List subscription options.
 */
public class ListSubscriptionConfig implements IJavaAssistance {

    /** {@inheritDoc} */
    public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
        XmlNode result = new XmlNode();
        IDfSession session = context.getSession();
        IDfPersistentObject persistentObject = context.getFirstObject();
        // Stays null when the context holds zero or several objects; no option is then preselected
        // and the cleanup loop below is skipped.
        D2cSubscriptionList subscriptionList = null;
        if (context.getListId().length == 1) {
            // existing subscriptions are only retrieved for a single object, as
            // each object can have different subscriptions
            subscriptionList = D2cSubscription
                    .getSubscriptionList(session, session.getLoginUserName(), persistentObject, true);
        }

        // Names of the subscription configs that apply to the object; both the options and the
        // cleanup step are driven by this list.
        List<String> list = D2SubscriptionConfig.getList(session, null, persistentObject);
        // create options list
        for (String configName : list) {
            ID2SubscriptionConfig subscriptionConfig = D2SubscriptionConfig.getInstanceByName(session, configName);
            String label = subscriptionConfig.getLabel(labelsBundle.getLocale());
            // A missing or empty localized label falls back to the config name, so every option
            // has visible text.
            if ((label == null) || (label.length() == 0)) {
                label = configName;
            }
            // When several objects are selected this is always false, because subscriptionList is
            // null.
            boolean isSelected = (subscriptionList != null) && subscriptionList.contains(configName);
            XmlOptionEx xmlOption = new XmlOptionEx(configName, label, isSelected);
            result.appendXmlNode(xmlOption);
        }

        if (subscriptionList != null) {
            // unsubscribe remaining subscribed options (deleted ones)
            for (String configName : subscriptionList.getConfigNames()) {
                // A subscribed name that is absent from the applicable list is removed. For
                // example, with subscriptions [a, b] and applicable configs [a], only b is
                // unsubscribed.
                if (list.indexOf(configName) == -1) {
                    // Without an object, the session-based unsubscribe overload is used instead of
                    // the object-based one.
                    if (persistentObject == null) {
                        D2cSubscription.unsubscribe(configName, session);
                    } else {
                        D2cSubscription.unsubscribe(configName, persistentObject);
                    }
                }
            }
            return result;
        } else {
            return result;
        }
    }
}
