/*
 * Imports label/value pairs from an uploaded XML, Excel or CSV file and writes them back to the
 * response as a list of XML option nodes. The upload becomes a two-column string table and then a
 * label-to-value map. In asynchronous mode that map is checked against the options from
 * GetOptions. Each entry becomes one option, flagged as an error when it is unmatched and the
 * field is not editable. Any failure goes to resolveExceptionIntoResponse with a localized
 * message.
 */
package com.emc.d2fs.dctm.servlets.dialog;

import com.Ostermiller.util.CSVParser;
import com.emc.common.dctm.queries.DfQueryToExcel;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.dictionary.ImportDictionary;
import com.emc.d2fs.dctm.ui.GetOptions;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImportValues extends D2HttpServlet {

	private static final long	serialVersionUID	= 3855978899220682085L;
	private static final Logger	LOG					= LoggerFactory.getLogger(ImportDictionary.class);

	public static final String PARAM_FORMAT					= "format";
	public static final String PARAM_SEPARATOR				= "separator";

	@Override
	public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();
		
		final D2HttpParameterParser parameterParser = context.getParameterParser();
		
		// Only the first character is used, so "|;" splits on "|".
		final char 	separator 				= parameterParser.getStringParameter(PARAM_SEPARATOR,";").charAt(0);
		final String format   				= parameterParser.getStringParameter(PARAM_FORMAT,"csv");

		final File importFile = parameterParser.getUploadFile();
		try {
			String[][] newLabels = null;
			// The XML test runs first, so a format of "xml" wins even for a .xls file name; a
			// matching extension picks the parser when the format is left at csv.
			if(format.equals("xml")||importFile.toString().toLowerCase().endsWith("xml")) {
				// Extract from XML
				XmlDocument xmlDocument = XmlUtil.loadFromFile(importFile);
				newLabels = extractXmlData(xmlDocument.getRootXmlNode());
			}
			else if(format.equals("xls")||importFile.toString().toLowerCase().endsWith("xls")) {
				// Extract from Excel
				newLabels = DfQueryToExcel.readExcelFile(importFile);
			}
			else {
				// Extract from CSV
				Reader reader = FileUtil.getReaderForCSV(importFile);
				CSVParser cvsParser = new CSVParser(reader,separator);
				newLabels = cvsParser.getAllValues();
				reader.close();
			}
			
			// Map out the new values and ignore the null/empty labels
			Map<String, String> valuesList = new HashMap<String, String>();
			// A repeated label keeps its last row's value because put overwrites, and output
			// follows HashMap order rather than file order.
			for(int r=0; r<newLabels.length;r++) {
				// Get the label and ensures it is not null or empty
				String label = newLabels[r][0];
				// This also skips the trailing all-null rows that extractXmlData leaves when some
				// o nodes lack a v attribute.
				if(StringUtil.isNullOrEmpty(label)) continue;
				
				// Get the value or use the label if the row has no value column
				valuesList.put(label, (newLabels[r].length>1)?newLabels[r][1]:label);
			}
			
			// Gather the current options and their keys, if we are asynchronous
			boolean asynchronous = parameterParser.getBooleanParameter("asynchronous", false);
			boolean editable = parameterParser.getBooleanParameter("editable", false);
			HashMap<String, String> optionsMap = new HashMap<String, String>();
			// Without asynchronous the map stays empty, so every row takes the last branch below
			// and is never flagged.
			if(asynchronous) {
				XmlNode optionsListNode=GetOptions.getOptions(new D2fsContext(context, false));
				List<XmlNode> oList = optionsListNode.getAllXmlNodesByNameDescent("o");
				for(XmlNode xmlNode : oList) {
					String value = xmlNode.getStringAttribute("v",null);
					String label = xmlNode.getStringAttribute("l",value);
					if(value==null) continue;
					// Keyed by label; when two options share a label, the later value is kept.
					optionsMap.put(label,value);
	  			}
			}
			
			// Check the non-existing values (if asynchronous)
			Iterator<Map.Entry<String, String>> it = valuesList.entrySet().iterator();
	        while (it.hasNext()) {
	        	Map.Entry<String, String> importValue = it.next();
	        	String importedLabel = importValue.getKey();
	        	String importedValue = importValue.getValue();
	        	String optionLabel = null;
	        	String optionKey = null;
	        	boolean containedKey = optionsMap.containsKey(importedLabel);
	        	// With option label "Red" and value "R": importing "Red" gives key R, label Red.
	        	// With editable, importing "R" matches a value and gets label Red by reverse
	        	// lookup. Importing "Blue" keeps the file's key and label.
	        	if(containedKey) {
	        		optionKey = optionsMap.get(importedLabel);
	        		optionLabel = importedLabel;
	        	}else if(editable && optionsMap.containsValue(importedLabel)) {
	        		optionKey = importedLabel;
	        		optionLabel = getKeyFromHashMap(optionsMap,importedLabel);
	        	}else{
	        		optionKey = importedValue;
	        		optionLabel = importedLabel;
	        	}
	    		XmlOptionEx xmlOption = new XmlOptionEx(optionKey,optionLabel,true);
	    		if(asynchronous && !editable && !containedKey) xmlOption.setError();
	    		result.appendXmlNode(xmlOption);
	        }
				
	        if (LOG.isDebugEnabled()) {
				LOG.debug("Validated extracted values: {}", result.toString(true));
			}
	        
	        // Stream out the resulting list of values directly to the response
			InputStream in = new XmlDocument(result).getInputStream();
			OutputStream out = response.getOutputStream();
			int length = 0;
			try {
				byte[] buff = new byte[4096];
				// read returns -1 at end of stream, ending the loop; length totals the bytes
				// written.
				int l = in.read(buff);
				while (l > 0) {
					length += l;
					out.write(buff, 0, l);
					l = in.read(buff);
				}
			} finally {
				// Set in finally so the header matches the bytes actually written even if copying
				// stops early.
				response.setContentLength(length);
				out.flush();
				out.close();
				in.close();
			}
		}
		catch(Exception e) {
			final MultiResourceBundle bundle = MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
			resolveExceptionIntoResponse(request, response, context, e, LOG, "Import Values failed", 
					bundle.getString("cannotExtractDataFromFile"));
		}
		
		return result;
	}
	/**
	 * Label comes from l, falling back to v. The array is sized for all o nodes, so skipped nodes
	 * leave null rows at the end.
	 */
	private String[][] extractXmlData(XmlNode node) {
		List<XmlNode> oList = node.getAllXmlNodesByNameDescent("o");
		String[][] newValues = new String[oList.size()][2];
		int i=0;
		for(XmlNode xmlNode : oList) {
			String value = xmlNode.getStringAttribute("v",null);
			String label = xmlNode.getStringAttribute("l",value);
			if(value==null) continue;
			newValues[i][0]=label;
			newValues[i][1]=value;
			i++;
		}
		return newValues;
	}
	/**
	 * Scans entries linearly and returns the first label whose value matches, in HashMap order if
	 * several match, or the value itself if none does.
	 */
	private String getKeyFromHashMap(Map<String, String> map, String value) {
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return value;
	}
}
