/*
 * Wraps one D2DialogService.getDialog call as an around-advice closure over its receiver, context,
 * two strings, a list and the join point.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DialogService$AjcClosure1 extends AroundClosure {
    public D2DialogService$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Slot indexes 0 to 5 must match the order in which the service fills the state array.
        return D2DialogService.getDialog_aroundBody0((D2DialogService) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], (List) this.state[4], (JoinPoint) this.state[5]);
    }
}
