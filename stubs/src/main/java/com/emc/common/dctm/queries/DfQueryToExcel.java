/*
 * Stand-in for the C6 common library: Excel (.xls, through POI HSSF) side of the query export: the rows of a query
 * result written as a sheet (exportQuery), and the reading of a sheet back into rows of cell texts, as shown by Excel
 * (numbers and dates formatted, formulas evaluated).
 */
package com.emc.common.dctm.queries;

import com.emc.common.java.utils.FileUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class DfQueryToExcel {
    /** The largest column width Excel takes (in 1/256 of a character). */
    public static final int EXCEL_COLUMN_WIDTH_MAX = 255 * 256;

    private final IDfSession m_session;
    private final IDfMapping m_mapping;

    /** mapping: the displayed values of the attribute values (null: the collection's labels). */
    public DfQueryToExcel(IDfSession session, IDfMapping mapping) {
        m_session = session;
        m_mapping = mapping;
    }

    /**
     * Writes the remaining rows of the collection to a new temporary .xls file: a title row with the column names, then
     * one row a result row: dates as dates, integers and doubles as numbers, the rest as the displayed text (mapped
     * for objectType when a mapping is given); a column of a given width (> 0, in pixels) has it, the others fit their
     * content.
     */
    public File exportQuery(ID2Collection collection, String objectType, List<String> colNames, List<Integer> colWidths)
            throws IOException, DfException {
        File result = FileUtil.createTempFile("xls");
        HSSFWorkbook workbook = new HSSFWorkbook();
        try {
            Sheet sheet = workbook.createSheet("Export-D2");
            CellStyle titleStyle = workbook.createCellStyle();
            Font titleFont = workbook.createFont();
            titleFont.setBold(true);
            titleStyle.setFont(titleFont);
            CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("d MMM yyyy hh:mm:ss"));
            Row row = sheet.createRow(0);
            for (int i = 0; i < colNames.size(); i++) {
                Cell cell = row.createCell(i);
                cell.setCellStyle(titleStyle);
                cell.setCellValue(colNames.get(i));
            }
            sheet.createFreezePane(0, 1, 0, 1);
            int rowNumber = 1;
            while (collection.next()) {
                row = sheet.createRow(rowNumber++);
                for (int i = 0; i < colNames.size(); i++) {
                    String colName = colNames.get(i);
                    Cell cell = row.createCell(i);
                    if (!collection.hasAttr(colName)) {
                        cell.setCellValue("");
                        continue;
                    }
                    Object value = collection.getValue(colName);
                    if (value instanceof Date) {
                        cell.setCellValue((Date) value);
                        cell.setCellStyle(dateStyle);
                    } else if (value instanceof IDfValue && m_mapping == null
                            && (((IDfValue) value).getDataType() == IDfValue.DF_INTEGER
                            || ((IDfValue) value).getDataType() == IDfValue.DF_DOUBLE)) {
                        cell.setCellValue(((IDfValue) value).asDouble());
                    } else if (m_mapping != null && !(value instanceof List)) {
                        String text = collection.getString(colName);
                        String mapped = m_mapping.getMappingValue(m_session, objectType, colName, text);
                        cell.setCellValue(mapped == null ? text : mapped);
                    } else {
                        cell.setCellValue(collection.getLabel(colName));
                    }
                }
            }
            for (int i = 0; i < colNames.size(); i++) {
                int width = colWidths != null && i < colWidths.size() && colWidths.get(i) != null ? colWidths.get(i) * 40 : -1;
                if (width > 0 && width < EXCEL_COLUMN_WIDTH_MAX) {
                    sheet.setColumnWidth(i, width);
                } else {
                    sheet.autoSizeColumn(i);
                }
            }
            OutputStream out = new FileOutputStream(result);
            try {
                workbook.write(out);
            } finally {
                out.close();
            }
        } finally {
            workbook.close();
        }
        return result;
    }

    /**
     * The rows of the first sheet of the workbook, each as the texts of its cells from the first column to its last
     * cell ("" for an empty cell); empty rows are left out.
     */
    public static String[][] readExcelFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        HSSFWorkbook workbook;
        try {
            workbook = new HSSFWorkbook(in);
        } finally {
            in.close();
        }
        try {
            List<String[]> rows = new ArrayList<String[]>();
            if (workbook.getNumberOfSheets() > 0) {
                Sheet sheet = workbook.getSheetAt(0);
                DataFormatter formatter = new DataFormatter();
                FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
                for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    if (row == null || row.getLastCellNum() <= 0) {
                        continue;
                    }
                    String[] values = new String[row.getLastCellNum()];
                    boolean empty = true;
                    for (int c = 0; c < values.length; c++) {
                        Cell cell = row.getCell(c);
                        values[c] = cell == null ? "" : formatter.formatCellValue(cell, evaluator);
                        empty &= values[c].length() == 0;
                    }
                    if (!empty) {
                        rows.add(values);
                    }
                }
            }
            return rows.toArray(new String[rows.size()][]);
        } finally {
            workbook.close();
        }
    }
}
