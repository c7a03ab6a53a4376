package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of D2BrowserService.getBrowserContent as the aspect runs it (woven by hand, as D2BrowserService itself).
 */
public class GetBrowserContentClosure extends AroundClosure
{
  public GetBrowserContentClosure(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args) throws Throwable
  {
    Object[] state = this.state;
    return D2BrowserService.getBrowserContentBody((D2BrowserService) state[0], (Context) state[1], (String) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
  }
}
