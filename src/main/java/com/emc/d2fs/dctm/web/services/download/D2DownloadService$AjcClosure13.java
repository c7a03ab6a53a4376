/*
 * Holds the state gathered for getDownloadUrls and, when run, passes the service, context, a
 * String and a raw List to getDownloadUrls_aroundBody12.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure13 extends AroundClosure {

    public D2DownloadService$AjcClosure13(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return D2DownloadService.getDownloadUrls_aroundBody12((D2DownloadService)state[0],(Context)state[1],(String)state[2],(List)state[3],(JoinPoint)state[4]);
    }
}
