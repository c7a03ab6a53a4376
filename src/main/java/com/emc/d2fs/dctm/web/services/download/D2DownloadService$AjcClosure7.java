/*
 * Holds the state gathered for getFile and, when run, unboxes slot 4 to int through
 * Conversions.intValue before calling getFile_aroundBody6 with the join point last.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure7 extends AroundClosure {

    public D2DownloadService$AjcClosure7(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return D2DownloadService.getFile_aroundBody6((D2DownloadService)state[0],(Context)state[1],(String)state[2],(String)state[3],Conversions.intValue(state[4]),(String)state[5],(String)state[6],(JoinPoint)state[7]);
    }
}
