/*
 * Turns dictionary requests into D2 profile objects that run through the DFS API service, into
 * servlet URLs, or into calls to dictionary processor classes. Each profile method sets the
 * dictionary name and the current docbase, which it reads by casting the context to D2fsContext.
 * It then runs the profile with getDfsApiService and maps the result back to web model types,
 * wrapping failures in D2fsException. The URL methods append URL-encoded query parameters to a
 * servlet URL that carries credentials. The last four methods first load their parameters into the
 * context's parameter parser and then let a processor read them from the context.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.common.java.utils.FileUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationEntry;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryImportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile;
import com.emc.d2fs.dctm.dictionary.GetDictionaryNumberValue;
import com.emc.d2fs.dctm.dictionary.ImportDictionaryVersion;
import com.emc.d2fs.dctm.dictionary.RequestDocbaseUpdate;
import com.emc.d2fs.dctm.dictionary.SaveVersionDictionary;
import com.emc.d2fs.dctm.servlets.dictionary.ExportDictionary;
import com.emc.d2fs.dctm.servlets.dictionary.ImportDictionary;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDictionaryService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperation;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperationResult;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;

/**
 * Implementation of the dictionary service.
 */
public class D2DictionaryService extends D2fsAbstractService implements IDictionaryService {

	/**
	 * Builds one Operation and one D2OperationEntry per request, in the same order, so the two
	 * lists match by index. The loop runs before the try block, so a type, operation or status
	 * string that names no enum constant throws IllegalArgumentException directly rather than
	 * D2fsException.
	 */
	@InjectSession
	@Override
	public List<DictionaryOperationResult> performOperations(Context context, String dictionaryName,
			List<DictionaryOperation> operations) throws D2fsException {
		D2DictionaryOperationProfile profile = new D2DictionaryOperationProfile();
		profile.setDictionaryName(dictionaryName);
		profile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());
		List<D2DictionaryOperationProfile.Operation> _operations = new ArrayList<D2DictionaryOperationProfile.Operation>();
		List<D2OperationEntry> _entries = new ArrayList<D2OperationEntry>();
		for (DictionaryOperation operation : operations) {
			D2DictionaryOperationProfile.Operation _operation = D2DictionaryOperationProfile.Operation.valueOf(operation.getOperationType());
			_operations.add(_operation);
			D2OperationEntry entry = new D2OperationEntry(operation.getKey());
			_entries.add(entry);
			// Attribute values become a name-to-value map, where a repeated name keeps its last
			// value. A null or empty values list leaves the entry value unset.
			if (operation.getValues() != null && operation.getValues().size() != 0) {
				Map<String, String> value = new HashMap<String, String>();
				for (Attribute attribute : operation.getValues()) {
					value.put(attribute.getName(), attribute.getValue());
				}
				entry.setValue(value);
			}
			// Position, type and status are copied only when present. Type and status strings must
			// match enum constant names exactly, case included.
			if (operation.getPosition() != null) {
				entry.setPosition(operation.getPosition());
			}
			if (operation.getType() != null) {
				entry.setType(D2DictionaryOperationProfile.Type.valueOf(operation.getType()));
			}
			if (operation.getStatus() != null) {
				entry.setStatus(D2DictionaryOperationProfile.Status.valueOf(operation.getStatus()));
			}
		}
		profile.setOperations(_operations);
		profile.setEntries(_entries);
		ID2Service d2Service = getDfsApiService((D2fsContext) context);
		try {
			// Any failure here, including a result that is not a D2DictionaryResult, is rethrown
			// as D2fsException.
			D2DictionaryResult result = (D2DictionaryResult) d2Service.execute(profile);
			List<DictionaryOperationResult> results = new ArrayList<DictionaryOperationResult>();
			for (D2OperationResult _result : result.getOperationResults()) {
				D2OperationEntry _entry = _result.getEntry();
				DictionaryOperationResult operationResult = new DictionaryOperationResult();
				// A result without an entry still yields a DictionaryOperationResult, with no
				// operation but with its success flag and value filled.
				if (_entry != null) {
					DictionaryOperation entry = new DictionaryOperation();
					entry.setKey(_entry.getKey());
					if (_entry.getType() != null) {
						entry.setType(_entry.getType().toString());
					}
					entry.setPosition(_entry.getPosition());
					if (_entry.getStatus() != null) {
						entry.setStatus(_entry.getStatus().toString());
					}
					operationResult.setOperation(entry);
				}
				// Success comes from the result's validity flag, so one invalid entry is reported
				// per result and does not abort the whole list.
				operationResult.setSuccess(_result.isValid());
				operationResult.setValue(_result.getValue());
				results.add(operationResult);
			}
			return results;
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	/**
	 * Copies the uploaded content to a temporary file and wraps it as the single content of a new
	 * DataObject. It then attaches that object to the import profile according to the format
	 * before executing.
	 */
	@InjectSession
	public void importDictionary(Context context, String dictionaryName, String format, String separator, DataHandler file)
			throws D2fsException {
		D2DictionaryImportProfile profile = new D2DictionaryImportProfile();
		profile.setDictionaryName(dictionaryName);
		profile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());
		File binFile = null;
		InputStream in = null;
		FileOutputStream out = null;
		Character _separator = null;
		// Only the first character of the separator is used, so ";;" gives ';'. A null or empty
		// separator leaves it null.
		if (separator != null && separator.length() != 0) {
			_separator = separator.toCharArray()[0];
		}
		try {

			// Write the uploaded file to a temporary file on the server
			in = (InputStream) file.getContent();
			binFile = FileUtil.createTempFile(dictionaryName);
			out = new FileOutputStream(binFile);
			// Copies in 1024-byte chunks and stops as soon as read returns 0 or -1.
			byte[] buff = new byte[1024];
			int l = in.read(buff);
			while (l > 0) {
				out.write(buff, 0, l);
				l = in.read(buff);
			}
			Content content = D2DfsUtil.getContent2Upload(binFile, format);
			DataObject dataObject = new DataObject(null);
			List<Content> contents = new ArrayList<Content>();
			contents.add(content);
			dataObject.setContents(contents);
			// The format string must name a DictionaryFormat constant, or valueOf throws and the
			// error is wrapped in D2fsException. The same string is also passed to
			// getContent2Upload above.
			D2DictionaryExportProfile.DictionaryFormat _format = D2DictionaryExportProfile.DictionaryFormat.valueOf(format);
			switch (_format) {
			case EXCEL:
				profile.setImportExcelFile(dataObject, true);
				break;
			case XML:
				profile.setImportXmlFile(dataObject, true);
				break;
			case CSV:
				// The separator reaches the profile only for CSV imports; EXCEL and XML ignore it.
				profile.setImportCsvFile(dataObject, _separator, true);
				break;
			default:
				break;
			}
			ID2Service d2Service = getDfsApiService((D2fsContext) context);
			d2Service.execute(profile);

		} catch (Exception e) {
			throw new D2fsException(e);
		}
		// close streams and delete files
		finally {
			// Runs after success or failure alike, closing the output stream and removing the
			// temporary file. An IOException here is logged instead of replacing the original
			// exception.
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
				if (binFile != null) {
					binFile.delete();
				}
			} catch (IOException e) {
				LOG.error("{}", e);

			}
		}
	}

	/**
	 * Builds an export profile and returns the produced file as a DataHandler. The format is
	 * resolved with valueOf before the try block, so an unknown format throws
	 * IllegalArgumentException unwrapped.
	 */
	@InjectSession
	public DataHandler exportDictionary(Context context, String dictionaryName, String format, String separator)
			throws D2fsException {
		D2DictionaryExportProfile profile = new D2DictionaryExportProfile();
		profile.setDictionaryName(dictionaryName);
		profile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());
		if (separator != null && separator.length() != 0) {
			// As with import, only the first character of a non-empty separator is kept.
			profile.setCsvSeparator(separator.toCharArray()[0]);
		}
		profile.setFormat(D2DictionaryExportProfile.DictionaryFormat.valueOf(format));
		ID2Service d2Service = getDfsApiService((D2fsContext) context);
		try {
			D2DictionaryResult result = (D2DictionaryResult) d2Service.execute(profile);
			FileContent fileContent = result.getFileContent();
			// The export result's file content is exposed as a File and streamed through
			// FileDataSource; this method does not delete it.
			File file = fileContent.getAsFile();
			DataSource datasource = new FileDataSource(file);
			return new DataHandler(datasource);
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	/**
	 * Each non-null argument is appended as a parameter with a leading '&' after the credentialed
	 * servlet URL, and null arguments are left out. Values are URL-encoded in UTF-8, so "My Dict"
	 * becomes object_name=My+Dict.
	 */
	@InjectSession
	public String getExportDictionaryUrl(Context context, String dictionaryName, String format, String separator)
			throws Exception {
		StringBuilder url = new StringBuilder(buildServletUrlWithCredential(context,
				ExportDictionary.class.getSimpleName()));
		if (dictionaryName != null) {
			url.append("&object_name=");
			url.append(URLEncoder.encode(dictionaryName, "UTF-8"));
		}
		if (format != null) {
			url.append("&format=");
			url.append(URLEncoder.encode(format, "UTF-8"));
		}
		if (separator != null) {
			url.append("&separator=");
			url.append(URLEncoder.encode(separator, "UTF-8"));
		}
		return url.toString();
	}

	/**
	 * Unlike the export URL, overwrite and quick=true are always appended. With overwrite false
	 * the URL ends in "&overwrite=false&quick=true".
	 */
	@InjectSession
	public String getImportDictionaryUrl(Context context, String dictionaryName, String separator, boolean overwrite)
			throws Exception {
		StringBuilder url = new StringBuilder(buildServletUrlWithCredential(context,
				ImportDictionary.class.getSimpleName()));

		if (dictionaryName != null) {
			url.append("&object_name=");
			url.append(URLEncoder.encode(dictionaryName, "UTF-8"));
		}
		if (separator != null) {
			url.append("&separator=");
			url.append(URLEncoder.encode(separator, "UTF-8"));
		}
		url.append("&overwrite=");
		url.append(overwrite);
		url.append("&quick=");
		url.append(true);
		return url.toString();
	}

	/**
	 * Installs a fresh empty parameter list as the context parser, so earlier parameters are
	 * dropped. "id" is set only when objectId is non-null, and the processor then reads it from
	 * the context.
	 */
	@InjectSession
	public String getDictionaryNumberValue(Context context, String objectId) throws Exception {
		D2fsContext _context = (D2fsContext) context;
		List<Attribute> parameters = new ArrayList<Attribute>();
		_context.setParameterParser(parameters);
		if (objectId != null)
			_context.getParameterParser().setParameter("id", objectId);
		GetDictionaryNumberValue getDictionaryNumberValue = new GetDictionaryNumberValue();
		return getDictionaryNumberValue.process(_context);
	}

	/**
	 * The given parameter list becomes the context's parameter parser. The processor's result is
	 * serialized with toString(true).
	 */
	@InjectSession
	public String saveVersionDictionary(Context context, String id, List<Attribute> parameters) throws Exception {
		D2fsContext _context = (D2fsContext) context;
		_context.setParameterParser(parameters);
		SaveVersionDictionary saveVersionDictionary = new SaveVersionDictionary();
		return saveVersionDictionary.process(_context).toString(true);
	}

	/**
	 * Works the same way as saveVersionDictionary, but with the ImportDictionaryVersion processor.
	 */
	@InjectSession
	public String importVersionDictionary(Context context, String id, List<Attribute> parameters) throws Exception {
		D2fsContext _context = (D2fsContext) context;
		_context.setParameterParser(parameters);
		ImportDictionaryVersion importDictionaryVersion = new ImportDictionaryVersion();
		return importDictionaryVersion.process(_context).toString(true);
	}

	/**
	 * When an id is given, that object is loaded and set as the context's first object before
	 * RequestDocbaseUpdate processes the context.
	 */
	@InjectSession
	public String requestDocbaseUpdate(Context context, String id, List<Attribute> parameters) throws Exception {
		D2fsContext _context = (D2fsContext) context;
		_context.setParameterParser(parameters);
		if (id != null)
			_context.setFirstObject(_context.getObject(id));
		RequestDocbaseUpdate requestDocbaseUpdate = new RequestDocbaseUpdate();
		return requestDocbaseUpdate.process(_context).toString(true);
	}
}
