/*
 * Wraps one D2DialogService.isMemberOfGroup call as an around-advice closure over its receiver,
 * context, list and join point.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DialogService$AjcClosure13 extends AroundClosure {
    public D2DialogService$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // The body returns a primitive boolean, so Conversions.booleanObject boxes it to fit run's
        // Object result.
        return Conversions.booleanObject(D2DialogService.isMemberOfGroup_aroundBody12((D2DialogService) this.state[0], (Context) this.state[1], (List) this.state[2], (JoinPoint) this.state[3]));
    }
}
