/*
 * Maps a repository widget configuration object onto typed getters and setters, reading and
 * writing its attributes through methods inherited from the parent module config class. Localized
 * labels and descriptions, widget parameters and focus events are each stored as two parallel
 * repeating attributes kept aligned by index. A lookup finds the index of a key in one attribute
 * and reads the same index in the other, and each write appends to both together. Many accessors
 * check hasAttr first, so on an object lacking an attribute the getter returns a default and the
 * setter does nothing. The static factories create an unsaved object with a given name or load an
 * existing one by name.
 */
package com.emc.x3.api.config.modules.widget;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.x3.constants.widgets.X3TypeWidgets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementation of the object type <code>x3_widget_config</code>
 */
public class X3WidgetConfig extends D2ModuleConfig implements IX3WidgetConfig
{

    /**
     * Keyed by the type string of each widget type constant; each value lists the parameter names
     * that widget type uses. getMappingWidgetTypeParamNames hands out this same map, not a copy.
     */
    private static final Map<String, List<String>> MAPPING_TYPE_PARAM_NAMES;

    static
    {
        MAPPING_TYPE_PARAM_NAMES = new HashMap<String, List<String>>();

        List<String> paramNames = new ArrayList<String>();
        paramNames.add("is_breadcrumb_enabled");
        paramNames.add("content_type");
        paramNames.add("dql_content");
        paramNames.add("is_events_subscribe_overridden");
        paramNames.add("events_subscribe_onload");
        paramNames.add("is_events_publish_overridden");
        paramNames.add("events_publish_onload");
        paramNames.add("events_publish_onclick");
        paramNames.add("events_publish_ondblclick");
        MAPPING_TYPE_PARAM_NAMES.put(X3TypeWidgets.DOCGALLERY.getType(), paramNames);

        // The list type reuses the gallery's list instance, so both keys point to one list and a
        // change made through either key shows through the other.
        MAPPING_TYPE_PARAM_NAMES.put(X3TypeWidgets.DOCLIST.getType(), paramNames);

        // A new list is needed here; adding to the previous one would put start_path into the
        // gallery and list entries as well.
        paramNames = new ArrayList<String>();
        paramNames.add("start_path");
        MAPPING_TYPE_PARAM_NAMES.put(X3TypeWidgets.BROWSER.getType(), paramNames);

        paramNames = new ArrayList<String>();
        paramNames.add("is_edit_enabled");
        paramNames.add("is_refresh_enabled");
        MAPPING_TYPE_PARAM_NAMES.put(X3TypeWidgets.PROPERTIES.getType(), paramNames);
    }

    /**
     * Return the static map that gives the parameter names according to the widget type.
     * 
     * @return
     */
    public static Map<String, List<String>> getMappingWidgetTypeParamNames()
    {
        return MAPPING_TYPE_PARAM_NAMES;
    }

    /**
     * Returns the instance of {@link IX3WidgetConfig} with the given name.
     * 
     * @param session
     *        the session to manage the instance.
     * @param objectName
     *        the name of the widget.
     * @return the instance of object.
     * @exception DfException
     *            if an error was encountered with session.
     */
    public static IX3WidgetConfig getInstanceByName(IDfSession session, String objectName) throws DfException
    {
        // Looks the object up by its type and object name, then casts the result to the widget
        // interface.
        return (IX3WidgetConfig) DfSessionUtil.getObjectByName(session, X3_WIDGET_CONFIG, objectName);
    }

    /**
     * Creates a new instance of {@link IX3WidgetConfig} object.
     * 
     * @param session
     *        the session to manage the instance.
     * @param objectName
     *        the name of the widget to create.
     * @return new instance of {@link IX3WidgetConfig} object.
     * @throws DfException
     *         if an error was encountered with session.
     */
    public static IX3WidgetConfig newObject(IDfSession session, String objectName) throws DfException
    {
        // The object exists only in the session at this point; the caller must save it for the
        // name to persist.
        IX3WidgetConfig result = (IX3WidgetConfig) session.newObject(X3_WIDGET_CONFIG);
        ((IDfPersistentObject) result).setString(DfDocbaseConstants.OBJECT_NAME, objectName);
        return result;
    }

    @Override
    public String getPreviewImage() throws DfException
    {
        return getString(PREVIEW_IMAGE);
    }

    @Override
    public String getLabel(String locale) throws DfException
    {
        String result = null;
        // A null or empty locale falls back to "en"; otherwise only the first two characters are
        // kept, so "en_US" and "en" resolve to the same entry.
        if (locale == null || locale.length() == 0)
            locale = Locale.ENGLISH.getLanguage();
        else
            locale = locale.substring(0, 2);

        if (locale != null)
        {
            // findString returns the position of the locale in the locale attribute, or -1; the
            // label at that same position is the translation, and null is returned when none
            // exists.
            int index = findString(LABEL_LOCALE, locale);
            if (index != -1)
            {
                result = getRepeatingString(LABEL_VALUE, index);
            }
        }
        return result;
    }

