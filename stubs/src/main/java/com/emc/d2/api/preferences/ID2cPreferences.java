/* Stand-in for the D2 core library: the D2 client preferences of a user. */
package com.emc.d2.api.preferences;

import com.emc.common.dctm.queries.D2DateFormat;
import com.seldevia.fc.common.DfException;

import java.util.Set;

public interface ID2cPreferences {
    String D2C_PREFERENCES = "d2c_preferences";
    String DEFAULT_LANGUAGE = "default_language";
    String FILTER_NAME = "filter_name";
    String SHOW_VERSION = "show_version";
    /** Type of the version filters a user may choose. */
    String D2_FILTER_CONFIG = "d2_filter_config";

    /** Display formats of dates and date-times: a java.text.DateFormat style ("0" FULL .. "3" SHORT) or a pattern. */
    String FORMAT_DATE = "format_date";
    String FORMAT_DATE_TIME = "format_date_time";
    /** Input pattern of dates, e.g. MM/dd/yyyy. */
    String FORMAT_DATE_INPUT = "format_date_input";
    String THUMBNAILS_FORMAT = "thumbnails_format";
    String THUMBNAILS_SIZE = "thumbnails_size";
    /** Whether the numbers of the virtual document children are shown. */
    String VD_SHOW_NUMBER = "vd_show_number";
    /** Repeating: the formats proposed first. */
    String DEFAULT_FORMATS = "default_formats";
    /** Repeating, parallel: the sort order of each list (column type): attribute and direction (Asc or Desc). */
    String ORDER_COL_TYPE = "order_col_type";
    String ORDER_ATTR_NAME = "order_attr_name";
    String ORDER_DIRECTION = "order_direction";

    String getDefaultLanguage() throws DfException;

    String getFilterName() throws DfException;

    boolean isShowVersion() throws DfException;

    String getFormatDate() throws DfException;

    String getFormatDateTime() throws DfException;

    String getFormatDateInput() throws DfException;

    /** The date formats of the user, for the session's locale. */
    D2DateFormat getD2DateFormat() throws DfException;

    /** The sort order of a list (column type): the user's, else the list's default. */
    DqlOrder getDqlOrder(String colType) throws DfException;

    String getThumbnailsFormat() throws DfException;

    String getThumbnailsSize() throws DfException;

    boolean isVdShowNumber() throws DfException;

    Set<String> getDefaultFormats() throws DfException;

    void setFilterName(String filterName) throws DfException;

    void setShowVersion(boolean showVersion) throws DfException;

    void save() throws DfException;
}
