/*
 * Resumes an intercepted isNoContentAuthorized call for around advice by replaying the arguments
 * stored at construction through the static body method.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

 public class D2CreationService$AjcClosure5
    extends AroundClosure
  {
     public D2CreationService$AjcClosure5(Object[] args) { super(args); }

     @Override
     public Object run(Object[] args) {
         Object[] state = this.state;
         // The primitive boolean result is boxed because run must return an Object.
         return Conversions.booleanObject(D2CreationService.isNoContentAuthorized_aroundBody4((D2CreationService)state[0],(Context)state[1],(String)state[2],(JoinPoint)state[3]));
     }
 }
