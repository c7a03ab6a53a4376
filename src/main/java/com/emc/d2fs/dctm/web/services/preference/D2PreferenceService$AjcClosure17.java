/*
 * Wraps the filter activation call for around advice; run takes the service, context, string
 * argument and join point from state slots 0 to 3 and invokes the body method.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2PreferenceService$AjcClosure17 extends AroundClosure {
   public D2PreferenceService$AjcClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The primitive boolean result is boxed because run returns Object.
      return Conversions.booleanObject(D2PreferenceService.setFilterActive_aroundBody16((D2PreferenceService)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]));
   }
}
