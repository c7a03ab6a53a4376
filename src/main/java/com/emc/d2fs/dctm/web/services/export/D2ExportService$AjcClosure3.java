/*
 * Holds the seven captured values of one getExportUrl call and, when run, ignores its arguments
 * and casts the stored values in slot order into getExportUrl_aroundBody2.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2ExportService$AjcClosure3 extends AroundClosure {
	public D2ExportService$AjcClosure3(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return D2ExportService.getExportUrl_aroundBody2((D2ExportService) state[0], (Context) state[1],
				(String) state[2], (String) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
	}
}
