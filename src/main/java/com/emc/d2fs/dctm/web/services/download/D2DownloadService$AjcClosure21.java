/*
 * Holds the state gathered for getExtractUrls and, when run, passes the service, context, four
 * Strings and a raw List to getExtractUrls_aroundBody20.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure21 extends AroundClosure {

    public D2DownloadService$AjcClosure21(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return D2DownloadService.getExtractUrls_aroundBody20((D2DownloadService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],(String)state[5],(List)state[6],(JoinPoint)state[7]);
    }
}
