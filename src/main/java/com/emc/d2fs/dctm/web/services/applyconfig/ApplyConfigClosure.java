package com.emc.d2fs.dctm.web.services.applyconfig;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of D2ApplyConfigService.applyConfig as the aspect runs it (woven by hand, as D2ApplyConfigService itself).
 */
public class ApplyConfigClosure extends AroundClosure
{
  public ApplyConfigClosure(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args) throws Throwable
  {
    Object[] state = this.state;
    D2ApplyConfigService.applyConfigBody((D2ApplyConfigService) state[0], (Context) state[1], (String) state[2], (Boolean) state[3], (Boolean) state[4], (Boolean) state[5], (JoinPoint) state[6]);
    return null;
  }
}