    @Override
    public void setLabel(String locale, String label) throws DfException
    {
        if (locale != null && label != null)
        {
            // Trimming makes "fr_FR" update an existing "fr" entry instead of adding a second one;
            // shorter locales are used as given.
            if (locale.length() > 2)
                locale = locale.substring(0, 2);
            int pos = findString(LABEL_LOCALE, locale);
            if (pos == -1)
            {
                // Appending to both attributes in one step keeps them the same length, so a
                // locale's index always points to its label.
                appendString(LABEL_VALUE, label);
                appendString(LABEL_LOCALE, locale);
            }
            else
            {
                // For a known locale only the value is overwritten. A null locale or label makes
                // the whole call do nothing.
                setRepeatingString(LABEL_VALUE, pos, label);
            }
        }
    }

    @Override
    public String getDescription(String locale) throws DfException
    {
        String result = null;
        if (locale == null || locale.length() == 0)
            locale = Locale.ENGLISH.getLanguage();
        else
            locale = locale.substring(0, 2);

        // Same index lookup as getLabel, applied to the description attributes; returns null when
        // the locale has no entry.
        int index = findString(DESC_LOCALE, locale);
        if (index != -1)
        {
            result = getRepeatingString(DESC_VALUE, index);
        }
        return result;
    }

    @Override
    public void setDescription(String locale, String desc) throws DfException
    {
        if (locale != null && desc != null)
        {
            if (locale.length() > 2)
                locale = locale.substring(0, 2);
            int pos = findString(DESC_LOCALE, locale);
            if (pos == -1)
            {
                // Value and locale are appended together so the description at each index stays
                // paired with its locale.
                appendString(DESC_VALUE, desc);
                appendString(DESC_LOCALE, locale);
            }
            else
            {
                setRepeatingString(DESC_VALUE, pos, desc);
            }
        }
    }

    @Override
    public List<String> getChannelNames() throws DfException
    {
        List<String> result = new ArrayList<String>();
        // A non-empty single channel_name wins and is returned as a one-element list, ignoring
        // channel_names; otherwise the repeating values are copied in order, and the list is empty
        // when neither attribute holds data.
        if (hasAttr(CHANNEL_NAME)) {
            String value = getString(CHANNEL_NAME);
            if ( !StringUtil.isNullOrEmpty(value)) {
                result.add(value);
                return result;
            }
        }
        if (hasAttr(CHANNEL_NAMES)) {
            int count = getValueCount(CHANNEL_NAMES);
            for (int i = 0; i < count; i++)
            {
                result.add(getRepeatingString(CHANNEL_NAMES, i));
            }
        }
        return result;
    }

    @Override
    public String getWidgetUrl() throws DfException
    {
        return getString(WIDGET_URL);
    }

    @Override
    public void setChannelNames(List<String> channelNames) throws DfException
    {
        if (hasAttr(CHANNEL_NAME)) {
            // Clearing the single value lets the next getChannelNames read fall through to the
            // repeating attribute.
            setString(CHANNEL_NAME, null);
        }
        if (hasAttr(CHANNEL_NAMES)) {
            // The list replaces the stored names entirely rather than extending them.
            removeAll(CHANNEL_NAMES);
            for (int i = 0; i < channelNames.size(); i++)
            {
                appendString(CHANNEL_NAMES, channelNames.get(i));
            }
        }
    }

    @Override
    public void setWidgetUrl(String widgetUrl) throws DfException
    {
        setString(WIDGET_URL, widgetUrl);
    }

    @Override
    public String getWidgetType() throws DfException
    {
        return getString(WIDGET_TYPE);
    }

    @Override
    public void setWidgetType(String widgetType) throws DfException
    {
        setString(WIDGET_TYPE, widgetType);
    }

    @Override
    public void setPreviewImage(String previewImage) throws DfException
    {
        setString(PREVIEW_IMAGE, previewImage);
    }

    @Override
    public String getQueryFormName() throws DfException
    {
        // Returns null when the object type lacks the attribute; the matching setter ignores the
        // call in that case.
        if(hasAttr(QUERY_FORM_NAME)) {
            return getString(QUERY_FORM_NAME);
        }
        return null;
    }

    @Override
    public void setQueryFormName(String queryFormName) throws DfException
    {
        if(hasAttr(QUERY_FORM_NAME)) {
            setString(QUERY_FORM_NAME, queryFormName);
        }
    }

    @Override
    public boolean isOaj() throws DfException
    {
        // Defaults to false when the attribute is absent.
        if(hasAttr(IS_OAJ)) {
            return getBoolean(IS_OAJ);
        }
        return false;
    }

    @Override
    public void setOaj(boolean oaj) throws DfException
    {
        if(hasAttr(IS_OAJ)) {
            setBoolean(IS_OAJ, oaj);
        }
    }

