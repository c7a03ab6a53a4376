/* Stand-in for the D2 core library: the D2 lifecycles of documents. A lifecycle is a d2_lifecycle_config object: its
   states (repeating state_name, with state_entry telling the states a document may enter it by), the attribute holding
   a document's state (state_attribute, default a_status) and its transitions (parallel repeating tr_from, tr_to,
   tr_type - the operation, e.g. promote or demote -, tr_label, tr_confirmation, tr_dialog, tr_action, tr_event). The
   lifecycles of a document are those the lifecycle switch (d2_documentset_switch named d2_lifecycle_config) gives for it
   and the user. A transition may be triggered by an event (tr_event, e.g. the upload event of a content). A transition
   may have a condition (tr_condition: a DQL condition the document must meet, its $-values resolved on the document;
   tr_condition_message: the localized message when it does not) and ask for a sign-off (tr_signoff_required,
   tr_signoff_intention_required, tr_signoff_intention_dictionary). The start operation puts a document in the state of
   a lifecycle it may enter by (an entry state, or the start state), running that state's actions when the lifecycle
   executes its actions on start. */
package com.emc.d2.api.config.modules.lifecycle;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValue;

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
        if (START.equalsIgnoreCase(operation)) {
            return start(document, nextState, attributeValues);
        }
        String failure = null;
        for (IDfPersistentObject config : getLifecycles(document)) {
            String state = nextState != null && nextState.length() == 0 ? null : nextState;
            List<Integer> indexes = transitionIndexes(config, document, state, null, null);
            List<String[]> transitions = getTransitions(config, document, state);
            for (int t = 0; t < transitions.size(); t++) {
                String[] transition = transitions.get(t);
                if (eventName != null && !eventName.equals(transition[EVENT])) {
                    continue;
                }
                // the condition of the transition must hold (its message tells why not)
                String refused = checkCondition(config, indexes.get(t).intValue(), document);
                if (refused != null) {
                    failure = failure == null ? refused : failure;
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
        result.addError(failure != null ? failure : "No transition of the lifecycles of " + document.getObjectName()
                + " from its state" + (nextState != null ? " to " + nextState : "")
                + (eventName != null ? " on the event " + eventName : ""));
        return result;
    }

    /** The start operation. */
    public static final String START = "start";

    /** The number of lifecycles valid for the document of the manager. */
    public int getLifecycleCount() throws DfException {
        return getLifecycles(m_sysObject).size();
    }

    /** The lifecycle (of the document's) the document may enter by the state (an entry state or its start state; any
        when the state is null), or null. */
    private static IDfPersistentObject getLifecycleToStart(IDfSysObject document, String state) throws DfException {
        for (IDfPersistentObject config : getLifecycles(document)) {
            if (isStartState(config, state)) {
                return config;
            }
        }
        return null;
    }

    private static ID2LifecycleConfig lifecycle(IDfSysObject document, IDfPersistentObject config) throws DfException {
        return config instanceof ID2LifecycleConfig ? (ID2LifecycleConfig) config
                : D2LifecycleConfig.getInstanceByName(document.getSession(), D2ConfigReader.getString(config, "object_name"));
    }

    /** Whether a document may enter the lifecycle by the state (null: by its start state). */
    static boolean isStartState(IDfPersistentObject config, String state) throws DfException {
        List<String> states = D2ConfigReader.getValues(config, "state_name");
        List<String> entries = D2ConfigReader.getValues(config, "state_entry");
        String start = D2ConfigReader.getString(config, ID2LifecycleConfig.START_STATE);
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).length() > 0 && (state == null ? states.get(i).equals(start) || start == null
                    || start.length() == 0 : states.get(i).equals(state))
                    && (D2ConfigReader.isTrue(D2ConfigReader.valueAt(entries, i)) || states.get(i).equals(start))) {
                return true;
            }
        }
        return false;
    }

    /** Puts the document in the state (null: the start state) of a lifecycle it may enter by it. */
    private ID2LifecycleReturn start(IDfSysObject document, String state, Map<String, ?> attributeValues)
            throws DfException {
        IDfPersistentObject config = getLifecycleToStart(document, state);
        if (config == null) {
            D2LifecycleReturn result = new D2LifecycleReturn();
            result.addError("No lifecycle of " + document.getObjectName() + " may be entered"
                    + (state != null ? " by the state " + state : ""));
            return result;
        }
        ID2LifecycleConfig lifecycle = lifecycle(document, config);
        String target = state != null ? state : lifecycle.getStartStateName();
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put(stateAttribute(config), target);
        if (attributeValues != null) {
            values.putAll(attributeValues);
        }
        if (lifecycle.getExecuteActionsOnStart()) {
            return lifecycle.executeActions(document, target, START, values);
        }
        D2LifecycleReturn result = new D2LifecycleReturn();
        for (String attr : values.keySet()) {
            if (!document.hasAttr(attr)) {
                result.addError("The start of the lifecycle " + lifecycle.getObjectName() + " sets " + attr + ", which "
                        + document.getObjectName() + " does not have");
            }
        }
        if (result.isSuccess()) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String value = e.getValue() == null ? "" : e.getValue().toString();
                if (document.isAttrRepeating(e.getKey())) {
                    document.removeAll(e.getKey());
                    for (String item : value.split("\u00ac")) {
                        document.appendValue(e.getKey(), new DfValue(item));
                    }
                } else {
                    document.setValue(e.getKey(), new DfValue(value));
                }
            }
            document.save();
        }
        return result;
    }

    /**
     * Checks that the document may go to the state (null: any next state) by the operation ("" or null: any; start: it
     * enters a lifecycle by that state) and the event (null or "": any): a transition of its lifecycles from its current
     * state leads there and its condition holds. allErrors: the messages of all the transitions that fail are given
     * (else the first one's).
     */
    public ID2LifecycleReturn testChangeStateConditions(IDfSysObject sysObject, String operation, String targetState,
            String eventName, boolean allErrors) throws DfException {
        IDfSysObject document = sysObject != null ? sysObject : m_sysObject;
        D2LifecycleReturn result = new D2LifecycleReturn();
        if (START.equalsIgnoreCase(operation)) {
            if (getLifecycleToStart(document, targetState) == null) {
                result.addError("No lifecycle of " + document.getObjectName() + " may be entered"
                        + (targetState != null ? " by the state " + targetState : ""));
            }
            return result;
        }
        List<String> failures = new ArrayList<String>();
        for (IDfPersistentObject config : getLifecycles(document)) {
            for (int index : transitionIndexes(config, document, targetState, operation, eventName)) {
                String failure = checkCondition(config, index, document);
                if (failure == null) {
                    return result;
                }
                failures.add(failure);
            }
        }
        if (failures.isEmpty()) {
            result.addError("No transition of the lifecycles of " + document.getObjectName() + " from its state"
                    + (targetState != null && targetState.length() > 0 ? " to " + targetState : "")
                    + (operation != null && operation.length() > 0 ? " by " + operation : "")
                    + (eventName != null && eventName.length() > 0 ? " on the event " + eventName : ""));
        } else {
            for (int i = 0; i < (allErrors ? failures.size() : 1); i++) {
                result.addError(failures.get(i));
            }
        }
        return result;
    }

    /** The positions of the transitions of a lifecycle from the document's current state to the state (null or "":
        any), of the operation (tr_type, promote when empty; null or "": any) and the event (null or "": any). */
    static List<Integer> transitionIndexes(IDfPersistentObject config, IDfSysObject document, String state,
            String operation, String eventName) throws DfException {
        String current = document.hasAttr(stateAttribute(config)) ? document.getString(stateAttribute(config)) : "";
        return transitionIndexes(config, current, state, operation, eventName);
    }

    /** As above, from the state given. */
    static List<Integer> transitionIndexes(IDfPersistentObject config, String current, String state, String operation,
            String eventName) throws DfException {
        List<Integer> result = new ArrayList<Integer>();
        if (current == null || current.length() == 0) {
            return result;
        }
        List<String> from = D2ConfigReader.getValues(config, "tr_from");
        List<String> to = D2ConfigReader.getValues(config, "tr_to");
        List<String> types = D2ConfigReader.getValues(config, "tr_type");
        List<String> events = D2ConfigReader.getValues(config, "tr_event");
        for (int i = 0; i < from.size(); i++) {
            String target = D2ConfigReader.valueAt(to, i);
            String type = D2ConfigReader.valueAt(types, i).length() == 0 ? "promote" : D2ConfigReader.valueAt(types, i);
            if (from.get(i).equals(current) && target.length() > 0
                    && (state == null || state.length() == 0 || state.equals(target))
                    && (operation == null || operation.length() == 0 || operation.equalsIgnoreCase(type))
                    && (eventName == null || eventName.length() == 0 || eventName.equals(D2ConfigReader.valueAt(events, i)))) {
                result.add(Integer.valueOf(i));
            }
        }
        return result;
    }

    /** null when the condition of the transition holds for the document, else the message telling it does not. */
    static String checkCondition(IDfPersistentObject config, int index, IDfSysObject document) throws DfException {
        String condition = D2ConfigReader.valueAt(D2ConfigReader.getValues(config, "tr_condition"), index);
        if (condition.trim().length() == 0
                || D2ConfigReader.matches(document, D2DollarReplace.getStringForDql(condition, document))) {
            return null;
        }
        String message = D2ConfigReader.valueAt(D2ConfigReader.getValues(config, "tr_condition_message"), index);
        message = D2ConfigReader.localized(message, DfSessionUtil.getLocale(document.getSession()));
        if (message == null || message.length() == 0) {
            message = "The condition of the transition to "
                    + D2ConfigReader.valueAt(D2ConfigReader.getValues(config, "tr_to"), index) + " is not met: " + condition;
        }
        return D2DollarReplace.getString(message, document);
    }

    /** For each transition from the current state of the document to the state: whether it asks for a sign-off
        (true / false). */
    public List<String> getNextStateSignoffRequired(IDfSysObject sysObject, String state) throws DfException {
        return getTransitionValues(sysObject, state, "tr_signoff_required", "false");
    }

    /** For each transition to the state: whether its sign-off needs an intention (true / false). */
    public List<String> getNextStateSignoffIntentionRequired(IDfSysObject sysObject, String state) throws DfException {
        return getTransitionValues(sysObject, state, "tr_signoff_intention_required", "false");
    }

    /** For each transition to the state: the dictionary of the intentions of its sign-off ("" none). */
    public List<String> getNextStateSignoffIntentionDictionary(IDfSysObject sysObject, String state) throws DfException {
        return getTransitionValues(sysObject, state, "tr_signoff_intention_dictionary", "");
    }

    private List<String> getTransitionValues(IDfSysObject sysObject, String state, String attr, String defaultValue)
            throws DfException {
        IDfSysObject document = sysObject != null ? sysObject : m_sysObject;
        List<String> result = new ArrayList<String>();
        for (IDfPersistentObject config : getLifecycles(document)) {
            List<String> values = D2ConfigReader.getValues(config, attr);
            for (int index : transitionIndexes(config, document, state, null, null)) {
                String value = D2ConfigReader.valueAt(values, index);
                result.add(value.length() == 0 ? defaultValue : value);
            }
        }
        return result;
    }
}
