/*
 * Holds the fifteen-slot state gathered for checkin and, when run, hands it to
 * checkin_aroundBody0: slot 3 is cast to File, slots 7 to 11 and 13 are unboxed to boolean through
 * Conversions.booleanValue, and the join point sits last.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure1 extends AroundClosure {

    public D2DownloadService$AjcClosure1(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = this.state;
        return D2DownloadService.checkin_aroundBody0((D2DownloadService)state[0],(Context)state[1],(String)state[2],(File)state[3],(String)state[4],(String)state[5],(String)state[6],Conversions.booleanValue(state[7]),Conversions.booleanValue(state[8]),Conversions.booleanValue(state[9]),Conversions.booleanValue(state[10]),Conversions.booleanValue(state[11]),(String)state[12],Conversions.booleanValue(state[13]),(JoinPoint)state[14]);
    }
}
