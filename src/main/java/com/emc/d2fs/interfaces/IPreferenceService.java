/*
 * Declares the preference calls of a D2fs service, on top of ID2fsService. Every method takes a
 * Context and may throw any Exception. Reads return a Preference, Column lists or Option lists,
 * and setters report their outcome as a boolean.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.preference.Preference;

import java.util.List;

public interface IPreferenceService extends ID2fsService {
    Preference getPreference(Context context) throws Exception;

    List<Column> getColumnPreferences(Context context, String type) throws Exception;

    Preference getPreferenceWithColumn(Context context, String column) throws Exception;

    List<Option> getColumnTypeSettings(Context context) throws Exception;

    /**
     * This getter and setColumnSelectSettings both take a column and an isType flag, so a read and
     * a later write of select settings line up on the same pair of values.
     */
    List<Option> getColumnSelectSettings(Context context, String column, boolean isType) throws Exception;

    List<Option> getColumnSrcSettings(Context context, String column, String type) throws Exception;

    List<Option> getFilters(Context context, String type) throws Exception;

    boolean setFilterActive(Context context, String filter) throws Exception;

    boolean setColumnSelectSettings(Context context, List<Option> options, String column, boolean isType) throws Exception;

    boolean setColumnPreference(Context context, ColumnPreference column, boolean isType) throws Exception;

    String getLanguage(Context context) throws Exception;
}
