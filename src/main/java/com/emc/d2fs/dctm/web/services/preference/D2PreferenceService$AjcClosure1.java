/*
 * Lets around advice resume the preference lookup: the state array holds the service, the context
 * and the join point, and run casts them back and passes them to the body method.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2PreferenceService$AjcClosure1 extends AroundClosure {
   public D2PreferenceService$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return D2PreferenceService.getPreference_aroundBody0((D2PreferenceService)state[0], (Context)state[1], (JoinPoint)state[2]);
   }
}
