/*
 * Holds the arguments of a getTemplates call so that InjectSessionAspect can later run
 * getTemplates_aroundBody2 with them.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDTemplateService$AjcClosure3 extends AroundClosure {
  public D2VDTemplateService$AjcClosure3(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // The list result is returned as is, with no boxing needed.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[3];return D2VDTemplateService.getTemplates_aroundBody2((D2VDTemplateService)state[0], (Context)state[1], (String)state[2], joinPoint);
  }
}
