package com.emc.d2fs.dctm.ui.conditions.dictionary;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * checks if the selected dictionnary is flagged as big by the request parameter
 */
public class IsABigDictionary implements ICondition {

    private static String PARAM_BIG_DICO = "IsABigDictionary";

    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        return context.getParameterParser().getBooleanParameter(PARAM_BIG_DICO, false);
    }

}
