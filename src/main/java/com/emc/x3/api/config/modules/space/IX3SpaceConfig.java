/*
 * Declares the contract for the settings of a space module. It covers per-locale labels and
 * descriptions, the space file and its preview image, the default skin name and a lock flag. It
 * also covers views addressed by int position, each with a file name and per-locale labels,
 * together with focus events and their parameters. String constants name the stored attributes,
 * many of them repeaters, and every accessor can throw DfException.
 */
package com.emc.x3.api.config.modules.space;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.ID2ModuleConfig;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Locale;

public interface IX3SpaceConfig extends ID2ModuleConfig {

    public static final String X3_SPACE_CONFIG = "x3_space_config";

    /**
     * Descriptions and labels each use a locale key and a value key, which match the locale and
     * text arguments of the description and label accessors.
     */
    public static final String DESC_LOCALE = "desc_locale"; // repeater
    public static final String DESC_VALUE = "desc_value"; // repeater
    public static final String LABEL_LOCALE = "label_locale"; // repeater
    public static final String LABEL_VALUE = "label_value"; // repeater

    public static final String PREVIEW_IMAGE = "preview_x3_image";
    public static final String DEFAULT_SKIN = "default_skin";
    public static final String X3_SPACE_FILE = "x3_space_file";
    public static final String IS_LOCKED = "is_locked";
    /**
     * Six keys here carry view data. VIEW_POSITION and VIEW_LOCALE correspond to the pos and
     * Locale arguments of setViewLabel and getViewLabel.
     */
    public static final String VIEW_POSITION = "view_position"; // repeater
    public static final String VIEW_LABEL = "view_label"; // repeater
    public static final String VIEW_LOCALE = "view_locale"; // repeater
    public static final String VIEW_FILE = "view_file"; // repeater
    public static final String VIEW_FOCUS_EVENTS = "view_focus_events"; // repeater
    public static final String VIEW_FOCUS_EVENT_PARAMS = "view_focus_event_params"; // repeater

    /**
     * The file content comes back as an in-memory ByteArrayInputStream. The no-argument form takes
     * no file name, while the overload names the file to read.
     */
    public ByteArrayInputStream getSpaceFile() throws DfException;

    public ByteArrayInputStream getSpaceFile(String spaceFileName) throws DfException;

    public String getLabel(String locale) throws DfException;

    public void setLabel(String locale, String label) throws DfException;

    public String getDescription(String locale) throws DfException;

    public void setDescription(String locale, String desc) throws DfException;

    public void setSpaceFileName(String fileName) throws DfException;

    public String getSpaceFileName() throws DfException;

    public void setPreviewImage(String previewImageFileName) throws DfException;

    public String getPreviewImage() throws DfException;

    public String getDefaultSkinName() throws DfException;

    public void setDefaultSkinName(String defaultSkinName) throws DfException;

    public boolean isLocked() throws DfException;

    public void setLocked(boolean locked) throws DfException;

    public void setViewLabel(int pos, Locale locale, String label) throws DfException;

    /**
     * This is the bulk form of setViewLabel. It takes three lists that are read together entry by
     * entry, and here positions arrive as Strings, whereas setViewLabel takes an int.
     */
    public void setViewLabels(final List<String> posList, final List<String> localeList, final List<String> labelList)
            throws DfException;

    public String getViewLabel(int pos, Locale locale) throws DfException;

    public void setViewFileNames(List<String> viewFileNames) throws DfException;

    public List<String> getViewFileNames() throws DfException;

    /**
     * Views are addressed by an int position, and getViewCount reports how many views there are.
     */
    public String getViewFileName(int pos) throws DfException;

    public int getViewCount() throws DfException;

    public boolean isMultiView() throws DfException;
    
    public List<String> getFocusEvents() throws DfException;

    public List<String> getFocusEventParameters() throws DfException;

    /**
     * Events and their parameters are set together as two lists, which match the separate
     * getFocusEvents and getFocusEventParameters getters.
     */
    public void setFocusEvents(List<String> focusEvents, List<String> focusEventParameters) throws DfException;
    
}
