/*
 * Resumes createSearchCategory for around advice by unpacking the constructor's state array by
 * position and calling the static body method with it.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2SearchService$AjcClosure17 extends AroundClosure
{
    public D2SearchService$AjcClosure17(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        com.emc.d2fs.dctm.web.services.search.D2SearchService ajc$this = (D2SearchService)state[0];
        Context context = (Context)state[1];
        // The two strings are passed in stored order, so swapping indexes 2 and 3 silently swaps
        // the body method's arguments.
        String string1 = (String)state[2];
        String string2 = (String)state[3];
        java.util.List list = (List)state[4];
        JoinPoint ajc$jp = (JoinPoint)state[5];
        return D2SearchService.createSearchCategory_aroundBody16(ajc$this, context, string1, string2, list, ajc$jp);
    }
}
