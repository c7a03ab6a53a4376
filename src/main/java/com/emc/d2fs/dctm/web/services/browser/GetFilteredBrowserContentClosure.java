package com.emc.d2fs.dctm.web.services.browser;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetFilteredBrowserContentClosure extends AroundClosure {
    public GetFilteredBrowserContentClosure(final Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        return D2BrowserService.getFilteredBrowserContentBody((D2BrowserService) state[0], (Context) state[1], (String) state[2],
                (String) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    }
}
