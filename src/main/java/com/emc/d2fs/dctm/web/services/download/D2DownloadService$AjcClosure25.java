/*
 * Holds the state gathered for canPrintControlledView; because run must return Object, the
 * primitive boolean from canPrintControlledView_aroundBody24 is boxed through
 * Conversions.booleanObject.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure25 extends AroundClosure {

    public D2DownloadService$AjcClosure25(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(D2DownloadService.canPrintControlledView_aroundBody24((D2DownloadService)state[0],(Context)state[1],(String)state[2],(List)state[3],(JoinPoint)state[4]));
    }
}
