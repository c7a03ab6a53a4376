/*
 * Carries the state for D2LocateService.locateById_aroundBody8 so an around advice can invoke it
 * through run.
 */
package com.emc.d2fs.dctm.web.services.locate;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2LocateService$AjcClosure9 extends AroundClosure {

    public D2LocateService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 3 holds the boolean in boxed form, and Conversions.booleanValue turns it back into
        // a primitive for the body.
        return D2LocateService.locateById_aroundBody8((D2LocateService) state[0], (Context) state[1], (String) state[2], Conversions.booleanValue(state[3]), (JoinPoint) state[4]);
    }
}
