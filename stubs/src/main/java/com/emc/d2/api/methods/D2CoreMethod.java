/* Stand-in for the D2 core library: the D2 core method, run on an object after it is created, imported, moved or
   copied: it applies the D2 configurations that hold for the object: naming (D2 naming configuration), automatic
   linking (the folders of the D2 link configurations) and security (D2 security configuration), in that order, and
   saves the object when one of them changed it. Arguments: "-id" (IDfId or id text) of the object; "-naming",
   "-autolink", "-security" (Boolean or "true"/"false", true when absent) choose what is applied. The arguments may
   also come from a c6_method_return object ("-method_return_id", as the mass update hands them): its "-id" then
   names one or more objects (ids joined by \u00ac), each one applied in turn. */
package com.emc.d2.api.methods;

import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2CoreMethod extends D2Method {
    public static final String ARG_ID = "-id";
    public static final String ARG_NAMING = "-naming";
    public static final String ARG_AUTOLINK = "-autolink";
    public static final String ARG_SECURITY = "-security";

    @Override
    protected String[] getArgumentNames() {
        return new String[] {ARG_NAMING, ARG_AUTOLINK, ARG_SECURITY};
    }

    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) throws DfException {
        Object returnId = arguments.get("-method_return_id");
        if (returnId != null) {
            IDfPersistentObject parameters = session.getObject(returnId instanceof IDfId ? (IDfId) returnId
                : new DfId(returnId.toString().trim()));
            Map<String, Object> args = new HashMap<String, Object>(arguments);
            for (int i = 0; i < parameters.getValueCount("parameter_name"); i++) {
                args.put(parameters.getRepeatingString("parameter_name", i),
                    parameters.getRepeatingString("parameter_value", i));
            }
            args.remove("-method_return_id");
            if (args.get(ARG_ID) == null) {
                return execute(session, args);
            }
            StringBuilder messages = new StringBuilder();
            for (String id : String.valueOf(args.get(ARG_ID)).split("\u00ac")) {
                args.put(ARG_ID, id);
                messages.append(messages.length() == 0 ? "" : "; ").append(execute(session, args));
            }
            return messages.toString();
        }
        Object id = arguments.get(ARG_ID);
        if (id == null || id.toString().trim().length() == 0) {
            throw new DfException("D2_CORE_METHOD_E_NO_ID", "The D2 core method needs the argument " + ARG_ID, null, null);
        }
        IDfId objectId = id instanceof IDfId ? (IDfId) id : new DfId(id.toString().trim());
        IDfPersistentObject object = session.getObject(objectId);
        if (!(object instanceof IDfSysObject)) {
            throw new DfException("D2_CORE_METHOD_E_NOT_SYSOBJECT", "The object " + objectId + " is not a sysobject",
                null, null);
        }
        IDfSysObject sysObject = (IDfSysObject) object;
        List<String> applied = new ArrayList<String>();
        if (flag(arguments, ARG_NAMING) && D2NamingConfig.apply(sysObject, false)) {
            sysObject.saveLock();
            applied.add("naming");
        }
        if (flag(arguments, ARG_AUTOLINK) && D2AutoLink.apply(sysObject)) {
            sysObject.saveLock();
            applied.add("autolink");
        }
        if (flag(arguments, ARG_SECURITY) && D2AclConfig.apply(sysObject)) {
            sysObject.saveLock();
            applied.add("security");
        }
        return applied.isEmpty() ? "Nothing to apply to " + objectId : "Applied to " + objectId + ": " + applied;
    }

    private static boolean flag(Map<String, ?> arguments, String name) {
        Object value = arguments.get(name);
        return value == null || (value instanceof Boolean ? ((Boolean) value).booleanValue()
            : !"false".equalsIgnoreCase(value.toString().trim()));
    }
}
