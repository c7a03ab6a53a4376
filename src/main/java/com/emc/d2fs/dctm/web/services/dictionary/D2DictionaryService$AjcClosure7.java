/*
 * Wraps one D2DictionaryService.getExportDictionaryUrl call as an around-advice closure over its
 * receiver, context, three strings and join point.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DictionaryService$AjcClosure7 extends AroundClosure {
    public D2DictionaryService$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Slot indexes 0 to 5 must match the order in which the service fills the state array.
        return D2DictionaryService.getExportDictionaryUrl_aroundBody6((D2DictionaryService) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], (String) this.state[4], (JoinPoint) this.state[5]);
    }
}
