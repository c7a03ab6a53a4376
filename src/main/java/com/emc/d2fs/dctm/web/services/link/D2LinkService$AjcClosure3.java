/*
 * Holds a getLinkStates call's receiver, arguments and join point so an around advice can invoke
 * the body and receive its attribute list.
 */
package com.emc.d2fs.dctm.web.services.link;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LinkService$AjcClosure3 extends AroundClosure {

    public D2LinkService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot order must match the array built in getLinkStates.
        return D2LinkService.getLinkStates_aroundBody2((D2LinkService) state[0], (Context) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]);
    }
}
