/*
 * Turns dialog-related client requests into Dialog responses that carry a type ("dialog",
 * "message", "result" or "silent") plus XML content or a value. Every public method first casts
 * the Context to D2fsContext and installs the request parameters as its parameter parser, so that
 * everything called afterwards reads from the same parsed parameters. The get, valid and cancel
 * calls look up an ID2Dialog implementation by dialog name through getD2DialogInstance, run the
 * matching phase and wrap the XML it returns. The options, taxonomy and labels calls hand the work
 * to static builders instead. Expected D2 exceptions thrown by a dialog or builder are turned into
 * responses by handleException, and any other exception propagates to the caller.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.DefaultDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2InfoException;
import com.emc.d2fs.dctm.exceptions.D2PromptException;
import com.emc.d2fs.dctm.exceptions.D2QuestionException;
import com.emc.d2fs.dctm.exceptions.D2ResultException;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.servlets.dialog.ExportValues;
import com.emc.d2fs.dctm.servlets.dialog.ImportValues;
import com.emc.d2fs.dctm.ui.GetLabels;
import com.emc.d2fs.dctm.ui.GetOptions;
import com.emc.d2fs.dctm.ui.GetTaxonomy;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IDialogService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dialog.Dialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2DialogService extends D2fsAbstractService implements IDialogService
{
    /** Object logger. */
    protected static final Logger LOG = LoggerFactory.getLogger(D2DialogService.class.getName());

    /** The groupCondition parameter. */
    public static final String PARAM_GROUP_CONDITION = "groupCondition";

    /** The groupDependency parameter. */
    public static final String PARAM_GROUP_DEPENDENCY = "groupDependency";

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Dialog getDialog(final Context context, final String id, final String dialogName, final List<Attribute> parameters) throws Exception
    {
        // The parameters must be installed before the id is added and before the dialog is
        // resolved, because the "id" entry and the dialog lookup both work on this parser.
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        
        if (id != null)
        {
            // The explicit id argument is stored as the "id" parameter, so it overrides an "id"
            // already present in the list; a null id leaves the list unchanged.
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        final ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);

        Dialog result = new Dialog();

        // A null instance means the dialog class was found but failed to load. For getDialog the
        // client then receives a failure message, while validDialog and cancelDialog below answer
        // with a success message in the same case.
        if (dialogInstance == null)
        {
            result.setType("message");
            result.setXmlContent(XmlFactory.getRootFailure().toString(true));
        }
        else
        {
            try
            {
                // The null argument goes as the second parameter of buildDialog. The type is set
                // to "dialog" before the null check, so a dialog that builds no XML still returns
                // type "dialog" with no content.
                final XmlNode xmlDialog = dialogInstance.buildDialog(d2fsContext, null);
                result.setType("dialog");

                if (xmlDialog != null)
                {
                    result.setXmlContent(xmlDialog.toString(true));
                }
            }
            catch (Exception ex)
            {
                // Expected D2 exceptions replace the partly built result with a message, result or
                // silent response. Other exceptions are rethrown out of this method.
                result = this.handleException(ex);
            }
        }

        return result;
    }
    
    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Dialog validDialog(final Context context, final String id, final String dialogName, final List<Attribute> parameters) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        
        if (id != null)
        {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        final ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);

        Dialog result = new Dialog();

        if (dialogInstance == null)
        {
            result.setType("message");
            result.setXmlContent(XmlFactory.getRootSuccess().toString(true));
        }
        else
        {
            try
            {
                // Runs the dialog's validation phase, which uses the same parsed parameters as
                // getDialog and shares its null and exception handling.
                final XmlNode xmlDialog = dialogInstance.validDialog(d2fsContext);
                result.setType("dialog");

                if (xmlDialog != null)
                {
                    result.setXmlContent(xmlDialog.toString(true));
                }
            }
            catch (Exception ex)
            {
                result = this.handleException(ex);
            }
        }

        return result;
    }
    

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Dialog cancelDialog(final Context context, final String id, final String dialogName, final List<Attribute> parameters) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        
        if (id != null)
        {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        final ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);

        Dialog result = new Dialog();

        if (dialogInstance == null)
        {
            result.setType("message");
            result.setXmlContent(XmlFactory.getRootSuccess().toString(true));
        }
        else
        {
            try
            {
                // Runs the dialog's cancel phase and follows the same wrapping rules as
                // validDialog.
                final XmlNode xmlDialog = dialogInstance.cancelDialog(d2fsContext);
                result.setType("dialog");

                if (xmlDialog != null)
                {
                    result.setXmlContent(xmlDialog.toString(true));
                }
            }
            catch (Exception ex)
            {
                result = this.handleException(ex);
            }
        }

        return result;
    }
    

    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Dialog getOptions(final Context context, final List<Attribute> parameters) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        Dialog result = new Dialog();

        try
        {
            // Option lists need no dialog class. The static builder reads everything from the
            // context's parser.
            final XmlNode xmlDialog = GetOptions.getOptions(d2fsContext);
            result.setType("dialog");

            if (xmlDialog != null)
            {
                result.setXmlContent(xmlDialog.toString(true));
            }
        }
        catch (Exception ex)
        {
            result = this.handleException(ex);
        }

        return result;
    }

    
    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Dialog getTaxonomy(final Context context, final List<Attribute> parameters) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        Dialog result = new Dialog();

        try
        {
            // Builds taxonomy XML from the installed parameters and wraps it exactly as getOptions
            // does.
            final XmlNode xmlDialog = GetTaxonomy.getTaxonomy(d2fsContext);
            result.setType("dialog");

            if (xmlDialog != null)
            {
                result.setXmlContent(xmlDialog.toString(true));
            }
        }
        catch (Exception ex)
        {
            result = this.handleException(ex);
        }

        return result;
    }

    
    /** {@inheritDoc} */
    @InjectSession
    @Override
    public Dialog getLabels(final Context context, final List<Attribute> parameters) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        Dialog result = new Dialog();

        try
        {
            // Builds labels XML from the installed parameters and wraps it exactly as getOptions
            // does.
            final XmlNode xmlDialog = GetLabels.getLabels(d2fsContext);
            result.setType("dialog");

            if (xmlDialog != null)
            {
                result.setXmlContent(xmlDialog.toString(true));
            }
        }
        catch (Exception ex)
        {
            result = this.handleException(ex);
        }

        return result;
    }
    
    
    /** {@inheritDoc} */
    @InjectSession
    @Override
    public boolean isMemberOfGroup(final Context context, final List<Attribute> parameters) throws Exception
    {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        final ParameterParser parameterParser = d2fsContext.getParameterParser();

        // The group condition may hold dollar placeholders. These are resolved below against the
        // attribute values named in groupDependency.
        final String groupName = parameterParser.getStringParameter(PARAM_GROUP_CONDITION, null);

        LOG.debug("groupCondition : " + groupName);

        final Map<String, Object> attributes = new HashMap<>();

        final List<String> listAttrName = parameterParser.getListParameter(PARAM_GROUP_DEPENDENCY);

        LOG.debug("groupDependency : " + listAttrName);

        // Each dependency name becomes a key in the replacement map, and its value is read from a
        // parameter with the same name.
        for (String attrName : listAttrName)
        {
            // A "repeat_<name>" flag marks a repeating attribute. Its single string is split on
            // the not sign (U+00AC), so "a¬b" gives ["a", "b"], and the list is wrapped in a
            // DqlRepeatingValuesList.
            if (parameterParser.getBooleanParameter("repeat_" + attrName, false))
            {
                final String value = parameterParser.getStringParameter(attrName, "");

                List<String> listValues = StringUtil.split(value, "\u00ac");

                attributes.put(attrName, new DqlRepeatingValuesList(listValues, true));
            }
            else
            {
                // A single-valued attribute that has no parameter maps to an empty string rather
                // than being left out of the map.
                String attrValue = parameterParser.getStringParameter(attrName, "");
                attributes.put(attrName, attrValue);
            }
        }
        
        String groupResolved = D2DollarReplace.getString(groupName, attributes);

        // Only the first comma-separated entry of the resolved condition is checked. For example,
        // "grpA,grpB" tests membership in grpA alone.
        final List<String> groupResolveds = StringUtil.split(groupResolved, ",");

        // The membership check uses the repository session held by the context, so it reflects the
        // connected user.
        if (DfUserUtil.isUserInGroup(d2fsContext.getSession(), groupResolveds.get(0)))
        {
            LOG.debug("Is member of group : " + groupResolveds.get(0));
            return true;
        }

        LOG.debug("Isn't member of group : " + groupResolveds.get(0));
        return false;
    }
    
    /** {@inheritDoc} */
    @InjectSession
    @Override
    public String getExportValuesUrl(final Context context, final String format, final String separator) throws Exception
    {
        // The servlet URL already contains the credential query string, which is why the optional
        // parameters below are appended with "&" rather than "?".
        final StringBuilder url = new StringBuilder(this.buildServletUrlWithCredential(context, ExportValues.class.getSimpleName()));

        if (!StringUtil.isNullOrEmpty(format))
        {
            // Values are URL-encoded in UTF-8, so a separator of ";" is appended as
            // "&separator=%3B". Null or empty values are left out entirely.
            url.append("&format=");
            url.append(URLEncoder.encode(format, "UTF-8"));
        }

        if (!StringUtil.isNullOrEmpty(separator))
        {
            url.append("&separator=");
            url.append(URLEncoder.encode(separator, "UTF-8"));
        }

        return url.toString();
    }
    
    /** {@inheritDoc} */
    @InjectSession
    @Override
    public String getImportValuesUrl(final Context context, final String separator) throws Exception
    {
        // Builds the same kind of credentialed URL as getExportValuesUrl, for the import servlet,
        // and accepts only the separator option.
        final StringBuilder url = new StringBuilder(this.buildServletUrlWithCredential(context, ImportValues.class.getSimpleName()));

        if (!StringUtil.isNullOrEmpty(separator))
        {
            url.append("&separator=");
            url.append(URLEncoder.encode(separator, "UTF-8"));
        }

        return url.toString();
    }

    /**
     * Dynamicaly load a class implementing ID2Dialog.<br/>
     * The returned object will be :
     * <ul>
     * <li>A ID2Dialog with the good type</li>
     * <li>The DefaultDialog if no matching class is found</li>
     * <li>null if the found class can't be loaded</li>
     * </ul>
     *
     * @param context : The current D2fsContext.
     * @param dialogName : The name of the dialog to build.
     * @return ID2Dialog or DefaultDialog or null if the class can't be loaded
     * @throws Exception : Thrown while searching or instantiating the dialog class.
     */
    private ID2Dialog getD2DialogInstance(final Context context, String dialogName) throws Exception
    {
        ID2Dialog result = null;
        Class<ID2Dialog> dialogClass = null;

        try
        {
            // The normalized name is used both for the class search and as the dialog name set on
            // the instance, so both see the same form.
            dialogName = StringUtil.getJavaName(dialogName);

            Set<String> classes = ClassUtil.searchClassesByNameAndInterface(dialogName, ID2Dialog.class);

            if (classes != null && !classes.isEmpty())
            {
                // When several classes match, the first one taken from the returned set is used,
                // so the choice depends on that set's iteration order.
                final String dialogClassname = new ArrayList<>(classes).get(0);

                // A ClassNotFoundException here is caught below and leaves the result null. That
                // null is the case getDialog reports as a failure.
                dialogClass = (Class<ID2Dialog>) Class.forName(dialogClassname);
            }

            if (dialogClass == null)
            {
                // When no class matches, a DefaultDialog is created under the requested name
                // instead of returning null.
                result = new DefaultDialog();
                ((DefaultDialog) result).setDialogName(dialogName);
            }
            else
            {
                // Instantiation needs an accessible no-argument constructor, and errors other than
                // ClassNotFoundException propagate to the caller. The found class must also extend
                // AbstractDialog for the name to be set.
                result = dialogClass.newInstance();
                
                ((AbstractDialog) result).setDialogName(dialogName);
            }
        }
        catch (ClassNotFoundException e)
        {
            // The error is only logged, and null is returned.
            LOG.error("{}", e);
        }

        return result;
    }

    /**
     * Handle different exceptions in order to build response in the D2 client.
     *
     * @param ex : The generated exception.
     * @return Dialog : If ex is a kind of expected exception in order to send
     * response correctly in the D2 client.
     * @throws Exception : If this's an unspecified exception.
     */
    private Dialog handleException(final Exception ex) throws Exception
    {
        final Dialog result = new Dialog();

        // Each of these six exception types is cast to ID2fsXmlException, so each must implement
        // it to be rendered as XML.
        if (ex instanceof D2ConfirmException
                || ex instanceof D2FailureException
                || ex instanceof D2InfoException
                || ex instanceof D2PromptException
                || ex instanceof D2QuestionException
                || ex instanceof D2WarningException)
        {
            result.setType("message");
            result.setXmlContent(((ID2fsXmlException) ex).toXmlNode().toString(true));
        }
        else if (ex instanceof D2ResultException)
        {
            // A result exception carries a plain value rather than XML, and that value is passed
            // back unchanged.
            result.setType("result");
            result.setValue(((D2ResultException) ex).getValue());
        }
        else if (ex instanceof D2SilentException)
        {
            // A silent exception still carries XML, and the "silent" type tells the client how to
            // treat it.
            result.setType("silent");
            result.setXmlContent(((D2SilentException) ex).toXmlNode().toString(true));
        }
        else
        {
            // The same exception object is rethrown, so callers see the original type and stack
            // trace.
            throw ex;
        }

        return result;
    }

}
