/*
 * Runs lifecycle operations on a document for remote callers, either by delegating to
 * D2LifeCycleServiceHandler or by executing a D2LifecycleProfile through the API service.
 * changeState and testChangeStateConditions write the document id into the context's parameter
 * parser and hand off to the handler. The event, transition and apply methods build a profile with
 * getProfile and run it with the service from getDfsApiService. They then copy the object id,
 * success flag and, where relevant, transition names into a LifeCycleResult.
 * getChangeStateSignoffParameters instead reads signoff settings for a target state from a
 * D2LifecycleManager built on the document. Every public method casts its Context to D2fsContext,
 * so callers must pass that subtype.
 */
package com.emc.d2fs.dctm.web.services.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile.LifecycleAction;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleResult;
import com.emc.d2fs.dctm.lifecycle.D2LifeCycleServiceHandler;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ID2LifeCycleService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;

import java.util.ArrayList;
import java.util.List;

public class D2LifeCycleService extends D2fsAbstractService implements ID2LifeCycleService {

    /**
     * Builds the request shared by the profile-based methods: the action plus the document
     * identity. Event and operation are set only when non-null and non-empty, so null or "" leaves
     * them unset. For example, nextStates passes a null event, so only its operation is looked up.
     */
    private D2LifecycleProfile getProfile(D2fsContext context, D2LifecycleProfile.LifecycleAction action, String id,
            String event, String operation) {
        D2LifecycleProfile profile = new D2LifecycleProfile();
        profile.setAction(action);
        // The identity pairs the given id with the context's current docbase, so the document is
        // always addressed in the session's own repository.
        profile.setObjectIdentity(new ObjectIdentity(new ObjectId(id), context.getCurrentDocbase()));
        if ((event != null) && !event.isEmpty()) {
            profile.setEvent(D2LifecycleProfile.LifecycleEvent.get(event));
        }
        if ((operation != null) && !operation.isEmpty()) {
            profile.setOperation(D2LifecycleProfile.LifecycleOperation.get(operation));
        }
        return profile;
    }

    @Override
    @InjectSession
    public LifeCycleResult changeState(Context context, String docId, String targetState, String event, String operation, List<Attribute> parameters)
    		throws Exception {
        final D2fsContext d2fsContext = (D2fsContext)context;
        // The parser is installed from the caller's parameters before the id is written, so the id
        // lands in that new parser.
        d2fsContext.setParameterParser(parameters);
        // With a null docId no id is written, and the handler sees only whatever the parameters
        // supplied.
        if (docId != null)
            d2fsContext.getParameterParser().setParameter("id", docId);
        // Exceptions from the handler propagate unwrapped, since this method declares Exception.
        return D2LifeCycleServiceHandler.changeState(d2fsContext, targetState, event, operation);
    }
    
