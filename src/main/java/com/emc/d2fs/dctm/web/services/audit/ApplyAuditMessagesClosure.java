/*
 * Adapts the apply-audit-messages call to the closure the session aspect runs. It unpacks the
 * six-slot state array built by D2AuditService.applyAuditMessages, runs the real body and boxes
 * its boolean result.
 */
package com.emc.d2fs.dctm.web.services.audit;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApplyAuditMessagesClosure extends AroundClosure {
    public ApplyAuditMessagesClosure(final Object[] args) {
        super(args);
    }

    @Override
    public Object run(final Object[] args) {
        final Object[] state = this.state;
        return Conversions.booleanObject(D2AuditService.applyAuditMessagesBody((D2AuditService) state[0],
                (Context) state[1], (String) state[2], (String) state[3], (List) state[4], (JoinPoint) state[5]));
    }
}
