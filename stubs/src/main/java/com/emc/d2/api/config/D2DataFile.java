/* Stand-in for the D2 core library: internal helper of the D2 stand-in writing and reading the files of the data
   exports and imports of dictionaries and taxonomies: tables (rows of cells) as CSV with a separator or as Excel
   workbooks (.xls, through POI), and XML documents. */
package com.emc.d2.api.config;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.seldevia.fc.common.DfException;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class D2DataFile {
    /** The kinds of import files, told by their content. */
    public enum Kind { CSV, EXCEL, XML }

    private D2DataFile() {
    }

    /** A new temporary file (.csv) holding the table as CSV (UTF-8). */
    public static File writeCsv(List<List<String>> rows, char separator) throws DfException {
        StringBuilder text = new StringBuilder();
        for (List<String> row : rows) {
            for (int i = 0; i < row.size(); i++) {
                if (i > 0) {
                    text.append(separator);
                }
                String cell = row.get(i) == null ? "" : row.get(i);
                if (cell.indexOf(separator) >= 0 || cell.indexOf('"') >= 0 || cell.indexOf('\n') >= 0
                        || cell.indexOf('\r') >= 0) {
                    cell = '"' + cell.replace("\"", "\"\"") + '"';
                }
                text.append(cell);
            }
            text.append("\r\n");
        }
        File file = newFile("csv");
        try {
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new DfException("Cannot write " + file + ": " + e.getMessage(), e);
        }
        return file;
    }

    /** The rows of a CSV file (UTF-8, with or without byte order mark; quoted cells may hold separators). */
    public static List<List<String>> readCsv(File file, char separator) throws DfException {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new DfException("Cannot read " + file + ": " + e.getMessage(), e);
        }
        if (text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        List<List<String>> rows = new ArrayList<List<String>>();
        List<String> row = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean rowStarted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    cell.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    cell.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                rowStarted = true;
            } else if (c == separator) {
                row.add(cell.toString());
                cell.setLength(0);
                rowStarted = true;
            } else if (c == '\r' || c == '\n') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                if (rowStarted || cell.length() > 0) {
                    row.add(cell.toString());
                    rows.add(row);
                }
                row = new ArrayList<String>();
                cell.setLength(0);
                rowStarted = false;
            } else {
                cell.append(c);
                rowStarted = true;
            }
        }
        if (rowStarted || cell.length() > 0) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }

    /** A new temporary Excel workbook (.xls) holding the table in one sheet named after sheetName. */
    public static File writeExcel(List<List<String>> rows, String sheetName) throws DfException {
        File file = newFile("xls");
        HSSFWorkbook workbook = new HSSFWorkbook();
        try {
            Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(
                    sheetName == null || sheetName.length() == 0 ? "export" : sheetName));
            for (int r = 0; r < rows.size(); r++) {
                Row row = sheet.createRow(r);
                List<String> cells = rows.get(r);
                for (int c = 0; c < cells.size(); c++) {
                    row.createCell(c).setCellValue(cells.get(c) == null ? "" : cells.get(c));
                }
            }
            OutputStream out = new FileOutputStream(file);
            try {
                workbook.write(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DfException("Cannot write " + file + ": " + e.getMessage(), e);
        } finally {
            try {
                workbook.close();
            } catch (IOException e) {
                // nothing held any more
            }
        }
        return file;
    }

    /** The rows of the first sheet of an Excel workbook (.xls), cells as they are shown; empty rows skipped. */
    public static List<List<String>> readExcel(File file) throws DfException {
        List<List<String>> rows = new ArrayList<List<String>>();
        try {
            InputStream in = new FileInputStream(file);
            try {
                HSSFWorkbook workbook = new HSSFWorkbook(in);
                try {
                    DataFormatter formatter = new DataFormatter();
                    Sheet sheet = workbook.getSheetAt(0);
                    for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                        Row row = sheet.getRow(r);
                        if (row == null || row.getLastCellNum() <= 0) {
                            continue;
                        }
                        List<String> cells = new ArrayList<String>();
                        boolean empty = true;
                        for (int c = 0; c < row.getLastCellNum(); c++) {
                            Cell cell = row.getCell(c);
                            String value = cell == null ? "" : formatter.formatCellValue(cell);
                            empty &= value.length() == 0;
                            cells.add(value);
                        }
                        if (!empty) {
                            rows.add(cells);
                        }
                    }
                } finally {
                    workbook.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DfException("Cannot read the Excel workbook " + file.getName() + ": " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new DfException("Cannot read the Excel workbook " + file.getName() + ": " + e, e);
        }
        return rows;
    }

    /** A new temporary file holding the XML document of the node. */
    public static File writeXml(XmlNode root) throws DfException {
        File file = newFile("xml");
        try {
            new XmlDocument(root).save(file);
        } catch (IOException e) {
            throw new DfException("Cannot write " + file + ": " + e.getMessage(), e);
        }
        return file;
    }

    /** The root node of an XML file. */
    public static XmlNode readXml(File file) throws DfException {
        try {
            return XmlUtil.loadFromFile(file).getRootXmlNode();
        } catch (IOException e) {
            throw new DfException("Cannot read " + file + ": " + e.getMessage(), e);
        } catch (org.xml.sax.SAXException e) {
            throw new DfException("The file " + file.getName() + " is not XML: " + e.getMessage(), e);
        }
    }

    /** The kind of an import file: an Excel workbook (OLE2 signature), XML (first character '<'), else CSV. */
    public static Kind getKind(File file) throws DfException {
        if (file == null) {
            throw new DfException("No file was sent to import");
        }
        byte[] head = new byte[8];
        int length;
        try {
            InputStream in = new FileInputStream(file);
            try {
                length = in.read(head);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DfException("Cannot read " + file + ": " + e.getMessage(), e);
        }
        if (length >= 4 && (head[0] & 0xff) == 0xd0 && (head[1] & 0xff) == 0xcf && (head[2] & 0xff) == 0x11
                && (head[3] & 0xff) == 0xe0) {
            return Kind.EXCEL;
        }
        String start = length <= 0 ? "" : new String(head, 0, length, StandardCharsets.UTF_8).replace("\ufeff", "").trim();
        return start.startsWith("<") ? Kind.XML : Kind.CSV;
    }

    /** Whether a cell of an import tells false (false, F, 0, no, N); empty cells are true. */
    public static boolean isFalse(String cell) {
        String value = cell == null ? "" : cell.trim();
        return "false".equalsIgnoreCase(value) || "F".equalsIgnoreCase(value) || "0".equals(value)
                || "no".equalsIgnoreCase(value) || "N".equalsIgnoreCase(value);
    }

    /** The cell of a row ("" past its end). */
    public static String cell(List<String> row, int index) {
        return index < row.size() && row.get(index) != null ? row.get(index).trim() : "";
    }

    private static File newFile(String extension) throws DfException {
        try {
            return FileUtil.createTempFile(extension);
        } catch (IOException e) {
            throw new DfException("Cannot create a temporary file: " + e.getMessage(), e);
        }
    }
}
