/*
 * Resumes getLastSearchQueryTerm for around advice by unpacking the constructor's state array and
 * passing it to the static body method.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2SearchService$AjcClosure15 extends AroundClosure
{
    public D2SearchService$AjcClosure15(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Index order must match the array handed to the constructor, or the casts fail.
        com.emc.d2fs.dctm.web.services.search.D2SearchService ajc$this = (D2SearchService)state[0];
        Context context = (Context)state[1];
        JoinPoint ajc$jp = (JoinPoint)state[2];
        return D2SearchService.getLastSearchQueryTerm_aroundBody14(ajc$this, context, ajc$jp);
    }
}
