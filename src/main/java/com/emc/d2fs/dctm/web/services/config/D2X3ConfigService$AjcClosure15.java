/*
 * Around closure for D2X3ConfigService.resolveExternalWidgetUrl. run takes the target, Context,
 * three String arguments and join point from its saved state and returns the String from
 * resolveExternalWidgetUrl_aroundBody14.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure15 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure15(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    String result = D2X3ConfigService.resolveExternalWidgetUrl_aroundBody14((D2X3ConfigService)closureState[0], (Context)closureState[1], (String)closureState[2], (String)closureState[3], (String)closureState[4], (JoinPoint)closureState[5]);
    return result;
  }
}
