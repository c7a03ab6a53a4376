/*
 * Holds the arguments of a convertToVD call so that InjectSessionAspect can later run
 * convertToVD_aroundBody0 with them.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDConvertService$AjcClosure1 extends AroundClosure {
  public D2VDConvertService$AjcClosure1(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // The order is target, context, id and then the join point in slot 3, and the boolean result
    // is boxed for the Object return.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[3];return Conversions.booleanObject(D2VDConvertService.convertToVD_aroundBody0((D2VDConvertService)state[0], (Context)state[1], (String)state[2], joinPoint));
  }
}
