/*
 * Exports two parallel request lists, labels and values, as a downloadable file in Excel, XML or
 * CSV form. processRequest reads the format, separator and file name, picks one export method to
 * write a temporary file, streams that file back through ServletUtil.download and deletes it in a
 * finally block. Each export method walks the labels by index and takes the value at the same
 * index only when one exists. Extra values beyond the label count are ignored.
 */
package com.emc.d2fs.dctm.servlets.dialog;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.dictionary.ExportDictionary;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExportValues extends D2HttpServlet {

	private static final long	serialVersionUID	= -4617602481004187236L;
	private static final Logger	LOG					= LoggerFactory.getLogger(ExportDictionary.class);

	public static final String PARAM_FORMAT					= "format";
	public static final String PARAM_SEPARATOR				= "separator";
	public static final String PARAM_FILENAME				= "fileName";

	public static final String PARAM_LABELS				= "selectedLabels";
	public static final String PARAM_VALUES				= "selectedValues";

	private static final String FILENAME		    	 	= "Values";
	private static final String EXPORT_SHEET				= "Export" + "-" + "D2";
	
	@Override
	public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();

		final D2HttpParameterParser parameterParser = context.getParameterParser();

		final String format 	= parameterParser.getStringParameter(PARAM_FORMAT, "xls");
		final char 	separator 	= parameterParser.getCharParameter(PARAM_SEPARATOR,';');
		String 	fileName		= parameterParser.getStringParameter(PARAM_FILENAME,FILENAME);
		// A name that is supplied but empty also falls back to Values.
		if(fileName==null||fileName.equals("")) fileName = FILENAME;
		
		// The labels list decides how many entries are exported; the values list may be shorter.
		List<String> labels = parameterParser.getListParameter(ExportValues.PARAM_LABELS);
		List<String> values = parameterParser.getListParameter(ExportValues.PARAM_VALUES);
		File tmpFile = null;
		try {
			String mimeType=null;
			if(format.equals("xls")) {
				mimeType = "application/vnd.ms-excel";
				tmpFile = exportExcel(labels,values);
			}
			else if(format.equals("xml")) {
				mimeType = "text/xml";
				tmpFile = exportXml(labels,values);
			}
			else {
				mimeType = "text/csv";
				tmpFile = exportCsv(labels,values,separator);
			}
			
			final String filename = DfObjectUtil.getCompatibleFilenameForWindows(fileName+"."+format);
			ServletUtil.download(request, response, filename, tmpFile, mimeType, false, false, 65536);
		}
		catch(Exception e) {
			resolveExceptionIntoResponse(request, response, context, e, LOG, "Export Values failed", null);
		} finally {
			// Runs on success and failure alike, so the temporary file never outlives the request
			// once it has been created.
			FileUtil.deleteQuietly(tmpFile);
		}
		
		return result;
	}

	private File exportCsv(List<String> labels, List<String> values, char separator) throws IOException {
		final StopWatch stopWatch = new StopWatch(true);
		final StringBuffer csvContent = new StringBuffer();
		// Each label becomes one line: the label, the separator, the value if present, then CRLF.
		// For example, labels [A,B], values [1] and separator ';' give "A;1\r\nB;\r\n".
		for(int i=0;i<labels.size();i++) {
			csvContent.append(labels.get(i));
			csvContent.append(separator);
			if(values.size()>i) csvContent.append(values.get(i));
			csvContent.append("\r\n");
		}
		
		File result = FileUtil.createCSVFile(csvContent);
		LOG.debug("exportCsv {} - {}", result, stopWatch);
		return result;
	}
	private File exportXml(List<String> labels, List<String> values) throws IOException {
		final StopWatch stopWatch = new StopWatch(true);
		File result = FileUtil.createTempFile("xml");
		XmlDocument xmlExport = new XmlDocument();
		XmlNode data = new XmlNode("data");
		// Milliseconds since the epoch at export time.
		data.setAttribute("timestamp",Long.toString(new Date().getTime()));
		for(int i=0;i<labels.size();i++) {
			String label = labels.get(i);
			// The first argument is the matching value or, when values runs short, the label
			// itself.
			data.appendXmlNode(new XmlOptionEx(values.size()>i?values.get(i):label,label,true));
		}
		xmlExport.setRootXmlNode(data);
		xmlExport.save(result);
		LOG.debug("exportXml {} - {}", result, stopWatch);
		return result;
	}
	private File exportExcel(List<String> labels, List<String> values) throws IOException {
		final StopWatch stopWatch = new StopWatch(true);
		final Workbook workbook = new HSSFWorkbook();
		final Sheet sheet = workbook.createSheet(EXPORT_SHEET);
		
		// Row i holds the label in column 0, and the value in column 1 only when that index
		// exists.
		for(int i=0;i<labels.size();i++) {
			Row row = sheet.createRow(i);
			Cell cell = row.createCell(0);
			cell.setCellValue(labels.get(i));
			
			if(values.size()>i) {
				cell = row.createCell(1);
				cell.setCellValue(values.get(i));
			}
		}
		// Only the label column is auto-sized.
		sheet.autoSizeColumn(0);
		
		File result = FileUtil.createTempFile("xls");
		OutputStream out = null;
	    try {
	        out = new BufferedOutputStream(new FileOutputStream(result));
	        workbook.write(out);
	    } finally {
			// Closing in finally releases the file handle even when write throws.
			if(out!=null) out.close();
		}
		LOG.debug("exportExcel {} - {}", result, stopWatch);
		return result;
	}
}
