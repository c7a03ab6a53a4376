/*
 * Lets the session aspect run the body of D2TaxonomyService.getExportTaxonomyUrl from a state
 * array holding the service, context, three strings and the join point, in that order.
 */
package com.emc.d2fs.dctm.web.services.taxonomy;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2TaxonomyService$AjcClosure7 extends AroundClosure { 

    public D2TaxonomyService$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body's result is passed back unchanged as Object.
        return D2TaxonomyService.getExportTaxonomyUrl_aroundBody6(
            (D2TaxonomyService) state[0], 
            (Context) state[1], 
            (String) state[2], 
            (String) state[3], 
            (String) state[4], 
            (JoinPoint) state[5]
         )
;
    }
}
