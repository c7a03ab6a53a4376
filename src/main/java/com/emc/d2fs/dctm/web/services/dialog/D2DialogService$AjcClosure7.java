/*
 * Wraps one D2DialogService.getOptions call as an around-advice closure over its receiver,
 * context, list and join point.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DialogService$AjcClosure7 extends AroundClosure {
    public D2DialogService$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Returns the body's result as is.
        return D2DialogService.getOptions_aroundBody6((D2DialogService) this.state[0], (Context) this.state[1], (List) this.state[2], (JoinPoint) this.state[3]);
    }
}
