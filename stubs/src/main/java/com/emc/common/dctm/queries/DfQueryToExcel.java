/*
 * Stand-in for the C6 common library: Excel (.xls, through POI HSSF) side of the query export; here the reading of a
 * sheet back into rows of cell texts, as shown by Excel (numbers and dates formatted, formulas evaluated).
 */
package com.emc.common.dctm.queries;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class DfQueryToExcel {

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
