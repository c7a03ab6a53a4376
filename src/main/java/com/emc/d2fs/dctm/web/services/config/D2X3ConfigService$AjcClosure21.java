/*
 * Around closure for D2X3ConfigService.getPortalRowHeight. run reads the target, Context and join
 * point from saved state and returns whatever getPortalRowHeight_aroundBody20 gives, without
 * conversion.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure21 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure21(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    Object result = D2X3ConfigService.getPortalRowHeight_aroundBody20((D2X3ConfigService)closureState[0], (Context)closureState[1], (JoinPoint)closureState[2]);
    return result;
  }
}
