/*
 * Wraps one D2DialogService.getImportValuesUrl call as an around-advice closure over its receiver,
 * context, one string and join point.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DialogService$AjcClosure17 extends AroundClosure {
    public D2DialogService$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Returns the body's result as is.
        return D2DialogService.getImportValuesUrl_aroundBody16((D2DialogService) this.state[0], (Context) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
    }
}
