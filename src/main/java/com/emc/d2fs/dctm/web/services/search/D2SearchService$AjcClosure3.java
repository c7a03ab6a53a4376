/*
 * Resumes runQueryFormSearch for around advice: run unpacks the stored service, context, doctype,
 * docbase list and join point, calls the static body method and returns its result.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2SearchService$AjcClosure3 extends AroundClosure
{
    public D2SearchService$AjcClosure3(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        com.emc.d2fs.dctm.web.services.search.D2SearchService ajc$this = (D2SearchService)state[0];
        Context context = (Context)state[1];
        String sqmSearchDoctype = (String)state[2];
        List docbasesToSearch = (List)state[3];
        JoinPoint ajc$jp = (JoinPoint)state[4];
        // run must return Object, so the body's primitive boolean result is boxed into a Boolean
        // here.
        return Conversions.booleanObject(D2SearchService.runQueryFormSearch_aroundBody2(ajc$this, context, sqmSearchDoctype, docbasesToSearch, ajc$jp));
    }
}
