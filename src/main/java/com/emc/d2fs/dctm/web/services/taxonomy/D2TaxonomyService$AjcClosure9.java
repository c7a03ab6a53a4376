/*
 * Lets the session aspect run the body of D2TaxonomyService.getImportTaxonomyUrl from a state
 * array holding the service, context, two strings, a flag and the join point.
 */
package com.emc.d2fs.dctm.web.services.taxonomy;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2TaxonomyService$AjcClosure9 extends AroundClosure { 

    public D2TaxonomyService$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 4 holds a boxed Boolean because the state array stores Objects.
        // Conversions.booleanValue unboxes it for the body's boolean parameter.
        return D2TaxonomyService.getImportTaxonomyUrl_aroundBody8(
            (D2TaxonomyService) state[0], 
            (Context) state[1], 
            (String) state[2], 
            (String) state[3], 
            Conversions.booleanValue(state[4]), 
            (JoinPoint) state[5]
         )
;
    }
}
