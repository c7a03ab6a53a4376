/*
 * Stores a D2LocateService locate call's receiver, context, string and join point so an around
 * advice can run locate_aroundBody2 and get its result.
 */
package com.emc.d2fs.dctm.web.services.locate;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LocateService$AjcClosure3 extends AroundClosure {

    public D2LocateService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        return D2LocateService.locate_aroundBody2((D2LocateService) state[0], (Context) state[1], (String) state[2], (JoinPoint) state[3]);
    }
}
