/*
 * Resumes getSearchAttributes for around advice by unpacking the constructor's state array
 * (service, context, list, join point) by position and returning the static body method's result.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2SearchService$AjcClosure5 extends AroundClosure
{
    public D2SearchService$AjcClosure5(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        com.emc.d2fs.dctm.web.services.search.D2SearchService ajc$this = (D2SearchService)state[0];
        Context context = (Context)state[1];
        // The list is passed raw; the cast checks only that it is a List.
        List list = (List)state[2];
        JoinPoint ajc$jp = (JoinPoint)state[3];
        return D2SearchService.getSearchAttributes_aroundBody4(ajc$this, context, list, ajc$jp);
    }
}
