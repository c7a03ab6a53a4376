/*
 * Lets InjectSessionAspect resume a getVDContent call: the constructor stores the call's
 * arguments, and run replays them into getVDContent_aroundBody0.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2VDContentService$AjcClosure1 extends AroundClosure {
  public D2VDContentService$AjcClosure1(Object[] args)
  {
    super(args);
  }
  public Object run(Object[] args) {
    // run ignores its own args and reads the stored state by position: target, context, id, list,
    // and the join point last in slot 4.
    Object[] state = this.state;JoinPoint joinPoint = (JoinPoint)state[4];return D2VDContentService.getVDContent_aroundBody0((D2VDContentService)state[0], (Context)state[1], (String)state[2], (List)state[3], joinPoint);
  }
}
