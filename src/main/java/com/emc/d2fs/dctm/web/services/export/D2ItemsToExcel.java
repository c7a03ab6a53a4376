/*
 * Writes the given items to a temporary Excel (.xls) file and returns that file. It first writes a
 * bold, orange header row and freezes it. It then writes one row per item, with each cell typed by
 * the matching attribute's type. Last, it sets each column's width from the column definition or
 * auto-sizes it. The constructor's session and mapping are stored, and exportItems does all the
 * work in one pass.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.emc.common.dctm.queries.DfQueryToExcel;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.preference.Column;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public final class D2ItemsToExcel {
	private final IDfSession	m_session;
	private final IDfMapping	m_mapping;

	public D2ItemsToExcel(final IDfSession session, final IDfMapping mapping) {
		this.m_session = session;
		this.m_mapping = mapping;
	}

	public File exportItems(final List<Item> items, final String objectType, final List<Column> colNames) throws IOException, DfException {
		final File result = FileUtil.createTempFile("xls");
		final FileOutputStream out = new FileOutputStream(result);

		// Create a new Excel workbook and sheet
		final Workbook workbook = new HSSFWorkbook();
		final Sheet sheet = workbook.createSheet("Export-D2");

		final CellStyle titleCellStyle = workbook.createCellStyle();
		final Font titleFont = workbook.createFont();
		titleFont.setFontHeightInPoints((short) 10);
		titleFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleCellStyle.setFont(titleFont);
		titleCellStyle.setFillForegroundColor(IndexedColors.LIGHT_ORANGE.getIndex());
		titleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

		final CellStyle dateCellStyle = workbook.createCellStyle();
		final CreationHelper createHelper = workbook.getCreationHelper();
		dateCellStyle.setDataFormat(createHelper.createDataFormat().getFormat("d MMM yyyy hh:mm:ss"));
		dateCellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		// Holds one cell style per custom date format string, so every time cell that uses the
		// same format shares a single workbook style instead of each creating a new one.
		final Map<String, CellStyle> formatCellStyles = new HashMap<String, CellStyle>();

		Row row = sheet.createRow(0);
		for (int i = 0; i < colNames.size(); i++) {
			final Column colName = colNames.get(i);
			String strLabel = colName.getLabel();
			// A null or empty label falls back to the column's internal name.
			if (StringUtil.isNullOrEmpty(strLabel)) {
				strLabel = colName.getName();
			}

			final Cell cell = row.createCell(i);
			cell.setCellStyle(titleCellStyle);
			cell.setCellValue(strLabel);
		}

		// Freeze the title row
		sheet.createFreezePane(0, 1, 0, 1);

		// Write each item / attribute to the excel
		int rowNumber = 1;
		for (final Item item : items) {
			row = sheet.createRow(rowNumber++);

			for (int i = 0; i < colNames.size(); i++) {
				// Data cells are matched on the column name, not the label, against the item's
				// attribute names. The first attribute with that name wins, and a missing
				// attribute or null value gives an empty string cell.
				final String colName = colNames.get(i).getName();
				final Cell cell = row.createCell(i);

				Attribute attribute = null;
				for (final Attribute candidate : item.getAttributes()) {
					if (candidate.getName().equals(colName)) {
						attribute = candidate;
						break;
					}
				}

				if (attribute != null && attribute.getValue() != null) {

					if (attribute.getType() == IDfAttr.DF_INTEGER) {
						try {
							// If the text doesn't parse as a number, the raw string is stored
							// instead, so "12a" stays as text rather than failing the export.
							cell.setCellValue(Integer.valueOf(attribute.getValue()));
						} catch (final NumberFormatException nfe) {
							cell.setCellValue(attribute.getValue());
						}
					} else if (attribute.getType() == IDfAttr.DF_DOUBLE) {
						try {
							cell.setCellValue(Double.valueOf(attribute.getValue()));
						} catch (final NumberFormatException nfe) {
							cell.setCellValue(attribute.getValue());
						}
					} else if (attribute.getType() == IDfAttr.DF_TIME && attribute.getTime() != null) {
						// The attribute's time is passed to Date(long), so it is read as
						// milliseconds since the epoch.
						final Date newValue = new Date(attribute.getTime());
						cell.setCellValue(newValue);

						// Format
						if (attribute.getFormat() != null) {
							CellStyle style = formatCellStyles.get(attribute.getFormat());
							if (style == null) {
								style = workbook.createCellStyle();
								style.setDataFormat(createHelper.createDataFormat().getFormat(attribute.getFormat()));
								formatCellStyles.put(attribute.getFormat(), style);
							}
							cell.setCellStyle(style);
						} else {
							cell.setCellStyle(dateCellStyle);
						}

					} else if (attribute.getType() == IDfAttr.DF_BOOLEAN) {
						// Boolean.valueOf is true only for "true" in any letter case, so any other
						// text becomes false.
						cell.setCellValue(Boolean.valueOf(attribute.getValue()));
					} else {
						cell.setCellValue(attribute.getValue());
						// Text management, needed to have text in several lines in a same cell
						CellStyle style = cell.getCellStyle();
						if (style == null) {
							style = workbook.createCellStyle();
							cell.setCellStyle(style);
						}
						style.setWrapText(true);
					}
				} else {
					cell.setCellValue("");
				}
			}
		}

		// Resize column if needed
		for (int i = 0; i < colNames.size(); i++) {
			// A width of -1 means no width was set, and the column is auto-sized.
			int colWidth = colNames.get(i).getWidth();
			// Column with width set before
			if (colWidth != -1) {
				// The width is multiplied by 40 to get sheet width units. For example, a width of
				// 100 gives 4000, which is used if it is above 0 and below the Excel maximum, and
				// otherwise the column is auto-sized.
				colWidth = colWidth * 40;

				if (colWidth > 0 && colWidth < DfQueryToExcel.EXCEL_COLUMN_WIDTH_MAX) {
					sheet.setColumnWidth(i, colWidth);
				} else {
					sheet.autoSizeColumn(i);
				}

			} else {
				// By default auto size the column
				sheet.autoSizeColumn(i);
			}
		}

		// The workbook is written to the temp file only after all rows and widths are set. The
		// returned file is then complete on disk.
		workbook.write(out);
		out.close();

		return result;
	}
}
