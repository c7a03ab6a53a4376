/*
 * Around closure for D2X3ConfigService.getSkin. run reads the target, Context, String argument and
 * join point from its saved state, in that order, and returns the result of getSkin_aroundBody10
 * unchanged.
 */
package com.emc.d2fs.dctm.web.services.config;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2X3ConfigService$AjcClosure11 extends AroundClosure
{
  public D2X3ConfigService$AjcClosure11(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    Object result = D2X3ConfigService.getSkin_aroundBody10((D2X3ConfigService)closureState[0], (Context)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
    return result;
  }
}
