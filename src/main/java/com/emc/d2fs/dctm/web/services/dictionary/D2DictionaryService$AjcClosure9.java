/*
 * Wraps one D2DictionaryService.getImportDictionaryUrl call as an around-advice closure over its
 * receiver, context, two strings, a flag and join point.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DictionaryService$AjcClosure9 extends AroundClosure {
    public D2DictionaryService$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        // Slot 4 holds the boolean argument boxed, so Conversions.booleanValue unboxes it before
        // the call.
        return D2DictionaryService.getImportDictionaryUrl_aroundBody8((D2DictionaryService) this.state[0], (Context) this.state[1], (String) this.state[2], (String) this.state[3], Conversions.booleanValue(this.state[4]), (JoinPoint) this.state[5]);
    }
}
