/*
 * Around closure for D2X3ConfigService.getPortalMenuWidth. run calls
 * getPortalMenuWidth_aroundBody24 with the saved target, Context and join point, then boxes the
 * int result through Conversions.intObject, because run must return an Object.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2X3ConfigService$AjcClosure25 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure25(Object[] args)
  {
    super(args);
  }

  /**
   * The args parameter is ignored; only the state array given to the constructor is used.
   */
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    int result = D2X3ConfigService.getPortalMenuWidth_aroundBody24((D2X3ConfigService)closureState[0], (Context)closureState[1], (JoinPoint)closureState[2]);
    return Conversions.intObject(result);
  }
}
