/*
 * Lets around advice resume loadSearchAttributes on D2SearchService: the constructor stores the
 * argument array as state, and run unpacks it by position and calls the static body method.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2SearchService$AjcClosure13 extends AroundClosure
{
    public D2SearchService$AjcClosure13(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        // Reads the captured state, not run's own args parameter.
        Object[] state = this.state;
        com.emc.d2fs.dctm.web.services.search.D2SearchService ajc$this = (D2SearchService)state[0];
        com.emc.d2fs.models.context.Context context = (Context)state[1];
        java.util.List list = (List)state[2];
        JoinPoint ajc$jp = (JoinPoint)state[3];
        return D2SearchService.loadSearchAttributes_aroundBody12(ajc$this, context, list, ajc$jp);
    }
}
