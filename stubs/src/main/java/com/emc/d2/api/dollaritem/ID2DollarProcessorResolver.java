/* Stand-in for the D2 core library: a processor giving the value of one $-keyword (class
   com.emc.d2.api.dollaritem.processor.D2DollarProcessor<KEYWORD>), with the separators of its optional parameter. */
package com.emc.d2.api.dollaritem;

import com.seldevia.fc.common.DfException;

public interface ID2DollarProcessorResolver {
    Object getValue(String name, D2DollarDataResolver dataResolver) throws DfException;

    String getStartSeparatorForParameter();

    String getEndSeparatorForParameter();
}
