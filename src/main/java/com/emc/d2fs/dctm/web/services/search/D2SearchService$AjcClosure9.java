/*
 * Resumes getSearchAssistanceValues for around advice: run unpacks the stored service, context,
 * list, two strings and join point by index and returns the static body method's result.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2SearchService$AjcClosure9 extends AroundClosure
{
    public D2SearchService$AjcClosure9(Object[] args) {
        super(args);
    }
    
    public Object run(Object[] args) {
        Object[] state = this.state;
        com.emc.d2fs.dctm.web.services.search.D2SearchService ajc$this = (D2SearchService)state[0];
        Context context = (Context)state[1];
        List list = (List)state[2];
        String string1 = (String)state[3];
        String string2 = (String)state[4];
        // A state array shorter than six slots fails here with ArrayIndexOutOfBoundsException.
        JoinPoint ajc$jp = (JoinPoint)state[5];
        return D2SearchService.getSearchAssistanceValues_aroundBody8(ajc$this, context, list, string1, string2, ajc$jp);
    }
}
