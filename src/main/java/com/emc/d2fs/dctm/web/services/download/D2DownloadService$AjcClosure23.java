/*
 * Holds the state gathered for extractProperties and, when run, passes the service, context, a
 * String, a File and three Strings to extractProperties_aroundBody22.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure23 extends AroundClosure {

    public D2DownloadService$AjcClosure23(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return D2DownloadService.extractProperties_aroundBody22((D2DownloadService)state[0],(Context)state[1],(String)state[2],(File)state[3],(String)state[4],(String)state[5],(String)state[6],(JoinPoint)state[7]);
    }
}
