/*
 * Holds the ten-slot state gathered for getUploadUrls and, when run, unboxes slot 5 to int through
 * Conversions.intValue, casts the other slots, and returns getUploadUrls_aroundBody14's result.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure15 extends AroundClosure {

    public D2DownloadService$AjcClosure15(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return D2DownloadService.getUploadUrls_aroundBody14((D2DownloadService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],Conversions.intValue(state[5]),(String)state[6],(String)state[7],(String)state[8],(JoinPoint)state[9]);
    }
}