    @Override
    @InjectSession
    public LifeCycleResult testChangeStateConditions(Context context, String docId, String targetState, String event) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext)context;
        // No parser is installed from parameters here, so the id goes into the parser the context
        // already holds.
        if (docId != null)
           d2fsContext.getParameterParser().setParameter("id", docId);
        return D2LifeCycleServiceHandler.testChangeStateConditions(d2fsContext, targetState, event);
    }

    @Override
    @InjectSession
    public LifeCycleResult changeStateOnEvent(Context context, String docId, String targetState, String event)
            throws D2fsException {

        final D2fsContext d2fsContext = (D2fsContext)context;
        // Only the event feeds the profile; the target state is not passed to getProfile.
        final D2LifecycleProfile profile = getProfile(d2fsContext, LifecycleAction.CHANGE_STATE_ON_EVENT, docId, event, null);
        final ID2Service service = getDfsApiService(d2fsContext);
        try {
            // The API result is cast to D2LifecycleResult inside the try, so a result of another
            // type surfaces as a wrapped D2fsException.
            final D2LifecycleResult apiResult = (D2LifecycleResult) service.execute(profile);
            final LifeCycleResult result = new LifeCycleResult();
            final ObjectId id = apiResult.getObjectId();
            // The result id is left unset when the API reports no object id.
            if (id != null)
                result.setId(id.getId());
            result.setSuccess(apiResult.isSucceed());
            return result;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public LifeCycleResult nextStateOnEvent(Context context, String docId, String event) throws D2fsException {

        final D2fsContext d2fsContext = (D2fsContext)context;
        final D2LifecycleProfile profile = getProfile(d2fsContext, LifecycleAction.NEXT_STATE_ON_EVENT, docId, event, null);
        final ID2Service service = getDfsApiService(d2fsContext);
        try {
            final D2LifecycleResult apiResult = (D2LifecycleResult) service.execute(profile);
            final LifeCycleResult result = new LifeCycleResult();
            final ObjectId id = apiResult.getObjectId();
            if (id != null)
                result.setId(id.getId());
            result.setSuccess(apiResult.isSucceed());
            // Transition names are appended to the result's own list instead of replacing it, and
            // are copied alongside the id and success flag.
            result.getTransitionNames().addAll(apiResult.getTransitionNames());
            return result;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public LifeCycleResult nextStates(Context context, String docId, String operation) throws D2fsException {

        final D2fsContext d2fsContext = (D2fsContext)context;
        // Only the operation is passed, so the profile carries no event.
        final D2LifecycleProfile profile = getProfile(d2fsContext, LifecycleAction.NEXT_STATES, docId, null, operation);
        final ID2Service service = getDfsApiService(d2fsContext);
        try {
            final D2LifecycleResult apiResult = (D2LifecycleResult) service.execute(profile);
            final LifeCycleResult result = new LifeCycleResult();
            final ObjectId id = apiResult.getObjectId();
            if (id != null) {
                result.setId(id.getId());
            }
            result.setSuccess(apiResult.isSucceed());
            result.getTransitionNames().addAll(apiResult.getTransitionNames());
            return result;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public LifeCycleResult testNextState(Context context, String docId) throws D2fsException {
        final D2fsContext d2fsContext = (D2fsContext)context;
        final D2LifecycleProfile profile = getProfile(d2fsContext, LifecycleAction.TEST_NEXT_STATE, docId, null, null);
        final ID2Service service = getDfsApiService(d2fsContext);
        try {
            final D2LifecycleResult apiResult = (D2LifecycleResult) service.execute(profile);
            final LifeCycleResult result = new LifeCycleResult();
            // Only the success flag is copied; the result carries no id here.
            result.setSuccess(apiResult.isSucceed());
            return result;
        } catch (Exception e) {
        	throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public LifeCycleResult testTransition(Context context, String docId, String operation) throws D2fsException {
        final D2fsContext d2fsContext = (D2fsContext)context;
        // Builds a transition test for the given operation; the returned result gets the id, when
        // present, and the success flag.
        final D2LifecycleProfile profile = getProfile(d2fsContext, LifecycleAction.TEST_TRANSITION, docId, null, operation);
        final ID2Service service = getDfsApiService(d2fsContext);
        try {
            final D2LifecycleResult apiResult = (D2LifecycleResult) service.execute(profile);
            final LifeCycleResult result = new LifeCycleResult();
            final ObjectId id = apiResult.getObjectId();
            if (id != null) {
                result.setId(id.getId());
            }
            result.setSuccess(apiResult.isSucceed());
            return result;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public LifeCycleResult apply(Context context, String docId, String targetState, String event)
            throws D2fsException {
        final D2fsContext d2fsContext = (D2fsContext)context;
        final D2LifecycleProfile profile = getProfile(d2fsContext, LifecycleAction.APPLY, docId, event, null);
        // The target state is set on the profile afterwards, because getProfile takes no target
        // state.
        profile.setTargetState(targetState);
        final ID2Service service = getDfsApiService(d2fsContext);
        try {
            final D2LifecycleResult apiResult = (D2LifecycleResult) service.execute(profile);
            final LifeCycleResult result = new LifeCycleResult();
            // The object id is read without a null check, so a missing id ends in the catch block
            // and is rethrown as D2fsException. The success flag is not copied for apply.
            result.setId(apiResult.getObjectId().getId());
            return result;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    @Override
    @InjectSession
    public List<Attribute> getChangeStateSignoffParameters(Context context, String docId, String targetState)
            throws D2fsException {
    	// The list starts empty and is returned as is, never null, when no attributes are added.
    	List<Attribute> result = new ArrayList<Attribute>();
    	final D2fsContext d2fsContext = (D2fsContext)context;
        try {
        	// The object fetched by id is cast to IDfSysObject. A ClassCastException is not caught
        	// below, so it reaches the caller unwrapped.
        	final IDfSysObject sysObject = (IDfSysObject)d2fsContext.getObject(docId);
        	final D2LifecycleManager manager = new D2LifecycleManager(sysObject);
        	if (manager != null) {
        		// multiple values are joined with the '\u00ac' separator
        		final String signoffRequired = ArrayUtil.join(manager.getNextStateSignoffRequired(sysObject, targetState),"\u00ac");
        		// Each setting is looked up for the same target state and flattened to one string.
        		// For example, values x and y become x, separator, y.
        		final String signoffIntentionRequired = ArrayUtil.join(manager.getNextStateSignoffIntentionRequired(sysObject, targetState),"\u00ac");
        		final String signoffIntentionDictionary = ArrayUtil.join(manager.getNextStateSignoffIntentionDictionary(sysObject, targetState), "\u00ac");

        		// Three attributes are added in a fixed order under these names, one per signoff
        		// setting, each holding its joined string.
        		result.add(AttributeUtils.createAttribute("signoff_required",signoffRequired));
        		result.add(AttributeUtils.createAttribute("signoff_intention_required",signoffIntentionRequired));
        		result.add(AttributeUtils.createAttribute("signoff_intention_dictionary",signoffIntentionDictionary));
        	}
        } catch (DfException e) {
        	throw new D2fsException(e);
        }
        return result;
    }
}
