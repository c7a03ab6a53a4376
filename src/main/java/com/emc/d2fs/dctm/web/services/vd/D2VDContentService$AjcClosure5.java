/*
 * Holds the arguments of a moveVDChild call so that InjectSessionAspect can later run
 * moveVDChild_aroundBody4 with them.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure5 extends AroundClosure {
  public D2VDContentService$AjcClosure5(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // Slots 2 to 6 are strings and the join point is in slot 8. The primitive boolean result is
    // boxed by Conversions.booleanObject because run must return Object.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[8];return Conversions.booleanObject(D2VDContentService.moveVDChild_aroundBody4((D2VDContentService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], (String)state[5], (String)state[6], (List)state[7], joinPoint));
  }
}
