/* Stand-in for the D2 core library: the class DFC serves the d2_lifecycle_config objects with (see ID2LifecycleConfig
   and D2LifecycleManager). */
package com.emc.d2.api.config.modules.lifecycle;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2LifecycleConfig extends D2ModuleConfig implements ID2LifecycleConfig {
    /** The named lifecycle, or null when there is none. */
    public static ID2LifecycleConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfigOrNull(session, D2LifecycleManager.D2_LIFECYCLE_CONFIG, name,
                ID2LifecycleConfig.class);
    }

    public String getStartStateName() throws DfException {
        String start = D2ConfigReader.getString(this, START_STATE);
        if (start != null && start.length() > 0) {
            return start;
        }
        List<String> states = D2ConfigReader.getValues(this, "state_name");
        List<String> entries = D2ConfigReader.getValues(this, "state_entry");
        for (int i = 0; i < states.size(); i++) {
            if (D2ConfigReader.isTrue(D2ConfigReader.valueAt(entries, i)) && states.get(i).length() > 0) {
                return states.get(i);
            }
        }
        return states.isEmpty() ? "" : states.get(0);
    }

    public String getStateAttribute() throws DfException {
        String attr = D2ConfigReader.getString(this, D2LifecycleManager.STATE_ATTRIBUTE);
        return attr == null || attr.length() == 0 ? D2LifecycleManager.DEFAULT_STATE_ATTRIBUTE : attr;
    }

    public boolean getExecuteActionsOnStart() throws DfException {
        return D2ConfigReader.getBoolean(this, EXECUTE_ACTIONS_ON_START, false);
    }

    public ID2LifecycleReturn executeActions(IDfSysObject sysObject, String stateName, String operation,
            Map<String, ?> attributeValues) throws DfException {
        D2LifecycleReturn result = new D2LifecycleReturn();
        int index = D2ConfigReader.getValues(this, "state_name").indexOf(stateName);
        if (index < 0) {
            result.addError("The state " + stateName + " is not a state of the lifecycle " + getObjectName());
            return result;
        }
        Map<String, Object> assignments = new LinkedHashMap<String, Object>();
        String actions = D2ConfigReader.valueAt(D2ConfigReader.getValues(this, STATE_ACTIONS), index);
        for (String action : actions.split("\u00ac")) {
            int equals = action.indexOf('=');
            if (action.trim().length() == 0) {
                continue;
            } else if (equals <= 0) {
                result.addError("Action of the state " + stateName + " without attribute: " + action);
            } else {
                assignments.put(action.substring(0, equals).trim(),
                        D2DollarReplace.getString(action.substring(equals + 1), sysObject));
            }
        }
        if (attributeValues != null) {
            assignments.putAll(attributeValues);
        }
        for (Map.Entry<String, Object> e : assignments.entrySet()) {
            if (!sysObject.hasAttr(e.getKey())) {
                result.addError("The " + operation + " actions of the state " + stateName + " set " + e.getKey()
                        + ", which " + sysObject.getObjectName() + " does not have");
            }
        }
        if (result.isFailed()) {
            return result;
        }
        for (Map.Entry<String, Object> e : assignments.entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue().toString();
            if (sysObject.isAttrRepeating(e.getKey())) {
                sysObject.removeAll(e.getKey());
                for (String item : value.split("\u00ac")) {
                    sysObject.appendValue(e.getKey(), new DfValue(item));
                }
            } else {
                sysObject.setValue(e.getKey(), new DfValue(value));
            }
        }
        if (!assignments.isEmpty()) {
            sysObject.save();
        }
        return result;
    }

    public ID2LifecycleReturn testChangeStateConditions(IDfSysObject sysObject, String currentState, String operation,
            String targetState) throws DfException {
        D2LifecycleReturn result = new D2LifecycleReturn();
        if (currentState == null || currentState.length() == 0 || D2LifecycleManager.START.equalsIgnoreCase(operation)) {
            if (!D2LifecycleManager.isStartState(this, targetState)) {
                result.addError("The lifecycle " + getObjectName() + " may not be entered"
                        + (targetState != null ? " by the state " + targetState : ""));
            }
            return result;
        }
        String failure = null;
        for (int index : D2LifecycleManager.transitionIndexes(this, currentState, targetState, operation, null)) {
            failure = D2LifecycleManager.checkCondition(this, index, sysObject);
            if (failure == null) {
                return result;
            }
        }
        result.addError(failure != null ? failure : "No transition of the lifecycle " + getObjectName() + " from "
                + currentState + (targetState != null ? " to " + targetState : ""));
        return result;
    }
}
