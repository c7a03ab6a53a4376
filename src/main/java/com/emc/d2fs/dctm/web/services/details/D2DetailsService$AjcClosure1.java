/*
 * Wraps one D2DetailsService.getDetailContent call as an around-advice closure over its stored
 * arguments.
 */
package com.emc.d2fs.dctm.web.services.details;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DetailsService$AjcClosure1 extends AroundClosure {
    public D2DetailsService$AjcClosure1(Object[] state) {
        super(state);
    }

    /**
     * Casts each state slot back in the order the service filled it and returns the body's
     * DocItems as is.
     */
    public Object run(Object[] args) {
        return D2DetailsService.getDetailContent_aroundBody0((D2DetailsService) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], (JoinPoint) this.state[4]);
    }
}
