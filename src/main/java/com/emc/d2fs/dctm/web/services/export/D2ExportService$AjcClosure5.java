/*
 * Holds five captured values of one getExportFolderUrls call; run unboxes the Boolean at index 3
 * with Conversions.booleanValue and passes all five, in slot order, to
 * getExportFolderUrls_aroundBody4.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2ExportService$AjcClosure5 extends AroundClosure {
	public D2ExportService$AjcClosure5(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return D2ExportService.getExportFolderUrls_aroundBody4((D2ExportService) state[0], (Context) state[1],
				(String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
	}
}
