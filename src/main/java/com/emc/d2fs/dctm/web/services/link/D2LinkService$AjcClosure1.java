/*
 * Wraps a D2LinkService.modifyLink call so an around advice can run the method body later through
 * run, which unpacks the stored state array.
 */
package com.emc.d2fs.dctm.web.services.link;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LinkService$AjcClosure1 extends AroundClosure {

    public D2LinkService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        D2LinkService.modifyLink_aroundBody0((D2LinkService) state[0], (Context) state[1], (String) state[2], (String) state[3], (List) state[4], (JoinPoint) state[5]);
        // The modifyLink body returns nothing, so run always yields null.
        return null;
    }
}
