/*
 * Runs server-side methods for a client request, in one of two ways: through a local D2 API
 * service call, or by handing a method class to D2Method.start. Each public entry point builds an
 * AspectJ join point and a state array, and passes a closure to InjectSessionAspect, which runs
 * the matching static Impl body. The list variant calls executeMethod again and reshapes its code
 * and message into attributes. The static blocks, the closures and the Impl methods must keep the
 * same argument order.
 */
package com.emc.d2fs.dctm.web.services.methods;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.methods.D2MethodProfile;
import com.emc.d2fs.dctm.api.services.methods.D2MethodResult;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMethodService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.method_result.MethodResult;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class D2MethodService extends D2fsAbstractService implements IMethodService {
	/**
	 * Built once in the static block and reused for every call, so each call only makes a new
	 * dynamic join point from this shared static part.
	 */
	private static JoinPoint.StaticPart executeMethodPart;
	private static JoinPoint.StaticPart executeMethodWithListResultPart;

	static {
		Factory factory = new Factory("D2MethodService.java", D2MethodService.class);
		// The signature strings must match the real parameter types, names, exception and return
		// type, because the aspect sees the method through this description.
		executeMethodPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeMethod", "com.emc.d2fs.dctm.web.services.methods.D2MethodService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.util.List", "context:id:arguments",
				"com.emc.d2fs.exceptions.D2fsException", "com.emc.d2fs.models.method_result.MethodResult"), 31);
		executeMethodWithListResultPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "executeMethodWithListResult",
				"com.emc.d2fs.dctm.web.services.methods.D2MethodService",
				"com.emc.d2fs.models.context.Context:java.lang.String:java.util.List", "context:id:arguments",
				"com.emc.d2fs.exceptions.D2fsException", "java.util.List"), 97);
	}

	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IMethodService#executeMethod(com.emc.d2fs.models.context.Context, java.lang.String, java.util.List)
	 */
	@Override
	@InjectSession
	public MethodResult executeMethod(Context context, String id, List<Attribute> arguments) throws D2fsException {
		try {
			// Run the body through the session injection aspect
			JoinPoint joinPoint = Factory.makeJP(executeMethodPart, this, this, new Object[] {context, id, arguments});
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			// The slot order this, context, id, arguments, joinPoint is what the closure reads by
			// index, so it must not change without changing the closure too.
			Object[] state = new Object[] {this, context, id, arguments, joinPoint};
			return (MethodResult) aspect.process(new ExecuteMethodClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			// Rethrows the original throwable unwrapped, so a D2fsException from the body reaches
			// the caller as itself rather than inside a wrapper.
			throw sneakyThrow(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IMethodService#executeMethodWithListResult(com.emc.d2fs.models.context.Context, java.lang.String, java.util.List)
	 */
	@Override
	@InjectSession
	@SuppressWarnings("unchecked")
	public List<Attribute> executeMethodWithListResult(Context context, String id,	List<Attribute> arguments) throws D2fsException {
		try {
			// Run the body through the session injection aspect
			JoinPoint joinPoint = Factory.makeJP(executeMethodWithListResultPart, this, this, new Object[] {context, id, arguments});
			InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
			Object[] state = new Object[] {this, context, id, arguments, joinPoint};
			return (List<Attribute>) aspect.process(new ExecuteMethodWithListResultClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	
	static final MethodResult executeMethodImpl(D2MethodService service, Context context, String id, List arguments, JoinPoint joinPoint) throws D2fsException {
		try {
			final D2fsContext d2fsContext = (D2fsContext) context;
			
			MethodResult result = new MethodResult();
			
			final IDfSession session = d2fsContext.getSession();
			final HashMap parameters = new HashMap();
			// The session identity is put in first, so that a same-named key in the arguments can
			// replace it when putAll runs below.
			parameters.put("-docbase_name", session.getDocbaseName());
			parameters.put("-user_name", session.getLoginUserName());
			parameters.put("-password", session.getLoginTicket());
			// For example, id "0900" with no "-id" argument adds "-id"="0900", while an explicit
			// "-id" argument wins and the id parameter is ignored.
			if (!StringUtil.isNullOrEmpty(id) && !AttributeUtils.hasAttributeInList(arguments, "-id")) {parameters.put("-id", id);}
			
			// Transform attributes that are in a List format into a Map
			final Map args = AttributeUtils.convertAttributesToMap(arguments, null);
			parameters.putAll(args);

			// Only a case-insensitive "true" turns this on; a missing key or any other text falls
			// through to the D2Method.start path.
			boolean localExecution = args.containsKey("local") && Boolean.parseBoolean((String) args.get("local"));
			if (localExecution) {
				service.LOG.debug("Method is being called locally");
				D2MethodProfile d2MethodProfile = new D2MethodProfile();
				d2MethodProfile.setParameters(parameters);
				
				final ID2Service d2Service = service.getDfsApiService((D2fsContext) context);
				D2MethodResult d2MethodResult = (D2MethodResult) d2Service.execute(d2MethodProfile);
				// A null result leaves the MethodResult as it was created, with neither code nor
				// message copied in.
				if (d2MethodResult != null) {
					result.setCode(new Integer(d2MethodResult.getCode()));
					result.setMessage(d2MethodResult.getMessage());
				}
			} else {
				service.LOG.debug("Method is being called through D2Method.start, either on DFS remotely or on JMS");
				// Read from the converted arguments rather than from parameters, so the class must
				// come from the caller.
				final String s = (String) args.get("-class_name");

				if (!StringUtil.isNullOrEmpty(s)) {
					final StopWatch stopWatch = new StopWatch(true);
					final Class methodClass = ClassUtil.getMigrateClass(s);
					// Same parsing rule as "local": only "true", in any case, forces asynchronous
					// launch.
					Boolean launchAsync = args.containsKey("launch_async") && Boolean.valueOf((String) args.get("launch_async"));
					if (launchAsync) service.LOG.debug("Method will be forced in asynchronous");
					
					D2Method.start(session, methodClass, launchAsync, parameters);
					service.LOG.debug("Call {} {}", methodClass.getSimpleName(), stopWatch);
				} else {
					// Without a class name nothing is run and no error reaches the caller; the
					// returned result is the unfilled MethodResult.
					service.LOG.warn("Parameter {} is needed", "-class_name");
				}
			}
			
			return result;
		} catch (Exception e) {
			// Any failure, including a non-String value cast above, reaches the caller as a
			// D2fsException.
			throw new D2fsException(e);
		}
	}
	
	static final List executeMethodWithListResultImpl(D2MethodService methodService, Context context, String id, List arguments, JoinPoint joinPoint) throws D2fsException {
		// Goes through the public, aspect-woven executeMethod, so session injection runs again for
		// this inner call on the reverted context.
		final MethodResult methodResult = methodService.executeMethod(D2fsContext.revertToContext(context), id, arguments);
		
		List result = new ArrayList();
		// Gives zero to two attributes: code 0 with a null message gives just result_code, and a
		// null result gives an empty list.
		if (methodResult != null) {		
			if (methodResult.getCode() != null) {
				result.add(AttributeUtils.createAttribute("result_code", methodResult.getCode()));
			}
			
			if (methodResult.getMessage() != null) {
				result.add(AttributeUtils.createAttribute("result_message", methodResult.getMessage()));
			}
		}
		
		return result;		
	}

	/**
	 * The generic cast is unchecked and erased, so checked throwables leave without being
	 * declared; the RuntimeException return type only lets callers write "throw".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
