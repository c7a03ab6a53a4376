/*
 * Packages one handleOperation call as an AspectJ around closure so that InjectSessionAspect can
 * run the real body, handleOperation_aroundBody0, when its advice proceeds.
 */
package com.emc.d2fs.dctm.web.services.lifecycle;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DctmLifeCycleService$AjcClosure1 extends AroundClosure {
   public DctmLifeCycleService$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      // The six captured entries are cast back in the order handleOperation stored them; the os
      // argument passed to run is not used.
      return DctmLifeCycleService.handleOperation_aroundBody0((DctmLifeCycleService)state[0], (Context)state[1], (String)state[2], (String)state[3], (List)state[4], (JoinPoint)state[5]);
   }
}
