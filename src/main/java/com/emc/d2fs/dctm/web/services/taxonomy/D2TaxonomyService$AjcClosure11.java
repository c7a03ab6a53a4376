/*
 * Lets the session aspect run the body of D2TaxonomyService.saveVersionTaxonomy from a state array
 * holding the service, context, a string, a list and the join point.
 */
package com.emc.d2fs.dctm.web.services.taxonomy;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2TaxonomyService$AjcClosure11 extends AroundClosure { 

    public D2TaxonomyService$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // The body's result is returned as it is, with no unboxing.
        return D2TaxonomyService.saveVersionTaxonomy_aroundBody10(
            (D2TaxonomyService) state[0], 
            (Context) state[1], 
            (String) state[2], 
            (List) state[3], 
            (JoinPoint) state[4]
         )
;
    }
}
