/*
 * Lets an around advice run D2LocateService.locateForBreadCrumb_aroundBody0 later, using the
 * receiver, context, string, list and join point held in the closure state.
 */
package com.emc.d2fs.dctm.web.services.locate;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LocateService$AjcClosure1 extends AroundClosure {

    public D2LocateService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body's result goes back unchanged to whoever calls run.
        return D2LocateService.locateForBreadCrumb_aroundBody0((D2LocateService) state[0], (Context) state[1], (String) state[2], (List) state[3], (JoinPoint) state[4]);
    }
}
