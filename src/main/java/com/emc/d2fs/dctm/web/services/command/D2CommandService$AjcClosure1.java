/*
 * Lets InjectSessionAspect run the body of D2CommandService.isCommandAllowed as an AspectJ around
 * closure. run unpacks the state array saved by the constructor, calls the static body and boxes
 * its boolean result.
 */
package com.emc.d2fs.dctm.web.services.command;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CommandService$AjcClosure1 extends AroundClosure
{
  public D2CommandService$AjcClosure1(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The slots must match the array built in isCommandAllowed: target, context, command,
    // attributes, join point. Any reordering fails here with ClassCastException.
    boolean result = D2CommandService.isCommandAllowed_aroundBody0((D2CommandService)closureState[0], (Context)closureState[1], (String)closureState[2], (List)closureState[3], (JoinPoint)closureState[4]);
    return Conversions.booleanObject(result);
  }
}
