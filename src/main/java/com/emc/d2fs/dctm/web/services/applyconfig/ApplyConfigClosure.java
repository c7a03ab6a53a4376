package com.emc.d2fs.dctm.web.services.applyconfig;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplyConfigClosure extends AroundClosure {
	public ApplyConfigClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		D2ApplyConfigService.applyConfigBody((D2ApplyConfigService) state[0], (Context) state[1], (String) state[2],
				Conversions.booleanValue(state[3]), Conversions.booleanValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint) state[6]);
		return null;
	}
}
