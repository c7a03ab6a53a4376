/*
 * Holds the arguments of an insertInheritedComponent call so that InjectSessionAspect can later
 * run insertInheritedComponent_aroundBody10 with them.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDContentService$AjcClosure11 extends AroundClosure {
  public D2VDContentService$AjcClosure11(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // Reads this.state rather than run's args. Slot 5 holds a boxed boolean that
    // Conversions.booleanValue unboxes, and the join point sits last in slot 7.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[7];return D2VDContentService.insertInheritedComponent_aroundBody10((D2VDContentService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], Conversions.booleanValue(state[5]), (List)state[6], joinPoint);
  }
}
