/*
 * Wraps a call to D2LifeCycleService.changeStateOnEvent_aroundBody4 in an AspectJ around closure,
 * so advice can run that body later with the six values captured when the closure is built.
 */
package com.emc.d2fs.dctm.web.services.lifecycle;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LifeCycleService$AjcClosure5 extends AroundClosure {
   public D2LifeCycleService$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The captured state holds the service, the context, three strings and the join point in
      // that order; run ignores its own os argument.
      return D2LifeCycleService.changeStateOnEvent_aroundBody4((D2LifeCycleService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
   }
}
