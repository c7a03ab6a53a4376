/*
 * Lets the session aspect run the body of D2TaxonomyService.importTaxonomy from captured state,
 * read by position: service, context, three strings, a DataHandler and the join point.
 */
package com.emc.d2fs.dctm.web.services.taxonomy;

import com.emc.d2fs.models.context.Context;

import javax.activation.DataHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2TaxonomyService$AjcClosure3 extends AroundClosure { 

    public D2TaxonomyService$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        D2TaxonomyService.importTaxonomy_aroundBody2(
            (D2TaxonomyService) state[0], 
            (Context) state[1], 
            (String) state[2], 
            (String) state[3], 
            (String) state[4], 
            (DataHandler) state[5], 
            (JoinPoint) state[6]
         )
;
    // The body returns nothing, so run returns null to satisfy its Object return type.
    return null;
    }
}
