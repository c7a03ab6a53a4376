/*
 * Holds the eight captured values of one exportTo call and, when run, ignores its arguments and
 * casts each stored value back in slot order into exportTo_aroundBody0.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2ExportService$AjcClosure1 extends AroundClosure {
	public D2ExportService$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return D2ExportService.exportTo_aroundBody0((D2ExportService) state[0], (Context) state[1], (String) state[2],
				(String) state[3], (String) state[4], (String) state[5], (String) state[6], (JoinPoint) state[7]);
	}
}
