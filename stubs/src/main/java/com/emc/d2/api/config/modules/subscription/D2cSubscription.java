/* Stand-in for the D2 core library: the subscriptions of users, d2c_subscription objects: user_name, config_name (a
   subscription configuration) and object_id (the object subscribed to; the null id: a subscription of the user that
   is bound to no object). */
package com.emc.d2.api.config.modules.subscription;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.List;

public final class D2cSubscription {
    public static final String D2C_SUBSCRIPTION = "d2c_subscription";
    public static final String USER_NAME = "user_name";
    public static final String CONFIG_NAME = "config_name";
    public static final String OBJECT_ID = "object_id";

    private D2cSubscription() {
    }

    /**
     * The subscriptions of the user (null: the session's) to the object (null: those bound to no object); with
     * includeUnbound, those bound to no object are added to the ones of the object.
     */
    public static D2cSubscriptionList getSubscriptionList(IDfSession session, String userName, IDfPersistentObject object,
            boolean includeUnbound) throws DfException {
        List<String> names = new ArrayList<String>();
        if (D2ConfigReader.isInstalled(session, D2C_SUBSCRIPTION)) {
            String user = userName != null ? userName : session.getLoginUserName();
            String objectCondition = object == null ? condition(null)
                    : includeUnbound ? "(" + condition(object) + " or " + condition(null) + ")" : condition(object);
            for (String[] row : D2ConfigReader.select(session, "select " + CONFIG_NAME + " from " + D2C_SUBSCRIPTION
                    + " where " + USER_NAME + " = " + D2ConfigReader.quote(user) + " and " + objectCondition
                    + " order by " + CONFIG_NAME, CONFIG_NAME)) {
                if (!names.contains(row[0])) {
                    names.add(row[0]);
                }
            }
        }
        return new D2cSubscriptionList(names);
    }

    /** Removes the subscription of the session's user to the configuration that is bound to no object. */
    public static void unsubscribe(String configName, IDfSession session) throws DfException {
        remove(session, configName, null);
    }

    /** Removes the subscription of the session's user to the configuration for the object. */
    public static void unsubscribe(String configName, IDfPersistentObject object) throws DfException {
        remove(object.getSession(), configName, object);
    }

    private static String condition(IDfPersistentObject object) throws DfException {
        return object == null ? "(" + OBJECT_ID + " is nullid or " + OBJECT_ID + " = '" + DfId.DF_NULLID_STR + "')"
                : OBJECT_ID + " = " + D2ConfigReader.quote(object.getObjectId().getId());
    }

    private static void remove(IDfSession session, String configName, IDfPersistentObject object) throws DfException {
        if (!D2ConfigReader.isInstalled(session, D2C_SUBSCRIPTION)) {
            return;
        }
        for (String[] row : D2ConfigReader.select(session, "select r_object_id from " + D2C_SUBSCRIPTION + " where "
                + USER_NAME + " = " + D2ConfigReader.quote(session.getLoginUserName()) + " and " + CONFIG_NAME + " = "
                + D2ConfigReader.quote(configName) + " and " + condition(object), "r_object_id")) {
            session.getObject(new DfId(row[0])).destroy();
        }
    }
}
