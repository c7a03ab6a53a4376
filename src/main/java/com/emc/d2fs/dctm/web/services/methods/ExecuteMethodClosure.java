/*
 * Closure the aspect runs to reach the executeMethod body. It unpacks the service, context, id,
 * argument list and join point from its state array by position and passes them to
 * D2MethodService.executeMethodImpl.
 */
package com.emc.d2fs.dctm.web.services.methods;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/*
 * Aspectj closure for calling the shadow method of executeMethod
 */
public class ExecuteMethodClosure extends AroundClosure {
	public ExecuteMethodClosure(Object[] state) {
		super(state);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object run(Object[] params) throws Throwable {
		// These indexes must match the order in which the caller filled the state array, or a cast
		// fails here.
		D2MethodService d2MethodService = (D2MethodService) state[0];
		Context context = (Context) state[1];
		String id = (String) state[2];
		List args = (List) state[3];
		JoinPoint joinPoint = (JoinPoint) state[4];
		
		return D2MethodService.executeMethodImpl(d2MethodService, context, id, args, joinPoint);
	}
}
