package com.emc.d2fs.plugins;

import java.util.Collections;
import java.util.List;

import com.emc.d2fs.dctm.plugin.IPluginAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

/** A plugin action as a plugin jar ships one: answers the name of the session's user. */
public class WhoAmIAction implements IPluginAction {
    public List<Attribute> whoAmI(D2fsContext context) throws Exception {
        Attribute user = new Attribute();
        user.setName("user");
        user.setValue(context.getSession().getLoginUserName());
        return Collections.singletonList(user);
    }
}
