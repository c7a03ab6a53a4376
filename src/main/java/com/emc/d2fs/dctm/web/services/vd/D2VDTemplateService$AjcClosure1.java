/*
 * Holds the arguments of a setTemplate call so that InjectSessionAspect can later run
 * setTemplate_aroundBody0 with them.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2VDTemplateService$AjcClosure1 extends AroundClosure {
  public D2VDTemplateService$AjcClosure1(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // The join point is in slot 4 after target, context, id and template name, and the boolean
    // result is boxed for Object.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[4];return Conversions.booleanObject(D2VDTemplateService.setTemplate_aroundBody0((D2VDTemplateService)state[0], (Context)state[1], (String)state[2], (String)state[3], joinPoint));
  }
}