    @Override
    public void setParameters(Map<String, String> params) throws DfException
    {
        // A null map changes nothing. Otherwise both attributes are cleared and rebuilt in the
        // map's iteration order; entries with null values are skipped as whole pairs, so {a=1,
        // b=null} stores only a/1.
        if(params != null && hasAttr(PARAM_NAME) && hasAttr(PARAM_VALUE)) {
            removeAll(PARAM_NAME);
            removeAll(PARAM_VALUE);
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String value = entry.getValue();
                if(value != null) {
                    appendString(PARAM_NAME, entry.getKey());
                    appendString(PARAM_VALUE, value);
                }
            }
        }
    }

    @Override
    public Map<String, String> getParameters() throws DfException
    {
        Map<String, String> params = null;
        // Returns null rather than an empty map when either attribute is missing.
        if(hasAttr(PARAM_NAME) && hasAttr(PARAM_VALUE)) {
            int nameCount = getValueCount(PARAM_NAME);
            params = new HashMap<String, String>(nameCount);
            int valueCount = getValueCount(PARAM_VALUE);
            // The loop stops at the shorter attribute so unmatched trailing entries are ignored;
            // if a name repeats, the value at the later index wins in the map.
            for(int i = 0; i < valueCount && i < nameCount; i++) {
                params.put(getRepeatingString(PARAM_NAME, i), getRepeatingString(PARAM_VALUE, i));
            }
        }
        return params;
    }

    @Override
    public String getParameterNames() throws DfException
    {
        String result = null;
        if(hasAttr(PARAM_NAME)) {
            result = getAllRepeatingStrings(PARAM_NAME, "\u00AC");
        }
        return result;
    }

    @Override
    public String getParameterValue(String paramName) throws DfException
    {
        String result = null;
        if(!StringUtil.isNullOrEmpty(paramName) && hasAttr(PARAM_NAME) && hasAttr(PARAM_VALUE)) {
            // The value is taken from the index of the first matching name.
            int index = findString(PARAM_NAME, paramName);
            if(index != -1) {
                result = getRepeatingString(PARAM_VALUE, index);
            }
        }
        return result;
    }

    @Override
    public void setParameterValue(String paramName, String paramValue) throws DfException
    {
        if(!StringUtil.isNullOrEmpty(paramName) && hasAttr(PARAM_NAME) && hasAttr(PARAM_VALUE)) {
            int pos = findString(PARAM_NAME, paramName);
            // A new name with a value appends a pair; an existing name with a value overwrites at
            // its index; an existing name with a null value removes both entries at that index,
            // keeping the attributes aligned. A new name with a null value does nothing.
            if(pos == -1 && paramValue != null) { // no existing value, add a new one
                appendString(PARAM_NAME, paramName);
                appendString(PARAM_VALUE, paramValue);
            }
            else if(paramValue != null) { // existing value, update it
                setRepeatingString(PARAM_VALUE, pos, paramValue);
            }
            else if(pos != -1) { // new value but void => let's remove it
                remove(PARAM_NAME, pos);
                remove(PARAM_VALUE, pos);
            }
        }
    }

    @Override
    public List<String> getFocusEvents() throws DfException
    {
        List<String> result = new ArrayList<String>();
        if(hasAttr(FOCUS_EVENTS)) {
            // Values are copied in stored order; the list is empty when the attribute is absent.
            int count = getValueCount(FOCUS_EVENTS);
            for(int i = 0; i < count; i++)
            {
                result.add(getRepeatingString(FOCUS_EVENTS, i));
            }
        }
        return result;
    }

    @Override
    public List<String> getFocusEventParameters() throws DfException
    {
        List<String> result = new ArrayList<String>();
        // Read the same way as the events, so index i here is the parameter of event i.
        if(hasAttr(FOCUS_EVENT_PARAMS)) {
            int count = getValueCount(FOCUS_EVENT_PARAMS);
            for(int i = 0; i < count; i++)
            {
                result.add(getRepeatingString(FOCUS_EVENT_PARAMS, i));
            }
        }
        return result;
    }

    @Override
    public void setFocusEvents(List<String> focusEvents, List<String> focusEventParameters) throws DfException
    {
        // Both attributes are cleared and refilled pairwise, and the loop stops at the shorter
        // list: three events with two parameters store two pairs. Only the events attribute is
        // checked before writing.
        if(hasAttr(FOCUS_EVENTS)) {
            removeAll(FOCUS_EVENTS);
            removeAll(FOCUS_EVENT_PARAMS);
            for(int i = 0; i < focusEvents.size() && i < focusEventParameters.size(); i++)
            {
                appendString(FOCUS_EVENTS, focusEvents.get(i));
                appendString(FOCUS_EVENT_PARAMS, focusEventParameters.get(i));
            }
        }
    }

}
