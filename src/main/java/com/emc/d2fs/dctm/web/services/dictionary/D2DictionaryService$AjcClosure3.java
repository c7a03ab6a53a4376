/*
 * Wraps one D2DictionaryService.importDictionary call as an around-advice closure over its
 * receiver, context, three strings, a DataHandler and the join point.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.d2fs.models.context.Context;

import javax.activation.DataHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DictionaryService$AjcClosure3 extends AroundClosure {
    public D2DictionaryService$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // The body returns nothing, so run always returns null.
        D2DictionaryService.importDictionary_aroundBody2((D2DictionaryService) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], (String) this.state[4], (DataHandler) this.state[5], (JoinPoint) this.state[6]);
        return null;
    }
}
