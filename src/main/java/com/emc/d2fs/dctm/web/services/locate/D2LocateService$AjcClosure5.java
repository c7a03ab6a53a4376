/*
 * Keeps the state for D2LocateService.locateByType_aroundBody4 so an around advice can run it. run
 * casts each slot by its fixed position.
 */
package com.emc.d2fs.dctm.web.services.locate;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LocateService$AjcClosure5 extends AroundClosure {

    public D2LocateService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 2 and 3 are both cast to String, so their order must match the packing array; a
        // swap would not fail here.
        return D2LocateService.locateByType_aroundBody4((D2LocateService) state[0], (Context) state[1], (String) state[2], (String) state[3], (List) state[4], (JoinPoint) state[5]);
    }
}
