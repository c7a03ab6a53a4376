/*
 * Around closure for D2X3ConfigService.setDownloadLocationCheckoutForMachine. run passes the saved
 * target, Context, two String arguments and join point to
 * setDownloadLocationCheckoutForMachine_aroundBody26, then boxes the boolean result with
 * Conversions.booleanObject.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2X3ConfigService$AjcClosure27 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure27(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    boolean result = D2X3ConfigService.setDownloadLocationCheckoutForMachine_aroundBody26((D2X3ConfigService)closureState[0], (Context)closureState[1], (String)closureState[2], (String)closureState[3], (JoinPoint)closureState[4]);
    return Conversions.booleanObject(result);
  }
}
