/*
 * Lets around advice resume reading column-select settings; run unpacks five state slots, unboxing
 * the flag in slot 3, and returns whatever the body method returns.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2PreferenceService$AjcClosure7 extends AroundClosure {
   public D2PreferenceService$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The args passed to run are ignored; only the captured state is used.
      return D2PreferenceService.getColumnSelectSettings_aroundBody6((D2PreferenceService)state[0], (Context)state[1], (String)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
   }
}
