/*
 * Carries getCheckinConfig's arguments through the session-injecting aspect. run ignores runArgs,
 * reads the state array built by getCheckinConfig, unboxes force from index 3 and returns
 * getCheckinConfigBody's result.
 */
package com.emc.d2fs.dctm.web.services.checkin;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetCheckinConfigClosure extends AroundClosure {
	public GetCheckinConfigClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] runArgs) {
		Object[] args = state;
		Object ret = D2CheckinService.getCheckinConfigBody(
				(D2CheckinService) args[0],
				(Context) args[1],
				(String) args[2], Conversions.booleanValue(args[3]),
				(JoinPoint) args[4]);
		return ret;
	}
}
