package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content of a DQL statement given by the client (the DQL widget): the rows of the statement as items, with the
 * columns the statement selects (labels from the queried type, widths from the search list preferences, the
 * direction of its ORDER BY column). Only SELECT statements are run.
 */
public class DQLContent extends AbstractContent implements ID2Content {

    /** Column type of the preferences giving the column widths. */
    public static final String COL_TYPE = "search";

    private static final Pattern FROM_TYPE = Pattern.compile("\\bfrom\\s+([a-z_][a-z0-9_]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ORDER_BY = Pattern.compile("\\border\\s+by\\s+([a-z_][a-z0-9_.]*)(\\s+(asc|desc))?",
            Pattern.CASE_INSENSITIVE);

    @Override
    public DocItems getDQLContent(D2fsContext d2fsContext, String id, String dql, String viewMode) throws DfException, D2fsException {
        DocItems result = new DocItems();
        if (StringUtil.isNullOrEmpty(dql)) {
            result.setCount(0);
            return result;
        }
        String statement = dql.trim();
        if (!statement.toLowerCase(Locale.ENGLISH).startsWith("select")) {
            try {
                D2fsExceptionManager.throwD2FailureException(d2fsContext, "querySyntaxError");
            } catch (D2FailureException e) {
                throw new D2fsException(e.toXmlNode().toString(), e.getType());
            }
        }

        // The columns are those the statement selects: the builder adds them to the list it is given
        List<String> listColNames = new ArrayList<String>();
        ContentBuilder builder = new ContentBuilder();
        List<Item> items = builder.getListItem(d2fsContext, statement, listColNames, new TreeSet<String>(), false, viewMode,
                null, true);
        result.getItems().addAll(items);
        result.setCount(items.size());
        result.setColumnPreference(getColumnsPreference(d2fsContext, statement, listColNames));
        return result;
    }

    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
            throws DfException, D2fsException {
        // A DQL content is only known with its statement (getDQLContent): it has no stored items
        return new ArrayList<Item>();
    }

    @Override
    public String getDQL(D2fsContext d2fsContext, String id, String viewMode, boolean onlyForBrowsing) throws DfException, D2fsException {
        // The statement is given by the client: there is none to compute
        return null;
    }

    private ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String dql, List<String> selectedColNames)
            throws DfException, D2fsException {
        ID2cPreferences preferences = d2fsContext.getPreferences();
        List<String> colNames = new ArrayList<String>();
        List<Integer> colWidths = new ArrayList<Integer>();
        for (String colName : selectedColNames) {
            // the thumbnail expression of the thumbnails view and the key of the items are not columns
            if (colName.indexOf('(') != -1 || colName.equals(DfDocbaseConstants.R_OBJECT_ID) || colNames.contains(colName)) {
                continue;
            }
            colNames.add(colName);
            colWidths.add(preferences.getColWidth(COL_TYPE, colName));
        }

        String objectType = null;
        Matcher from = FROM_TYPE.matcher(dql);
        if (from.find()) {
            objectType = from.group(1).toLowerCase(Locale.ENGLISH);
            if (d2fsContext.getSession().getType(objectType) == null) {
                objectType = null;
            }
        }
        if (objectType == null) {
            objectType = DfDocbaseConstants.DM_SYSOBJECT;
        }

        String orderAttrName = "";
        String orderDirection = "";
        Matcher order = ORDER_BY.matcher(dql);
        if (order.find()) {
            orderAttrName = order.group(1);
            int dot = orderAttrName.lastIndexOf('.');
            if (dot != -1) {
                orderAttrName = orderAttrName.substring(dot + 1);
            }
            orderDirection = "desc".equalsIgnoreCase(order.group(3)) ? "Desc" : "Asc";
        }

        ColumnPreference result = new ColumnPreference();
        result.setColType(COL_TYPE);
        result.getColumns().addAll(getColumns(d2fsContext, objectType, colNames, colWidths, orderAttrName, orderDirection, false));
        return result;
    }
}
