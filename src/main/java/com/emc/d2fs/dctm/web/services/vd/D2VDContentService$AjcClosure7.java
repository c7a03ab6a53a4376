/*
 * Holds the arguments of a removeVDChild call so that InjectSessionAspect can later run
 * removeVDChild_aroundBody6 with them.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure7 extends AroundClosure {
  public D2VDContentService$AjcClosure7(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // Slot 3 carries a boxed int that Conversions.intValue unboxes. The boolean result is boxed
    // again because run returns Object.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[5];return Conversions.booleanObject(D2VDContentService.removeVDChild_aroundBody6((D2VDContentService)state[0], (Context)state[1], (String)state[2], Conversions.intValue(state[3]), (List)state[4], joinPoint));
  }
}
