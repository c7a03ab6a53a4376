/*
 * Reads and writes the settings of a space configuration object: localized labels and
 * descriptions, default skin, preview image, lock flag, and either one space file or a list of
 * views with files, labels and focus events. Localized texts and view data sit in repeating
 * attributes kept index-aligned, so setters append or remove values in related attributes
 * together. Setting a non-empty space file name clears the view data, and getViewCount reports -1
 * while a space file name is set. The space file's content comes from an x3_space object with that
 * object name.
 */
package com.emc.x3.api.config.modules.space;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.x3.api.config.space.IX3Space;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class X3SpaceConfig extends D2ModuleConfig implements IX3SpaceConfig {

    /**
     * Fetches the existing space config object with the given object name through DfSessionUtil.
     */
    public static IX3SpaceConfig getInstanceByName(final IDfSession session, final String objectName) throws DfException {
        return (IX3SpaceConfig) DfSessionUtil.getObjectByName(session, X3_SPACE_CONFIG, objectName);
    }

    /**
     * Creates a new space config object with only its object name set; nothing is saved here.
     */
    public static IX3SpaceConfig newObject(final IDfSession session, final String objectName) throws DfException {
        final IX3SpaceConfig result = (IX3SpaceConfig) session.newObject(X3_SPACE_CONFIG);
        ((IDfPersistentObject) result).setString(DfDocbaseConstants.OBJECT_NAME, objectName);
        return result;
    }

    @Override
    public String getPreviewImage() throws DfException {
        return getString(PREVIEW_IMAGE);
    }

    @Override
    public String getLabel(String locale) throws DfException {
        String result = null;
        if ((locale == null) || (locale.length() == 0)) {
            locale = Locale.ENGLISH.getLanguage();
        } else {
            locale = locale.substring(0, 2);
        }
        if (locale != null) {
            final int index = findString(LABEL_LOCALE, locale);
            if (index != -1) {
                result = getRepeatingString(LABEL_VALUE, index);
            }
        }
        return result;
    }

    @Override
    public void setLabel(final String locale, final String label) throws DfException {
        if ((locale != null) && (label != null)) {
            final String lang = locale.length() > 2 ? locale.substring(0, 2) : locale;
            final int pos = findString(LABEL_LOCALE, lang);
            if (pos == -1) {
                appendString(LABEL_VALUE, label);
                appendString(LABEL_LOCALE, lang);
            } else {
                setRepeatingString(LABEL_VALUE, pos, label);
            }
        }
    }

    @Override
    public String getDescription(String locale) throws DfException {
        String result = null;
        if ((locale == null) || (locale.length() == 0)) {
            locale = Locale.ENGLISH.getLanguage();
        } else {
            locale = locale.substring(0, 2);
        }
        final int index = findString(DESC_LOCALE, locale);
        if (index != -1) {
            result = getRepeatingString(DESC_VALUE, index);
        }
        return result;
    }

    @Override
    public void setDescription(final String locale, final String desc) throws DfException {
        if ((locale != null) && (desc != null)) {
            final String lang = locale.length() > 2 ? locale.substring(0, 2) : locale;
            final int pos = findString(DESC_LOCALE, lang);
            if (pos == -1) {
                appendString(DESC_VALUE, desc);
                appendString(DESC_LOCALE, lang);
            } else {
                setRepeatingString(DESC_VALUE, pos, desc);
            }
        }
    }

    @Override
    public String getDefaultSkinName() throws DfException {
        return getString(DEFAULT_SKIN);
    }

    @Override
    public void setDefaultSkinName(final String defaultSkinName) throws DfException {
        setString(DEFAULT_SKIN, defaultSkinName);
    }

    @Override
    public String getSpaceFileName() throws DfException {
        return getString(X3_SPACE_FILE);
    }

    @Override
    public void setSpaceFileName(final String spaceFileName) throws DfException {
        // a single space file replaces any multi-view settings
        if (hasAttr(VIEW_FILE) && !StringUtil.isNullOrEmpty(spaceFileName)) {
            // Clearing runs before the new name is stored, and passing null or "" keeps the
            // existing views. The null locale and label lists are never read because the position
            // list is empty.
            setViewFileNames(new ArrayList<>());
            setViewLabels(new ArrayList<>(), null, null);
            setFocusEvents(new ArrayList<>(), new ArrayList<>());
        }
        setString(X3_SPACE_FILE, spaceFileName);
    }

    @Override
    public void setPreviewImage(final String previewImage) throws DfException {
        setString(PREVIEW_IMAGE, previewImage);
    }

    @Override
    public ByteArrayInputStream getSpaceFile() throws DfException {
        return getSpaceFile(getSpaceFileName());
    }

    @Override
    public ByteArrayInputStream getSpaceFile(final String spaceFileName) throws DfException {
        if ((spaceFileName == null) || (spaceFileName.length() == 0)) {
            return null;
        }
        // Single quotes in the name are escaped before it goes inside the quoted literal of the
        // query.
        final IX3Space x3Space = (IX3Space) getSession().getObjectByQualification(
                "x3_space where object_name='" + StringUtil.escapeQuote(spaceFileName) + "'");
        if (x3Space == null) {
            return null;
        }
        return ((IDfSysObject) x3Space).getContent();
    }

    @Override
    public boolean isLocked() throws DfException {
        if (hasAttr(IS_LOCKED)) {
            return getBoolean(IS_LOCKED);
        } else {
            return false;
        }
    }

    @Override
    public void setLocked(final boolean locked) throws DfException {
        if (hasAttr(IS_LOCKED)) {
            setBoolean(IS_LOCKED, locked);
        }
    }

    @Override
    public String getViewLabel(final int pos, final Locale locale) throws DfException {
        String result = "";
        if (hasAttr(VIEW_POSITION)) {
            final int count = getValueCount(VIEW_LABEL);
            final String language = locale.getLanguage();
            for (int i = 0; i < count; i++) {
                if (getRepeatingString(VIEW_LOCALE, i).equals(language) && getRepeatingInt(VIEW_POSITION, i) == pos) {
                    result = getRepeatingString(VIEW_LABEL, i);
                }
            }
        }
        return result;
    }

    @Override
    public void setViewLabel(final int pos, final Locale locale, final String label) throws DfException {
        if (hasAttr(VIEW_POSITION)) {
            boolean overwrite = false;
            final String language = locale.getLanguage();
            final int count = getValueCount(VIEW_LABEL);
            for (int i = 0; i < count; i++) {
                if (getRepeatingString(VIEW_LOCALE, i).equals(language) && getRepeatingInt(VIEW_POSITION, i) == pos) {
                    setRepeatingString(VIEW_LABEL, i, label);
                    overwrite = true;
                }
            }
            if (!overwrite) {
                appendInt(VIEW_POSITION, pos);
                appendString(VIEW_LOCALE, language);
                appendString(VIEW_LABEL, label);
            }
        }
    }

    @Override
    public void setViewLabels(final List<String> posList, final List<String> localeList, final List<String> labelList)
            throws DfException {
        if (hasAttr(VIEW_POSITION)) {
            removeAll(VIEW_POSITION);
            removeAll(VIEW_LOCALE);
            removeAll(VIEW_LABEL);
            for (int i = 0; i < posList.size(); i++) {
                setViewLabel(Integer.parseInt(posList.get(i)), new Locale(localeList.get(i)), labelList.get(i));
            }
        }
    }

    @Override
    public void setViewFileNames(final List<String> viewFileNameList) throws DfException {
        if (hasAttr(VIEW_FILE)) {
            removeAll(VIEW_FILE);
            for (final String viewFileName : viewFileNameList) {
                appendString(VIEW_FILE, viewFileName);
            }
        }
    }

    @Override
    public List<String> getViewFileNames() throws DfException {
        final List<String> result = new ArrayList<>();
        if (hasAttr(VIEW_FILE)) {
            final int count = getValueCount(VIEW_FILE);
            for (int i = 0; i < count; i++) {
                result.add(getRepeatingString(VIEW_FILE, i));
            }
        }
        return result;
    }

    @Override
    public String getViewFileName(final int pos) throws DfException {
        return hasAttr(VIEW_FILE) && (pos < getValueCount(VIEW_FILE)) ? getRepeatingString(VIEW_FILE, pos)
                : "";
    }

    @Override
    public int getViewCount() throws DfException {
        int count = -1;
        if (StringUtil.isNullOrEmpty(getSpaceFileName()) && hasAttr(VIEW_FILE)) {
            count = getValueCount(VIEW_FILE);
        }
        return count;
    }

    @Override
    public boolean isMultiView() throws DfException {
        return getViewCount() != -1;
    }

    @Override
    public List<String> getFocusEvents() throws DfException {
        final List<String> result = new ArrayList<>();
        if (hasAttr(VIEW_FOCUS_EVENTS)) {
            final int count = getValueCount(VIEW_FOCUS_EVENTS);
            for (int i = 0; i < count; i++) {
                result.add(getRepeatingString(VIEW_FOCUS_EVENTS, i));
            }
        }
        return result;
    }

    @Override
    public List<String> getFocusEventParameters() throws DfException {
        final List<String> result = new ArrayList<>();
        if (hasAttr(VIEW_FOCUS_EVENT_PARAMS)) {
            final int count = getValueCount(VIEW_FOCUS_EVENT_PARAMS);
            for (int i = 0; i < count; i++) {
                result.add(getRepeatingString(VIEW_FOCUS_EVENT_PARAMS, i));
            }
        }
        return result;
    }

    @Override
    public void setFocusEvents(final List<String> focusEvents, final List<String> focusEventParameters) throws DfException {
        if (hasAttr(VIEW_FOCUS_EVENTS)) {
            removeAll(VIEW_FOCUS_EVENTS);
            removeAll(VIEW_FOCUS_EVENT_PARAMS);
            for (int i = 0; i < focusEvents.size() && i < focusEventParameters.size(); i++) {
                appendString(VIEW_FOCUS_EVENTS, focusEvents.get(i));
                appendString(VIEW_FOCUS_EVENT_PARAMS, focusEventParameters.get(i));
            }
        }
    }
}
