/*
 * Replays an intercepted getUIMaxSize call for around advice: the constructor keeps the seven
 * captured values in state, and run passes them back unchanged to the static body method.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2CreationService$AjcClosure13
        extends AroundClosure
    {
        public D2CreationService$AjcClosure13(Object[] args) { super(args); }

        @Override
        public Object run(Object[] args) {
            Object[] state = this.state;
            // The cast at each index must match what was stored there, or run throws
            // ClassCastException.
            return D2CreationService.getUIMaxSize_aroundBody12((D2CreationService)state[0],(Context)state[1],(String)state[2],(String)state[3],(String)state[4],(String)state[5],(JoinPoint)state[6]);
        }
    }
