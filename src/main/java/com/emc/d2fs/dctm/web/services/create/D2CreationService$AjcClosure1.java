/*
 * Holds an intercepted createProperties call so around advice can resume it later; run ignores its
 * own arguments and replays the ones stored in state at construction.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure1
        extends AroundClosure
    {
        public D2CreationService$AjcClosure1(Object[] args) { super(args); }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // The slots are read in a fixed order: target, context, list, then join point.
            return D2CreationService.createProperties_aroundBody0((D2CreationService)state[0],(Context)state[1],(List)state[2],(JoinPoint)state[3]);
        }
    }
