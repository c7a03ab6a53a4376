package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of D2BrowserService.getFilteredBrowserContent as the aspect runs it (woven by hand, as D2BrowserService itself).
 */
public class GetFilteredBrowserContentClosure extends AroundClosure
{
  public GetFilteredBrowserContentClosure(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args) throws Throwable
  {
    Object[] state = this.state;
    return D2BrowserService.getFilteredBrowserContentBody((D2BrowserService) state[0], (Context) state[1], (String) state[2], (String) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
  }
}
