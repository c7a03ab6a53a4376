/*
 * Around closure for D2X3ConfigService.getPortalMenuPosition. run rebuilds the call from the saved
 * target, Context and join point and returns the String from getPortalMenuPosition_aroundBody22.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure23 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure23(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    String result = D2X3ConfigService.getPortalMenuPosition_aroundBody22((D2X3ConfigService)closureState[0], (Context)closureState[1], (JoinPoint)closureState[2]);
    return result;
  }
}
