/*
 * Resumes sendMail on D2SendmailService for around advice: run passes the ten stored state slots
 * straight to the static body method and returns null.
 */
package com.emc.d2fs.dctm.web.services.sendmail;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2SendmailService$AjcClosure1 extends AroundClosure
{
    public D2SendmailService$AjcClosure1(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 6 holds a boxed flag that Conversions.booleanValue turns back into a boolean.
        D2SendmailService.sendMail_aroundBody0((D2SendmailService)state[0], (Context)state[1], (List)state[2], (List)state[3], (String)state[4], (String)state[5], Conversions.booleanValue(state[6]), (String)state[7], state[8], (JoinPoint)state[9]);
        return null;
    }
}
