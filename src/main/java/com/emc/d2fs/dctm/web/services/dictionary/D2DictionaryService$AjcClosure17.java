/*
 * Wraps one D2DictionaryService.requestDocbaseUpdate call as an around-advice closure over its
 * receiver, context, string, list and join point.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DictionaryService$AjcClosure17 extends AroundClosure {
    public D2DictionaryService$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Slot indexes 0 to 4 must match the order in which the service fills the state array.
        return D2DictionaryService.requestDocbaseUpdate_aroundBody16((D2DictionaryService) this.state[0], (Context) this.state[1], (String) this.state[2], (List) this.state[3], (JoinPoint) this.state[4]);
    }
}
