/*
 * Lets around advice proceed into the language lookup by casting the stored service, context and
 * join point back out of state and calling the body method.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2PreferenceService$AjcClosure19 extends AroundClosure {
   public D2PreferenceService$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return D2PreferenceService.getLanguage_aroundBody18((D2PreferenceService)state[0], (Context)state[1], (JoinPoint)state[2]);
   }
}
