/*
 * Wraps one D2DialogService.getExportValuesUrl call as an around-advice closure over its receiver,
 * context, two strings and join point.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DialogService$AjcClosure15 extends AroundClosure {
    public D2DialogService$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Returns the body's result as is.
        return D2DialogService.getExportValuesUrl_aroundBody14((D2DialogService) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], (JoinPoint) this.state[4]);
    }
}
