/*
 * Carries out D2 lifecycle requests on one repository object. execute reads the action from the
 * profile and routes it to a query, a test or a state change. The helpers build a
 * D2LifecycleManager on the profile's object, except that apply loads a named config when a
 * lifecycle name is given. Every state change ends in changeState, which re-tests the conditions,
 * applies the transition and reports the resulting object's id. Failed condition checks raise
 * D2LifecycleUnauthorizedOperationException rather than giving a false result.
 */
package com.emc.d2fs.dctm.api.services.lifecycle;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleConfig;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D2LifecycleService extends D2AbstractService implements ID2ServiceMethod<D2LifecycleProfile> {

	/**
	 * The profile's action must be set, because switching on a null enum throws
	 * NullPointerException. For CHANGE_STATE_ON_EVENT, CHANGE_STATE and APPLY, the helper's result
	 * replaces the empty one, so these branches can return null. One example is APPLY on an object
	 * that no lifecycle accepts. The query and test branches always fill the fresh result.
	 */
	public D2ServiceResult execute(D2LifecycleProfile serviceProfile)
			throws Exception {
		D2LifecycleResult oResult = new D2LifecycleResult();
		D2LifecycleProfile.LifecycleAction lifecycleAction = serviceProfile.getAction();
		switch (lifecycleAction) {
			case CHANGE_STATE_ON_EVENT :
				oResult = changeStateOnEvent(serviceProfile);
				break;
			case CHANGE_STATE : 
				oResult = changeState(serviceProfile);
				break;
			case NEXT_STATE_ON_EVENT :
				oResult.setTransitionNames(getNextStateNamesOnEvent(serviceProfile));
				break;
			case NEXT_STATES :
				oResult.setTransitionNames(getNextStateNamesForTransition(serviceProfile));
				break;
			case TEST_CHANGE_STATE :
				oResult.setSucceed(testChangeStateCondition(serviceProfile));
				break;
			case TEST_NEXT_STATE :
				oResult.setSucceed(hasNextState(serviceProfile));
				break;
			case TEST_TRANSITION :
				// True when at least one next state's type matches the requested operation. For
				// example, PROMOTE with next states of types promote and demote gives one match
				// and true.
				oResult.setSucceed(getNextStateNamesForTransition(serviceProfile).size() > 0);
				break;
			case APPLY :
				oResult = apply(serviceProfile);
				break;
		}
		return oResult;
	}

	/**
	 * Starts a lifecycle on the object. With a lifecycle name, it tests the start state of that
	 * named config; if the name matches no config, it returns null without trying the attached
	 * lifecycles. Without a name, it uses the first entry state the manager reports as applicable.
	 * Either way, START and the chosen state overwrite the caller's operation and target in the
	 * profile, and changeState then re-tests and applies them.
	 */
	private D2LifecycleResult apply(D2LifecycleProfile serviceProfile) throws Exception {
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		if (oSysObj != null) {
			ID2LifecycleConfig d2lc = null;
			String lifecycleName = serviceProfile.getLifecycleName();
			if (lifecycleName != null) {
				d2lc = D2LifecycleConfig.getInstanceByName(oSysObj.getSession(), lifecycleName);
				if (d2lc!= null) {
					String stateName = d2lc.getStartStateName();
					ID2LifecycleReturn lcReturn = d2lc.testChangeStateConditions(oSysObj, "", D2LifecycleProfile.LifecycleOperation.START.toString(), stateName);
					if (lcReturn.isFailed()) {
						throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(serviceProfile.getSession()), lcReturn.getError());
					}
					serviceProfile.setOperation(D2LifecycleProfile.LifecycleOperation.START);
					serviceProfile.setTargetState(stateName);
					return changeState(serviceProfile);
				}
			} else {			
				D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
				if (manager != null && manager.getLifecycleCount() > 0) {
					List<String> entries = manager.getApplicableEntryStateNames(oSysObj);
					// With no applicable entry state there is nothing to start, so control falls
					// through to return null.
					if (entries.size() > 0) {
						String stateName = entries.get(0);
						ID2LifecycleReturn lcReturn = manager.testChangeStateConditions(oSysObj, D2LifecycleProfile.LifecycleOperation.START.toString(), stateName, null, false);
						if (lcReturn.isFailed()) {
							throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(serviceProfile.getSession()), lcReturn.getError());
						}
						serviceProfile.setOperation(D2LifecycleProfile.LifecycleOperation.START);
						serviceProfile.setTargetState(stateName);
						return changeState(serviceProfile);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true only when the object has a lifecycle and the conditions pass; a failing check
	 * throws instead. False means there is no object or no attached lifecycle. Operation and event
	 * are passed as their wire strings, or as null when unset.
	 */
	private boolean testChangeStateCondition(D2LifecycleProfile serviceProfile) throws Exception {
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		D2LifecycleProfile.LifecycleOperation operationState = serviceProfile.getOperation();
		String operation = null;
		if (operationState != null) {
			operation = operationState.toString();
		}
		D2LifecycleProfile.LifecycleEvent eventState = serviceProfile.getEvent();
		String event = null;
		if (eventState != null) {
			event = eventState.toString();
		}
		String targetState = serviceProfile.getTargetState();
		if (oSysObj != null) {
			D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
			if (manager != null && manager.getLifecycleCount() > 0) {
				ID2LifecycleReturn lcReturn = manager.testChangeStateConditions(oSysObj, operation, targetState, event, false);
				if (lcReturn.isFailed()) {
					throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(serviceProfile.getSession()), lcReturn.getError());
				}
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * Ignores operation and event, so any next state at all counts.
	 */
	private boolean hasNextState(D2LifecycleProfile serviceProfile) throws Exception {
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		if (oSysObj != null) {
			D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
			if (manager != null && manager.getLifecycleCount() > 0) {
				List<String> nextStateNames = manager.getNextStateNames(oSysObj);
				return nextStateNames != null && nextStateNames.size() > 0;
			}
		}
		return false;
	}
	
	/**
	 * Keeps, in the manager's order, the next states whose type string equals the operation's wire
	 * value. For example, next states Review (promote) and Draft (demote) with PROMOTE give
	 * [Review]. The operation must be set whenever next states exist, since the loop dereferences
	 * it. Returns an empty list, never null.
	 */
	private List<String> getNextStateNamesForTransition (D2LifecycleProfile serviceProfile) throws Exception {
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		D2LifecycleProfile.LifecycleOperation operationState = serviceProfile.getOperation();
		List<String> result = new ArrayList<String>();
		if (oSysObj != null) {
			D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
			if (manager != null && manager.getLifecycleCount() > 0) {
				List<String> stateNames = manager.getNextStateNames(oSysObj);
				if (stateNames == null || stateNames.size() == 0) {
					return result;
				}
				String stateName = null;
				for (int i = 0; i < stateNames.size(); i++) {
					stateName = stateNames.get(i);
					if (operationState.equalsToOperation(manager.getNextStateType(oSysObj, stateName))) {
						result.add(stateName);
					}
				}
			}

		}
		return result;		
	}
	
	/**
	 * Uses the same filter as getNextStateNamesForTransition, but matches each next state's event
	 * against the profile's event. That event must be set whenever next states exist.
	 */
	private List<String> getNextStateNamesOnEvent (D2LifecycleProfile serviceProfile) throws Exception {
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		List<String> result = new ArrayList<String>();
		if (oSysObj != null) {
			D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
			D2LifecycleProfile.LifecycleEvent lifecycleEvent = serviceProfile.getEvent();
			if (manager != null && manager.getLifecycleCount() > 0) {
				List<String> stateNames = manager.getNextStateNames(oSysObj);
				if (stateNames == null || stateNames.size() == 0) {
					return result;
				}
				String stateName = null;
				for (int i = 0; i < stateNames.size(); i++) {
					stateName = stateNames.get(i);
					if (lifecycleEvent.equalsToEvent(manager.getNextStateEvent(oSysObj, stateName))) {
						result.add(stateName);
					}
				}
			}
		}
		return result;		
	}
	
	/**
	 * Moves the object to the first state returned by getNextStateNamesOnEvent. When no state
	 * matches, it returns the current object id unchanged instead of failing. Returns null when
	 * there is no object or no attached lifecycle.
	 */
	private D2LifecycleResult changeStateOnEvent(D2LifecycleProfile serviceProfile) throws Exception {
		D2LifecycleResult result = null;
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		if (oSysObj != null) {
			D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
			if (manager != null && manager.getLifecycleCount() > 0) {
				List<String> targetStates = getNextStateNamesOnEvent(serviceProfile);
				if (targetStates == null || targetStates.size() == 0) {
					result = new D2LifecycleResult();
					result.setObjectId(new ObjectId(oSysObj.getObjectId().getId()));
					return result;
				}
				if (targetStates.size() > 0) {
					// Writes the chosen state into the profile so that changeState reads it as its
					// target.
					serviceProfile.setTargetState(targetStates.get(0));
				}
				return changeState(serviceProfile);
			}
		}
		return result;
	}
	
	private D2LifecycleResult changeState(D2LifecycleProfile serviceProfile) throws Exception {
		D2LifecycleResult result = null;
		IDfSysObject oSysObj = (IDfSysObject)serviceProfile.getPersistentObject();
		D2LifecycleProfile.LifecycleOperation operationState = serviceProfile.getOperation();
		String operation = null;
		if (operationState != null) {
			operation = operationState.toString();
		}
		D2LifecycleProfile.LifecycleEvent eventState = serviceProfile.getEvent();
		String event = null;
		if (eventState != null) {
			event = eventState.toString();
		}
		String targetState = serviceProfile.getTargetState();
		Map<String, String> arguments = serviceProfile.getArguments();
		if (oSysObj != null) {
			IDfSession session = oSysObj.getSession();
			D2LifecycleManager manager = new D2LifecycleManager(oSysObj);
			if (manager != null && manager.getLifecycleCount() > 0) {
				// Conditions are checked before applyByMethod, so a disallowed transition throws
				// before anything is applied. The same exception is raised if applying itself
				// fails.
				ID2LifecycleReturn lcReturn = manager.testChangeStateConditions(oSysObj, operation, targetState, event, false);
				if (lcReturn.isFailed()){
					throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(serviceProfile.getSession()), lcReturn.getError());
				}
				lcReturn = manager.applyByMethod(oSysObj, targetState, operation, event, arguments);
				if (lcReturn.isFailed()) {
					throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(serviceProfile.getSession()), lcReturn.getError());
				}
				IDfSysObject returnObj = null;
				// Applying can yield a different object id, which is then loaded from the session.
				// Otherwise the same object is re-fetched so later reads see its new state.
				if (lcReturn.isNewID()) {
					IDfId idNew = new DfId(lcReturn.getNewID());
					if (!idNew.isNull()) {
						returnObj = (IDfSysObject)session.getObject(idNew);
					}
				} else {
					oSysObj.fetch(null);
					returnObj = oSysObj;
				}										
				// The result carries only the object id; the success flag is not set here.
				result = new D2LifecycleResult();
				result.setObjectId(new ObjectId(returnObj.getObjectId().getId()));
				return result;
			}
		}
		// No lifecycle attached: return the current object unchanged
		result = new D2LifecycleResult();
		if (oSysObj != null) {
			result.setObjectId(new ObjectId(oSysObj.getObjectId().getId()));
		}
		return result;
	}
}
