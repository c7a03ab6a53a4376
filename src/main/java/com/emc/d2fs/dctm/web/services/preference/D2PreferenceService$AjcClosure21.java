/*
 * Wraps the column preference update for around advice; the state array carries the service,
 * context, column preference, a boolean flag and the join point, in that order.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.preference.ColumnPreference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2PreferenceService$AjcClosure21 extends AroundClosure {
   public D2PreferenceService$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slot 3 is unboxed before the call and the boolean result is boxed again, so slot order
      // must match the body method's parameter order.
      return Conversions.booleanObject(D2PreferenceService.setColumnPreference_aroundBody20((D2PreferenceService)state[0], (Context)state[1], (ColumnPreference)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]));
   }
}
