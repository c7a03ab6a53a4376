/* Stand-in for the D2 core library: the D2 client preferences of a user (or the default preferences of all users):
   formats, versions shown, the columns (with their widths) and the sort order of each list (column type: "default"
   for folder contents, "search", "vd", node_... and detail_... lists), the view mode, pagination and other display
   settings. */
package com.emc.d2.api.preferences;

import com.emc.common.dctm.queries.D2DateFormat;
import com.seldevia.fc.common.DfException;

import java.util.List;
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
    /** Repeating, parallel: the columns of each list (column type, attribute, width in pixels). */
    String COL_TYPE = "col_type";
    String COL_NAME = "col_name";
    String COL_WIDTH = "col_width";
    String VIEW_MODE = "view_mode";
    String VD_SHOW_VERSION = "vd_show_version";
    String ORDER_FOLDER_BEFORE = "order_folder_before";
    String HIDE_FOLDER_MAIN = "hide_folder_main";
    String PAGINATION_NUMBER = "pagination_number";
    /** A DQL condition restricting the folder contents the user sees ("" none). */
    String DQL_FILTER = "dql_filter";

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

    /** The column types the preferences set columns for (the lists D2 knows and those saved). */
    List<String> getColTypes() throws DfException;

    /** The columns of a list: the user's, else the default preferences', else the list's own (a new list). */
    List<String> getColNames(String colType) throws DfException;

    /** The columns D2 gives a list when no preferences set them (a new list). */
    List<String> getDefaultColNames(String colType) throws DfException;

    /** The widths of the columns of getColNames. */
    List<Integer> getColWidths(String colType) throws DfException;

    /** The width of a column of a list (the default width when the list lacks it). */
    Integer getColWidth(String colType, String colName) throws DfException;

    /** The columns of a list as a DQL select list (",a,b"; "" none), leaving out those already selected. */
    String getDQLColNames(String colType, List<String> selectedAttributes) throws DfException;

    /** As getDQLColNames, leaving out the repeating attributes of dm_sysobject too. */
    String getDQLColNamesWithoutRepeating(String colType, List<String> selectedAttributes) throws DfException;

    /** The DQL condition restricting the folder contents ("" none). */
    String getDqlFilter() throws DfException;

    /** list (default) or thumbnails. */
    String getViewMode() throws DfException;

    boolean isVdShowVersion() throws DfException;

    /** Whether the folders come before the documents in the lists (default true). */
    boolean isOrderFolderBefore() throws DfException;

    boolean isHideFolderMain() throws DfException;

    /** The number of items of a page of a list. */
    int getPaginationNumber() throws DfException;

    /** Sets the number of items of a page (saved with save()). */
    void setPaginationNumber(int number) throws DfException;

    /** Removes the columns of a list (saved with save()). */
    void truncateCol(String colType) throws DfException;

    /** Adds a column to a list (width null: the default width; saved with save()). */
    void appendCol(String colType, String colName, Integer width) throws DfException;

    /** Sets the sort order of a list: attribute and direction, Asc or Desc (saved with save()). */
    void setDqlOrder(String colType, String attrName, String direction) throws DfException;

    void setFilterName(String filterName) throws DfException;

    void setShowVersion(boolean showVersion) throws DfException;

    /** Shows the versions of the components of virtual documents (saved by save()). */
    void setVdShowVersion(boolean vdShowVersion) throws DfException;

    /** Shows the numbers of the components of virtual documents (saved by save()). */
    void setVdShowNumber(boolean vdShowNumber) throws DfException;

    void save() throws DfException;
}
