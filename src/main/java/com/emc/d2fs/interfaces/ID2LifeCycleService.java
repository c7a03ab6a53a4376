package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.util.List;

public interface ID2LifeCycleService extends ID2fsService {
	
	/**
	 * Sets an object to a new requested state using a Documentum action.
	 * @param context The execution context
	 * @param objectId Identifier of the object to change
	 * @param targetState Requested state to move the object to
	 * @param action Action that will generate requested state transition 
	 * @throws D2fsException
	 */
	LifeCycleResult changeStateOnEvent(Context context, String objectId, String targetState, String action) throws D2fsException;
	/**
	 * Sets the lifecycle state of an object to a new one and forwards an optional comment and list of attributes.
	 * @param context The execution context
	 * @param objectId Identifier of the object to change
	 * @param targetState Requested state to move the object to
	 * @param action Action that will generate requested state transition 
	 * @param comment Optional comment to send when changing the state of the object
	 * @param parameters Optional list of attributes to send as parameters of the change state action
	 * @throws Exception
	 */
	LifeCycleResult changeState(Context context, String objectId, String targetState, String action, String comment, List<Attribute> parameters) throws Exception;

	/**
	 * Tests the conditions to move an object to a new state without changing its state.
	 * @param context The execution context
	 * @param objectId Identifier of the object to test
	 * @param targetState Requested state to move the object to
	 * @param action Action that will generate requested state transition 
	 * @throws Exception
	 */	
	LifeCycleResult testChangeStateConditions(Context context, String objectId, String targetState, String action) throws Exception;

	LifeCycleResult nextStateOnEvent(Context context, String objectId, String action) throws D2fsException;

	LifeCycleResult nextStates(Context context, String objectId, String action) throws D2fsException;

	LifeCycleResult testNextState(Context context, String objectId) throws D2fsException;

	LifeCycleResult testTransition(Context context, String objectId, String targetState) throws D2fsException;

	LifeCycleResult apply(Context context, String objectId, String lifeCycleName, String state) throws D2fsException;

	List<Attribute> getChangeStateSignoffParameters(Context context, String objectId, String targetState) throws D2fsException;

}
