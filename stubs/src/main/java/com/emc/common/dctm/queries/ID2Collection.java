/* Stand-in for the C6 common library: a row cursor over a D2 query result (the members the callers read). */
package com.emc.common.dctm.queries;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ID2Collection {

    IDfSession getSession();

    /** Moves to the next row; false after the last one. */
    boolean next() throws DfException;

    /** The number of rows. */
    int getValueCount();

    boolean hasAttr(String attrName) throws DfException;

    String getString(String attrName) throws DfException;

    int getInt(String attrName) throws DfException;

    boolean getBoolean(String attrName) throws DfException;

    IDfId getId(String attrName) throws DfException;

    /** The typed value of the current row (Date for dates, List for repeating attributes). */
    Object getValue(String attrName) throws DfException;

    /** The displayed text of the value (mapped labels, formatted dates). */
    String getLabel(String attrName) throws DfException;

    /** The date formats used for the labels of dates. */
    D2DateFormat getDateFormat() throws DfException;

    void setScoreReturnedAsPercent(boolean scoreAsPercent);

    /** Sorts the rows on the column and goes back before the first row. */
    void sort(String attrName, boolean ascending) throws DfException;
}
