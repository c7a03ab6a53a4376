/*
 * Wraps the column-select settings update so around advice can proceed with it; run casts the six
 * state slots back to their types and calls the body method.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2PreferenceService$AjcClosure11 extends AroundClosure {
   public D2PreferenceService$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The boolean flag travels boxed in slot 4 and is unboxed by Conversions; the boolean result
      // is boxed again because run must return an Object.
      return Conversions.booleanObject(D2PreferenceService.setColumnSelectSettings_aroundBody10((D2PreferenceService)state[0], (Context)state[1], (List)state[2], (String)state[3], Conversions.booleanValue(state[4]), (JoinPoint)state[5]));
   }
}
