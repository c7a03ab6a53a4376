/* Stand-in for the D2 core library: the D2 lifecycles of documents. A lifecycle is a d2_lifecycle_config object: its
   states (repeating state_name, with state_entry telling the states a document may enter it by), the attribute holding
   a document's state (state_attribute, default a_status) and its transitions (parallel repeating tr_from, tr_to,
   tr_type - the operation, e.g. promote or demote -, tr_label, tr_confirmation, tr_dialog, tr_action, tr_event). The
   lifecycles of a document are those the lifecycle switch (d2_documentset_switch named d2_lifecycle_config) gives for it
   and the user. A transition may be triggered by an event (tr_event, e.g. the upload event of a content). */
package com.emc.d2.api.config.modules.lifecycle;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2LifecycleManager {
    public static final String D2_LIFECYCLE_CONFIG = "d2_lifecycle_config";
    public static final String STATE_ATTRIBUTE = "state_attribute";
    public static final String DEFAULT_STATE_ATTRIBUTE = "a_status";

    private static final int TO = 0;
    private static final int TYPE = 1;
    private static final int LABEL = 2;
    private static final int CONFIRMATION = 3;
    private static final int DIALOG = 4;
    private static final int ACTION = 5;
    private static final int EVENT = 6;
    private static final String[] TRANSITION_ATTRS = { "tr_to", "tr_type", "tr_label", "tr_confirmation", "tr_dialog",
        "tr_action", "tr_event" };

    /** The document the manager was made for (the methods work on the document they are given). */
    private final IDfSysObject m_sysObject;

    public D2LifecycleManager(IDfSysObject sysObject) {
        m_sysObject = sysObject;
    }

    private static List<IDfPersistentObject> getLifecycles(IDfSysObject sysObject) throws DfException {
        List<IDfPersistentObject> result = new ArrayList<IDfPersistentObject>();
        if (sysObject != null) {
            for (String name : D2ConfigReader.findValidConfigNames(sysObject.getSession(), D2_LIFECYCLE_CONFIG, sysObject)) {
                IDfPersistentObject config = D2ConfigReader.getByName(sysObject.getSession(), D2_LIFECYCLE_CONFIG, name);
                if (config != null) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    /** The states the document may enter its lifecycles by. */
    public List<String> getApplicableEntryStateNames(IDfSysObject sysObject) throws DfException {
        List<String> result = new ArrayList<String>();
        for (IDfPersistentObject config : getLifecycles(sysObject)) {
            List<String> states = D2ConfigReader.getValues(config, "state_name");
            List<String> entries = D2ConfigReader.getValues(config, "state_entry");
            for (int i = 0; i < states.size(); i++) {
                String entry = D2ConfigReader.valueAt(entries, i);
                if (("true".equalsIgnoreCase(entry) || "T".equalsIgnoreCase(entry) || "1".equals(entry))
                        && states.get(i).length() > 0 && !result.contains(states.get(i))) {
                    result.add(states.get(i));
                }
            }
        }
        return result;
    }

    /** The states the document may go to from its current state. */
    public List<String> getNextStateNames(IDfSysObject sysObject) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String[] transition : getTransitions(sysObject, null)) {
            if (!result.contains(transition[TO])) {
                result.add(transition[TO]);
            }
        }
        return result;
    }

    public List<String> getNextStateLabels(IDfSysObject sysObject, String state) throws DfException {
        return getField(sysObject, state, LABEL);
    }

    public List<String> getNextStateConfirmations(IDfSysObject sysObject, String state) throws DfException {
        return getField(sysObject, state, CONFIRMATION);
    }

    public List<String> getNextStateDialogs(IDfSysObject sysObject, String state) throws DfException {
        return getField(sysObject, state, DIALOG);
    }

    public String getNextStateAction(IDfSysObject sysObject, String state) throws DfException {
        return first(getField(sysObject, state, ACTION), "");
    }

    public String getNextStateEvent(IDfSysObject sysObject, String state) throws DfException {
        return first(getField(sysObject, state, EVENT), "");
    }

    /** The operation leading to the state (promote when the transition does not say). */
    public String getNextStateType(IDfSysObject sysObject, String state) throws DfException {
        return first(getField(sysObject, state, TYPE), "promote");
    }

    private static String first(List<String> values, String defaultValue) {
        return values.isEmpty() || values.get(0).length() == 0 ? defaultValue : values.get(0);
    }

    /** A field of each transition from the current state of the document to the state. */
    private List<String> getField(IDfSysObject sysObject, String state, int field) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String[] transition : getTransitions(sysObject, state)) {
            result.add(transition[field]);
        }
        return result;
    }

    /** The transitions from the current state of the document (to the state when not null). */
    private List<String[]> getTransitions(IDfSysObject sysObject, String state) throws DfException {
        List<String[]> result = new ArrayList<String[]>();
        IDfSysObject document = sysObject != null ? sysObject : m_sysObject;
        for (IDfPersistentObject config : getLifecycles(document)) {
            result.addAll(getTransitions(config, document, state));
        }
        return result;
    }

    /** The transitions of a lifecycle from the current state of the document (to the state when not null). */
    private static List<String[]> getTransitions(IDfPersistentObject config, IDfSysObject document, String state)
            throws DfException {
        List<String[]> result = new ArrayList<String[]>();
        String current = document.hasAttr(stateAttribute(config)) ? document.getString(stateAttribute(config)) : "";
        if (current == null || current.length() == 0) {
            return result;
        }
        List<String> from = D2ConfigReader.getValues(config, "tr_from");
        List<List<String>> fields = new ArrayList<List<String>>();
        for (String attr : TRANSITION_ATTRS) {
            fields.add(D2ConfigReader.getValues(config, attr));
        }
        for (int i = 0; i < from.size(); i++) {
            String to = D2ConfigReader.valueAt(fields.get(TO), i);
            if (from.get(i).equals(current) && to.length() > 0 && (state == null || state.equals(to))) {
                String[] transition = new String[TRANSITION_ATTRS.length];
                for (int f = 0; f < transition.length; f++) {
                    transition[f] = D2ConfigReader.valueAt(fields.get(f), i);
                }
                result.add(transition);
            }
        }
        return result;
    }

    private static String stateAttribute(IDfPersistentObject config) throws DfException {
        String stateAttribute = D2ConfigReader.getString(config, STATE_ATTRIBUTE);
        return stateAttribute == null || stateAttribute.length() == 0 ? DEFAULT_STATE_ATTRIBUTE : stateAttribute;
    }

    /** The states the document may go to from its current state by a transition the event triggers (tr_event). */
    public List<String> getNextStateNamesOnEvent(IDfSysObject sysObject, String eventName) throws DfException {
        List<String> result = new ArrayList<String>();
        for (String[] transition : getTransitions(sysObject, null)) {
            if (eventName != null && eventName.equals(transition[EVENT]) && !result.contains(transition[TO])) {
                result.add(transition[TO]);
            }
        }
        return result;
    }

    /**
     * Moves the document by the first transition of its lifecycles from its current state matching the state (null:
     * any) and the event (null: any): runs the actions of the state it enters for the operation (null: the
     * transition's), setting the state attribute and the given attribute values (null: none), and saves it; a failed
     * outcome when no transition matches (the document is then left as it is).
     */
    public ID2LifecycleReturn applyByMethod(IDfSysObject sysObject, String nextState, String operation, String eventName,
            Map<String, ?> attributeValues) throws DfException {
        IDfSysObject document = sysObject != null ? sysObject : m_sysObject;
        for (IDfPersistentObject config : getLifecycles(document)) {
            for (String[] transition : getTransitions(config, document, nextState)) {
                if (eventName != null && !eventName.equals(transition[EVENT])) {
                    continue;
                }
                ID2LifecycleConfig lifecycle = config instanceof ID2LifecycleConfig ? (ID2LifecycleConfig) config
                        : D2LifecycleConfig.getInstanceByName(document.getSession(), D2ConfigReader.getString(config,
                                "object_name"));
                Map<String, Object> values = new LinkedHashMap<String, Object>();
                values.put(stateAttribute(config), transition[TO]);
                if (attributeValues != null) {
                    values.putAll(attributeValues);
                }
                String type = transition[TYPE].length() == 0 ? "promote" : transition[TYPE];
                return lifecycle.executeActions(document, transition[TO], operation != null ? operation : type, values);
            }
        }
        D2LifecycleReturn result = new D2LifecycleReturn();
        result.addError("No transition of the lifecycles of " + document.getObjectName() + " from its state"
                + (nextState != null ? " to " + nextState : "") + (eventName != null ? " on the event " + eventName : ""));
        return result;
    }
}
