/*
 * Wraps one D2DictionaryService.getDictionaryNumberValue call as an around-advice closure over its
 * receiver, context, string and join point.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DictionaryService$AjcClosure11 extends AroundClosure {
    public D2DictionaryService$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Returns the body's result as is.
        return D2DictionaryService.getDictionaryNumberValue_aroundBody10((D2DictionaryService) this.state[0], (Context) this.state[1], (String) this.state[2], (JoinPoint) this.state[3]);
    }
}
