/*
 * Wraps the column source settings lookup for around advice; run casts the service, context, two
 * strings and join point out of state and calls the body method.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2PreferenceService$AjcClosure9 extends AroundClosure {
   public D2PreferenceService$AjcClosure9(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The two strings in slots 2 and 3 are passed in that order to the body method.
      return D2PreferenceService.getColumnSrcSettings_aroundBody8((D2PreferenceService)state[0], (Context)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
