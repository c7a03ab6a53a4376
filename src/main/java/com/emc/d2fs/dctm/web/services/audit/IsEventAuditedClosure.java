/*
 * Closure handed to the session aspect for isEventAudited. When run, it unpacks the five-slot
 * state array in the order the service built it and returns the body's boolean boxed.
 */
package com.emc.d2fs.dctm.web.services.audit;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IsEventAuditedClosure extends AroundClosure {
    public IsEventAuditedClosure(final Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        return Conversions.booleanObject(D2AuditService.isEventAuditedBody((D2AuditService) state[0],
                (Context) state[1], (String) state[2], (String) state[3], (JoinPoint) state[4]));
    }
}
