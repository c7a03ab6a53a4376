/* Stand-in for the D2 core library: a configuration whose data can be exported to a file (dictionaries, taxonomies):
   a new temporary file the caller deletes. */
package com.emc.d2.api.config;

import com.seldevia.fc.common.DfException;

import java.io.File;

public interface ID2DataExport {
    String getObjectName() throws DfException;

    /** The data as CSV (UTF-8) with that separator. */
    File exportCsv(char separator) throws DfException;

    /** The data as an Excel workbook (.xls). */
    File exportExcel() throws DfException;

    /** The XML export. */
    File exportXml() throws DfException;
}
