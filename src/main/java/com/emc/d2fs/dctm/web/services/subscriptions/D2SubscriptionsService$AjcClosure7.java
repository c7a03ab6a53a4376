/*
 * Lets InjectSessionAspect invoke the body of D2SubscriptionsService.unsubscribeAll(Context,
 * String) as an around closure, using state captured by that method.
 */
package com.emc.d2fs.dctm.web.services.subscriptions;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2SubscriptionsService$AjcClosure7 extends AroundClosure { 

    public D2SubscriptionsService$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The slots are read in the order the caller packs them: service, context, id, join point.
        // The boolean result is boxed because run returns Object.
        return 
            Conversions.booleanObject(D2SubscriptionsService.unsubscribeAll_aroundBody6(
                (D2SubscriptionsService) state[0], 
                (Context) state[1], 
                (String) state[2], 
                (JoinPoint) state[3]
             )
            );
    }
}
