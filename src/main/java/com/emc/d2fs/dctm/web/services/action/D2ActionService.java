/*
 * Runs a plugin action named by the "eService" and "eMethod" request parameters. It finds an
 * IPluginAction class by simple name and instantiates it. It then reflectively calls the named
 * method, which must take one D2fsContext and return List<Attribute>. If the parameters are
 * missing, no class matches, the return type differs or reflection fails, the incoming attributes
 * are returned unchanged and reflective failures are logged at debug level. Exceptions thrown
 * inside the action itself are passed on to the caller.
 */
package com.emc.d2fs.dctm.web.services.action;

import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.plugin.IPluginAction;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IActionService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Set;

public class D2ActionService extends D2fsAbstractService implements IActionService
{
    @Override
    @InjectSession
    public List<Attribute> handlePluginAction(Context context, List<Attribute> attributes) throws Exception
    {
        // missing parameters means no plugin action should be performed
        D2fsContext d2fsContext = (D2fsContext) context;
        // The parser must be built from these attributes before any parameter is read.
        d2fsContext.setParameterParser(attributes);
        ParameterParser parameterParser = d2fsContext.getParameterParser();
        String genService = parameterParser.getStringParameter("eService");
        String genAction = parameterParser.getStringParameter("eMethod");
        if (genService == null || genAction == null)
            return attributes;

        try
        {
            Method method = null;
            String interfaceName = IPluginAction.class.getName();
            // The class search uses only the simple name: "pkg.MyAction" is searched as "MyAction"
            // among IPluginAction implementations.
            int pos = genService.lastIndexOf(".");
            String simpleName = genService;
            if (pos != -1)
                simpleName = genService.substring(pos + 1);
            Set<String> classNames = ClassUtil.searchClassesByNameAndInterface(simpleName, IPluginAction.class);
            if (!classNames.isEmpty())
            {
                LOG.debug("{} action(s) may match the interface {}", classNames.size(), interfaceName);
                // The first candidate whose full name contains the requested string replaces it.
                // If none does, getMigrateClass receives the value exactly as sent.
                for (String className : classNames)
                {
                    if (className.contains(genService))
                    {
                        genService = className;
                        break;
                    }
                }

                Class<?> clazz = ClassUtil.getMigrateClass(genService);
                // This needs an accessible no-argument constructor; otherwise the
                // InstantiationException or IllegalAccessException handlers below log it and the
                // input is returned.
                IPluginAction iPluginAction = (IPluginAction) clazz.newInstance();
                // getDeclaredMethod sees only methods declared on this class itself, not inherited
                // ones, and requires exactly one parameter of type D2fsContext.
                method = iPluginAction.getClass().getDeclaredMethod(genAction, D2fsContext.class);
                Type genericReturnType = method.getGenericReturnType();
                // A raw List, or a List of any element type other than Attribute, skips the call
                // and falls through to return the input attributes.
                if (genericReturnType instanceof ParameterizedType
                    && ((Class<?>) ((ParameterizedType) genericReturnType).getRawType()).getName()
                        .equals(List.class.getName()))
                {
                    for (Type type : ((ParameterizedType) genericReturnType).getActualTypeArguments())
                    {
                        if (type instanceof Class<?> && ((Class<?>) type).getName().equals(Attribute.class.getName()))
                        {
                            @SuppressWarnings("unchecked")
                            List<Attribute> result = (List<Attribute>) method.invoke(iPluginAction, d2fsContext);
                            return result;
                        }
                    }
                }
            }
            else
            {
                LOG.debug("Class {} not found, using the marker interface {}", genService,
                    IPluginAction.class.getName());
            }
        }
        catch (ClassNotFoundException cnfe)
        {
            LOG.debug("Class {} not found, it must implement {}", genService, IPluginAction.class.getName());
        }
        catch (InstantiationException ie)
        {
            LOG.debug("Class cannot be instantiated", ie);
        }
        catch (IllegalAccessException iae)
        {
            LOG.debug("Class/Method cannot be accessed", iae);
        }
        catch (SecurityException se)
        {
            LOG.debug("Method has security issue", se);
        }
        catch (NoSuchMethodException nsme)
        {
            LOG.debug("Method with signature: 'public List<Attribute> {}(D2fsContext)' does not exist", genAction);
        }
        catch (InvocationTargetException ite)
        {
            LOG.debug("Method invocation results in an exception", ite);
            // The action's own exception is unwrapped so callers see it directly; a cause that is
            // not an Exception, such as an Error, leaves the wrapper to be thrown.
            if (ite.getCause() instanceof Exception)
                throw (Exception) ite.getCause();
            throw ite;
        }

        // Reached when no class matches, the return type is not List<Attribute>, or a reflective
        // step failed.
        return attributes;
    }
}
