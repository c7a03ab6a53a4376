/*
 * Holds the state gathered by getLinksCount and, when run, passes the service, context, object id
 * and join point in those slots to getLinksCount_aroundBody4, returning its Integer.
 */
package com.emc.d2fs.dctm.web.services.document;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2LinkedDocumentService$AjcClosure5 extends AroundClosure {

    public D2LinkedDocumentService$AjcClosure5(Object[] state) {
        super(state);
    }

    public java.lang.Object run(java.lang.Object[] args) {
        Object[] state = (Object[])this.state;
        return D2LinkedDocumentService.getLinksCount_aroundBody4((D2LinkedDocumentService)state[0],(Context)state[1],(String)state[2],(JoinPoint)state[3]);
    }
}
