/*
 * Carries a checkin call's arguments through the session-injecting aspect. run ignores runArgs,
 * unpacks the stored state (service, context, id, parameters, join point) and returns
 * checkinBody's result.
 */
package com.emc.d2fs.dctm.web.services.checkin;

import com.emc.d2fs.models.checkin_parameters.CheckinParameters;
import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckinClosure extends AroundClosure {
	public CheckinClosure(Object[] args) {
		super(args);
	}

	/**
	 * The casts rely on the array order built in D2CheckinService.checkin; reordering either side
	 * fails here with ClassCastException.
	 */
	public Object run(Object[] runArgs) {
		Object[] args = state;
		Object ret = D2CheckinService.checkinBody(
				(D2CheckinService) args[0],
				(Context) args[1],
				(String) args[2],
				(CheckinParameters) args[3],
				(JoinPoint) args[4]);
		return ret;
	}
}
