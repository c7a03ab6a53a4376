/* Stand-in for the D2 core library: the templates of D2: documents marked as templates (a_is_template) or filed in
   the /Templates cabinet, by name; a template is the document itself, seen as an ID2Template. */
package com.emc.d2.api.config.modules.template;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class D2Template {
    public static final String TEMPLATES_CABINET = "/Templates";

    private D2Template() {
    }

    /** The template of that name (current version), or null. */
    public static ID2Template getInstanceByName(IDfSession session, String name) throws DfException {
        if (name == null) {
            return null;
        }
        IDfPersistentObject result = session.getObjectByQualification("dm_sysobject where object_name = "
                + D2ConfigReader.quote(name) + " and a_is_template = true");
        if (result == null && session.getFolderByPath(TEMPLATES_CABINET) != null) {
            result = session.getObjectByQualification("dm_sysobject where object_name = " + D2ConfigReader.quote(name)
                    + " and folder(" + D2ConfigReader.quote(TEMPLATES_CABINET) + ", descend)");
        }
        return result instanceof IDfSysObject ? asTemplate((IDfSysObject) result) : null;
    }

    /** The document as a template: every call goes to the document. */
    static ID2Template asTemplate(final IDfSysObject document) {
        if (document instanceof ID2Template) {
            return (ID2Template) document;
        }
        return (ID2Template) Proxy.newProxyInstance(ID2Template.class.getClassLoader(), new Class<?>[] { ID2Template.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("equals") && args != null && args.length == 1) {
                            return Boolean.valueOf(proxy == args[0] || document.equals(args[0]));
                        }
                        try {
                            return method.invoke(document, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }
}
