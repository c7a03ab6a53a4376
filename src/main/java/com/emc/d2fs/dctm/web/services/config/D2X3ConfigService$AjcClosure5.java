/*
 * Around closure for D2X3ConfigService.getUserLastSpaces. run reads the target, Context and join
 * point from saved state and returns the List from getUserLastSpaces_aroundBody4 as is.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure5 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure5(Object[] args)
  {
    super(args);
  }

  /**
   * State slots are read by position, so the array saved at construction must keep this order.
   */
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    List result = D2X3ConfigService.getUserLastSpaces_aroundBody4((D2X3ConfigService)closureState[0], (Context)closureState[1], (JoinPoint)closureState[2]);
    return result;
  }
}
