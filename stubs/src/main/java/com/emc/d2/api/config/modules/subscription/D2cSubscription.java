/* Stand-in for the D2 core library: the subscriptions of users, d2c_subscription objects: user_name, config_name (a
   subscription configuration) and object_id (the object subscribed to; the null id: a subscription of the user that
   is bound to no object); a user subscribes once to a configuration for an object, and unsubscribes from it or from
   all. */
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

    /** Subscribes the session's user to the configuration, bound to no object (once). */
    public static void subscribe(String configName, IDfSession session) throws DfException {
        add(session, configName, null);
    }

    /** Subscribes the user of the object's session to the configuration for the object (once). */
    public static void subscribe(String configName, IDfPersistentObject object) throws DfException {
        add(object.getSession(), configName, object);
    }

    /** Removes all the subscriptions of the session's user that are bound to no object. */
    public static void unsubscribeAll(IDfSession session) throws DfException {
        remove(session, null, null);
    }

    /** Removes all the subscriptions of the user of the object's session to the object. */
    public static void unsubscribeAll(IDfPersistentObject object) throws DfException {
        remove(object.getSession(), null, object);
    }

    /** The configuration must exist (C6ObjectNotFoundByNameException); an existing subscription is kept. */
    private static void add(IDfSession session, String configName, IDfPersistentObject object) throws DfException {
        D2SubscriptionConfig.getInstanceByName(session, configName);
        if (!D2ConfigReader.isInstalled(session, D2C_SUBSCRIPTION)) {
            throw new DfException("The type " + D2C_SUBSCRIPTION + " is not installed: no subscription can be made");
        }
        String user = session.getLoginUserName();
        if (!D2ConfigReader.select(session, "select r_object_id from " + D2C_SUBSCRIPTION + " where " + USER_NAME + " = "
                + D2ConfigReader.quote(user) + " and " + CONFIG_NAME + " = " + D2ConfigReader.quote(configName) + " and "
                + condition(object), "r_object_id").isEmpty()) {
            return;
        }
        IDfPersistentObject subscription = session.newObject(D2C_SUBSCRIPTION);
        subscription.setString("object_name", configName);
        subscription.setString(USER_NAME, user);
        subscription.setString(CONFIG_NAME, configName);
        subscription.setId(OBJECT_ID, object == null ? DfId.DF_NULLID : object.getObjectId());
        subscription.save();
    }

    private static String condition(IDfPersistentObject object) throws DfException {
        return object == null ? "(" + OBJECT_ID + " is nullid or " + OBJECT_ID + " = '" + DfId.DF_NULLID_STR + "')"
                : OBJECT_ID + " = " + D2ConfigReader.quote(object.getObjectId().getId());
    }

    /** configName null: the subscriptions to any configuration. */
    private static void remove(IDfSession session, String configName, IDfPersistentObject object) throws DfException {
        if (!D2ConfigReader.isInstalled(session, D2C_SUBSCRIPTION)) {
            return;
        }
        for (String[] row : D2ConfigReader.select(session, "select r_object_id from " + D2C_SUBSCRIPTION + " where "
                + USER_NAME + " = " + D2ConfigReader.quote(session.getLoginUserName())
                + (configName == null ? "" : " and " + CONFIG_NAME + " = " + D2ConfigReader.quote(configName))
                + " and " + condition(object), "r_object_id")) {
            session.getObject(new DfId(row[0])).destroy();
        }
    }
}
