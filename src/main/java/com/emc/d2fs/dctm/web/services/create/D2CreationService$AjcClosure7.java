/*
 * Resumes an intercepted isNoCreationProfile call for around advice, replaying the context and
 * list captured at construction rather than the arguments given to run.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2CreationService$AjcClosure7
        extends AroundClosure
    {
        public D2CreationService$AjcClosure7(Object[] args) { super(args); }

        @Override
        public Object run(Object[] args) {
             Object[] state = this.state;
            // Boxing the boolean lets the result pass back through run's Object return type.
            return Conversions.booleanObject(D2CreationService.isNoCreationProfile_aroundBody6((D2CreationService)state[0],(Context)state[1],(List)state[2],(JoinPoint)state[3]));
        }
    }
