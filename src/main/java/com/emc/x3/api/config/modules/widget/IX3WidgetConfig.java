package com.emc.x3.api.config.modules.widget;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.ID2ModuleConfig;

import java.util.List;
import java.util.Map;

/**
 * This interface defines the object type <code>x3_widget_config</code>
 */
public interface IX3WidgetConfig extends ID2ModuleConfig
{

    public static final String X3_WIDGET_CONFIG = "x3_widget_config";

    public static final String DESC_LOCALE = "desc_locale";

    public static final String DESC_VALUE = "desc_value";

    public static final String LABEL_LOCALE = "label_locale";

    public static final String LABEL_VALUE = "label_value";

    public static final String PREVIEW_IMAGE = "preview_x3_image";

    public static final String WIDGET_URL = "widget_url";
    
    public static final String CHANNEL_NAMES = "channel_names";

    public static final String CHANNEL_NAME = "channel_name";

    public static final String WIDGET_TYPE = "widget_type";

    public static final String IS_OAJ = "is_oaj";

    public static final String QUERY_FORM_NAME = "query_form_name";

    public static final String PARAM_NAME = "param_name";

    public static final String PARAM_VALUE = "param_value";

    public static final String FOCUS_EVENTS = "focus_events";

    public static final String FOCUS_EVENT_PARAMS = "focus_event_params";

    /**
     * Return the label according to the locale. The method takes only the 2 first characters into account (e.g. "en_US" will be used as "en")
     * 
     * @param locale
     * @return
     * @throws DfException
     */
    public String getLabel(String locale) throws DfException;

    /**
     * Set the label according to the locale.
     * 
     * @param locale
     * @param label
     * @throws DfException
     */
    public void setLabel(String locale, String label) throws DfException;

    /**
     * @return
     * @throws DfException
     */
    public String getWidgetType() throws DfException;

    /**
     * @param widgetType
     * @throws DfException
     */
    public void setWidgetType(String widgetType) throws DfException;

    /**
     * @return
     * @throws DfException
     */
    public String getPreviewImage() throws DfException;

    /**
     * @param previewImage
     * @throws DfException
     */
    public void setPreviewImage(String previewImage) throws DfException;

    /**
     * Return the description according to the locale. The method takes only the 2 first characters into account (e.g. "en_US" will be used as "en")
     * 
     * @param locale
     * @return
     * @throws DfException
     */
    public String getDescription(String locale) throws DfException;

    /**
     * Set the description according to the locale.
     * 
     * @param locale
     * @param desc
     * @throws DfException
     */
    public void setDescription(String locale, String desc) throws DfException;

    /**
     * @return
     * @throws DfException
     */
    public String getWidgetUrl() throws DfException;

    /**
     * @return
     * @throws DfException
     */
    public List<String> getChannelNames() throws DfException;

    /**
     * @param widgetUrl
     */
    public void setWidgetUrl(String widgetUrl) throws DfException;

    /**
     * @param channelNames
     * @throws DfException
     */
    public void setChannelNames(List<String> channelNames) throws DfException;

    /**
     * @return
     * @throws DfException
     */
    public String getQueryFormName() throws DfException;

    /**
     * @param queryFormName
     * @throws DfException
     */
    public void setQueryFormName(String queryFormName) throws DfException;

    /**
     * @return
     * @throws DfException
     */
    public boolean isOaj() throws DfException;

    /**
     * @param oaj
     * @throws DfException
     */
    public void setOaj(boolean oaj) throws DfException;

    /**
     * Set the entire map of parameters (name, value).
     * 
     * @param params
     * @throws DfException
     */
    public void setParameters(Map<String, String> params) throws DfException;

    /**
     * Getter of the entire map of parameters.
     * 
     * @return
     * @throws DfException
     */
    public Map<String, String> getParameters() throws DfException;

    /**
     * Getter of the list of parameter names, separated by a character defined to be unique.
     * 
     * @return
     * @throws DfException
     */
    public String getParameterNames() throws DfException;

    /**
     * Get the parameter's value according to the parameter's name.
     * 
     * @param paramName
     * @return
     * @throws DfException
     */
    public String getParameterValue(String paramName) throws DfException;

    /**
     * Set the parameter's value according to the parameter's name. A parameter not already defined will be added with its value.
     * 
     * @param paramName
     * @param paramValue
     * @throws DfException
     */
    public void setParameterValue(String paramName, String paramValue) throws DfException;

    /**
     * Get the list of focus Events for this widget
     * 
     * @return
     * @throws DfException
     */
    public List<String> getFocusEvents() throws DfException;

    /**
     * Get the list of focus Event Parameters for this widget
     * 
     * @return
     * @throws DfException
     */
    public List<String> getFocusEventParameters() throws DfException;

    /**
     * Set the focus Event(s) for this widget.
     * 
     * @param focusEvents
     * @param focusEventParameters
     * @throws DfException
     */
    public void setFocusEvents(List<String> focusEvents, List<String> focusEventParameters) throws DfException;

}
