package com.emc.d2fs.dctm.web.services.menu;

import com.emc.d2fs.models.context.Context;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The body of D2MenuService.getMenusContentImplgetMenusContentImpl as the aspect runs it (woven by hand, as D2MenuService itself).
 */
public class GetMenusContentClosure extends AroundClosure
{
  public GetMenusContentClosure(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args) throws Throwable
  {
    Object[] state = this.state;
    return D2MenuService.getMenusContentImpl((D2MenuService) state[0], (Context) state[1], (String) state[2], (String) state[3], (List) state[4], (JoinPoint) state[5]);
  }
}
