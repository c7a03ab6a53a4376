/*
 * Subscribes and unsubscribes, either through the session alone or for one repository object
 * looked up by id, and calls each operation's body through InjectSessionAspect. A public method
 * builds a join point from its static part and its arguments. It then packs the service, the
 * arguments and that join point into a state array and passes a closure to the aspect's process
 * method. The closure unpacks the array and calls the matching static aroundBody method. The
 * static parts are filled once, in the class initializer. Each body returns true when it succeeds
 * and throws on failure.
 */
package com.emc.d2fs.dctm.web.services.subscriptions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.config.modules.subscription.D2cSubscription;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ISubsciptionsService;
import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2SubscriptionsService extends D2fsAbstractService
		implements
			ISubsciptionsService {

	/**
	 * Static join point descriptors, one for each public method: _0 and _1 for the two subscribe
	 * overloads, and _2 and _3 for the two unsubscribeAll overloads. All of them stay null until
	 * initJoinPoints runs.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;

	static {
		// This has to run before any public method, because Factory.makeJP reads these
		// descriptors.
		initJoinPoints();
	}

	// Each public method runs its body through InjectSessionAspect, which provides the session.
	@InjectSession
	public boolean subscribe(Context context, String configName) throws Exception {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, context, configName);
			InjectSessionAspect sessionAspect = InjectSessionAspect.aspectOf();
			// The closure reads these slots by position, so this order must stay in step with the
			// casts in the closure's run method.
			Object[] closureState = new Object[] { this, context, configName, joinPoint };
			// The aspect returns Object, so the boolean is unboxed here. The closure is linked to
			// its join point before it is handed over.
			return Conversions.booleanValue(sessionAspect.process(
					new D2SubscriptionsService$AjcClosure1(closureState).linkClosureAndJoinPoint(69648)));
		} catch (Throwable thrown) {
			// Any Throwable from the aspect or from the body leaves the method unchanged, whether
			// it is checked or not.
			throw rethrow(thrown);
		}
	}
	
	@InjectSession
	public boolean subscribe(Context context, String id, String configName) throws Exception {
		try {
			// The three arguments go in as an array. The calls with one or two arguments pass them
			// directly.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] { context, id, configName });
			InjectSessionAspect sessionAspect = InjectSessionAspect.aspectOf();
			Object[] closureState = new Object[] { this, context, id, configName, joinPoint };
			return Conversions.booleanValue(sessionAspect.process(
					new D2SubscriptionsService$AjcClosure3(closureState).linkClosureAndJoinPoint(69648)));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	@InjectSession
	public boolean unsubscribeAll(Context context) throws Exception {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, context);
			InjectSessionAspect sessionAspect = InjectSessionAspect.aspectOf();
			Object[] closureState = new Object[] { this, context, joinPoint };
			return Conversions.booleanValue(sessionAspect.process(
					new D2SubscriptionsService$AjcClosure5(closureState).linkClosureAndJoinPoint(69648)));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	@InjectSession
	public boolean unsubscribeAll(Context context, String id) throws Exception {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, context, id);
			InjectSessionAspect sessionAspect = InjectSessionAspect.aspectOf();
			Object[] closureState = new Object[] { this, context, id, joinPoint };
			// D2SubscriptionsService$AjcClosure7 casts slots 0 to 3 as service, context, id and
			// join point, which matches this array.
			return Conversions.booleanValue(sessionAspect.process(
					new D2SubscriptionsService$AjcClosure7(closureState).linkClosureAndJoinPoint(69648)));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final boolean subscribe_aroundBody0(D2SubscriptionsService target, Context context, String configName, JoinPoint joinPoint) {
		try {
			// If the context is not a D2fsContext, this cast throws ClassCastException, and the
			// catch below rethrows it unchanged.
			D2fsContext tmpContext = (D2fsContext) context;
			IDfSession dfSession = tmpContext.getSession();
			
			// Only the configuration name and the session are passed here. The overload that takes
			// an id resolves an object first.
			D2cSubscription.subscribe(configName, dfSession);
			
			// This is reached only when nothing has thrown, so callers never get false.
			return true;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final boolean subscribe_aroundBody2(D2SubscriptionsService target, Context context, String id, String configName, JoinPoint joinPoint) {
		try {
			D2fsContext tmpContext = (D2fsContext) context;
			IDfSession dfSession = tmpContext.getSession();
			
			// The id string is wrapped in a DfId. The fetched object must be an IDfSysObject, or
			// this cast throws.
			IDfSysObject sysObject = (IDfSysObject) dfSession.getObject(new DfId(id));
			D2cSubscription.subscribe(configName, sysObject);
					
			return true;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	static final boolean unsubscribeAll_aroundBody4(D2SubscriptionsService target, Context context, JoinPoint joinPoint) {
		try {
			D2fsContext tmpContext = (D2fsContext) context;
			IDfSession dfSession = tmpContext.getSession();
			
			// Works through the session only, with no target object.
			D2cSubscription.unsubscribeAll(dfSession);
			
			return true;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static final boolean unsubscribeAll_aroundBody6(D2SubscriptionsService target, Context context, String id, JoinPoint joinPoint) {
		try {
			D2fsContext tmpContext = (D2fsContext) context;
			IDfSession dfSession = tmpContext.getSession();
			
			// Same lookup as in subscribe_aroundBody2: if the object fetched for the id is not an
			// IDfSysObject, the cast throws.
			IDfSysObject sysObject = (IDfSysObject) dfSession.getObject(new DfId(id));
			D2cSubscription.unsubscribeAll(sysObject);
					
			return true;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static void initJoinPoints() {
		// The factory is bound to this class, so each static part below describes one of its
		// public methods.
		Factory factory = new Factory("D2SubscriptionsService.java", D2SubscriptionsService.class);
		// Each signature gives the method name, declaring type, colon-separated parameter types
		// and names, thrown type and return type. This one describes subscribe(Context, String).
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "subscribe",
				"com.emc.d2fs.dctm.web.services.subscriptions.D2SubscriptionsService",
				"com.emc.d2fs.models.context.Context:java.lang.String", "context:configName", "java.lang.Exception",
				"boolean"), 17);
		// Describes subscribe(Context, String, String).
		ajc$tjp_1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "subscribe",
				"com.emc.d2fs.dctm.web.services.subscriptions.D2SubscriptionsService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String", "context:id:configName",
				"java.lang.Exception", "boolean"), 27);
		// Describes unsubscribeAll(Context).
		ajc$tjp_2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "unsubscribeAll",
				"com.emc.d2fs.dctm.web.services.subscriptions.D2SubscriptionsService",
				"com.emc.d2fs.models.context.Context", "context", "java.lang.Exception", "boolean"), 38);
		// Describes unsubscribeAll(Context, String).
		ajc$tjp_3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "unsubscribeAll",
				"com.emc.d2fs.dctm.web.services.subscriptions.D2SubscriptionsService",
				"com.emc.d2fs.models.context.Context:java.lang.String", "context:id", "java.lang.Exception", "boolean"),
				48);
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is not checked at run time, so the original throwable leaves unchanged.
		// The RuntimeException return type lets callers write throw rethrow(thrown), which ends
		// each catch branch.
		throw (T) thrown;
	}
}
