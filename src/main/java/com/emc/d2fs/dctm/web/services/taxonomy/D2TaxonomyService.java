/*
 * Turns taxonomy requests from a client context into D2 profile objects, runs them through the DFS
 * API service for the context's current repository and converts the results back into client
 * models. Operations, import and export each fill a profile with the taxonomy name and repository,
 * hand it to the service from getDfsApiService, and wrap any failure inside the call in a
 * D2fsException. The URL methods instead build a servlet link with credentials, resolving a
 * taxonomy name to its object id with a DQL qualification on the context's session. The version
 * and save methods put the request attributes on the context as its parameters, then let a
 * separate action read them.
 */
package com.emc.d2fs.dctm.web.services.taxonomy;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.utils.FileUtil;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2fs.dctm.actions.property.SaveTaxonomy;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.taxonomy.D2OperationEntry;
import com.emc.d2fs.dctm.api.services.taxonomy.D2OperationResult;
import com.emc.d2fs.dctm.api.services.taxonomy.D2TaxonomyResult;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyExportProfile;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyExportProfile.TaxonomyFormat;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyImportProfile;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile.Operation;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile.Status;
import com.emc.d2fs.dctm.api.services.taxonomy.profile.D2TaxonomyOperationProfile.Type;
import com.emc.d2fs.dctm.servlets.taxonomy.ExportTaxonomy;
import com.emc.d2fs.dctm.servlets.taxonomy.ImportTaxonomy;
import com.emc.d2fs.dctm.taxonomy.ImportTaxonomyVersion;
import com.emc.d2fs.dctm.taxonomy.SaveVersionTaxonomy;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITaxonomyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperation;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperationResult;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

/**
 * Every public method casts the incoming Context to D2fsContext, so callers must pass that subtype
 * or get a ClassCastException.
 */
public class D2TaxonomyService extends D2fsAbstractService implements ITaxonomyService {

	@Override
	@InjectSession
	public List<TaxonomyOperationResult> performOperations(
			final Context context, final String taxonomyName,
			List<TaxonomyOperation> operations) throws D2fsException {

		// The profile carries the taxonomy and repository for the whole batch; each operation then
		// contributes an operation kind and an entry.
		D2TaxonomyOperationProfile taxoOperationProfile = new D2TaxonomyOperationProfile();
		taxoOperationProfile.setTaxonomyName(taxonomyName);
		taxoOperationProfile.setRepositoryName(((D2fsContext) context)
				.getCurrentDocbase());

		// The two lists are filled in step, so lstOperations.get(i) and lstEntries.get(i) describe
		// the same request, in the caller's order.
		List<D2OperationEntry> lstEntries = new ArrayList<D2OperationEntry>();
		List<Operation> lstOperations = new ArrayList<Operation>();
		// These valueOf calls sit outside the try block, so an unknown operation, type or status
		// name escapes as an IllegalArgumentException rather than a D2fsException, and nothing is
		// sent to DFS.
		for (TaxonomyOperation operation : operations) {
			// parse operation
			Operation theOperation = D2TaxonomyOperationProfile.Operation
					.valueOf(operation.getOperationType());
			// throws java.lang.IllegalArgumentException if the name doesn't
			// exist.
			lstOperations.add(theOperation);

			D2OperationEntry oEntry = new D2OperationEntry(operation.getPath());
			lstEntries.add(oEntry);
			// store type
			if (null != operation.getType()) {
				Type type = D2TaxonomyOperationProfile.Type.valueOf(operation
						.getType());
				// throws java.lang.IllegalArgumentException
				oEntry.setType(type);
			}
			if (null != operation.getStatus()) {
				Status status = D2TaxonomyOperationProfile.Status
						.valueOf(operation.getStatus());
				// throws java.lang.IllegalArgumentException
				oEntry.setStatus(status);
			}
			if (null != operation.getLevel()) {
				oEntry.setLevel(operation.getLevel());
			}
		}

		taxoOperationProfile.setOperations(lstOperations);
		taxoOperationProfile.setEntries(lstEntries);

		// send to dfs
		ID2Service dfsService = getDfsApiService((D2fsContext) context);

		try {

			// The cast assumes the service answers an operation profile with a D2TaxonomyResult; a
			// different type raises a ClassCastException, which the catch below wraps.
			D2TaxonomyResult operationResult = (D2TaxonomyResult) dfsService
					.execute(taxoOperationProfile);
			// transform operation result list
			List<TaxonomyOperationResult> lstReturn = new ArrayList<TaxonomyOperationResult>();
			for (D2OperationResult d2OperationResult : operationResult
					.getOperationResults()) {
				// Results are matched to requests only through the entry they carry, not by list
				// position.
				D2OperationEntry curEntry = d2OperationResult.getEntry();
				// convert a result
				TaxonomyOperationResult re = new TaxonomyOperationResult();
				// A result without an entry is still returned, but with no operation attached.
				if (null != curEntry) {
					TaxonomyOperation operation = new TaxonomyOperation();
					// fill original entry of result back
					operation.setPath(curEntry.getPath());
					if (null != curEntry.getType())
						operation.setType(curEntry.getType().toString());
					operation.setLevel(curEntry.getLevel());
					if (null != curEntry.getStatus())
						operation.setStatus(curEntry.getStatus().toString());
					// put it to result
					re.setOperation(operation);
				}

				re.setSuccess(d2OperationResult.isResult());
				re.setValue(d2OperationResult.getValue());
				// Values are added to the list that getValueList returns, rather than replacing
				// it, and only when the service supplied a list.
				if (null != d2OperationResult.getValues())
					re.getValueList().addAll(d2OperationResult.getValues());
				// add this result
				lstReturn.add(re);
			}
			return lstReturn;
		} catch (Exception e) {
			// Any failure while executing or converting, including casts, reaches the caller as a
			// D2fsException wrapping the cause.
			throw new D2fsException(e);
		}
	}

	@Override
	@InjectSession
	public void importTaxonomy(Context context, String taxonomyName,
			String format, String separator, DataHandler file)
			throws D2fsException {
		D2TaxonomyImportProfile importProfile = new D2TaxonomyImportProfile();
		importProfile.setTaxonomyName(taxonomyName);

		importProfile.setRepositoryName(((D2fsContext) context)
				.getCurrentDocbase());

		File uploadedTmpFile = null;
		InputStream ins = null;
		OutputStream os = null;

		// Only the first character of the separator is used: "||" gives '|'. A null or empty
		// separator leaves sep null for the CSV setter.
		Character sep = null;
		if (separator != null && separator.length() != 0)
			sep = separator.toCharArray()[0];

		try {
			// The handler's content is cast to InputStream; content of another type fails here and
			// is wrapped by the catch.
			ins = (InputStream) file.getContent();
			// use Utils to create temp file
			uploadedTmpFile = FileUtil.createTempFile(taxonomyName);
			os = new FileOutputStream(uploadedTmpFile);
			int temp;
			byte[] buffer = new byte[1024];

			// Copies the upload into the temp file in chunks of up to 1024 bytes.
			while ((temp = ins.read(buffer)) > 0) {
				os.write(buffer, 0, temp);
			}

			// transform format
			Content contentToupload = D2DfsUtil.getContent2Upload(
					uploadedTmpFile, format);

			// The uploaded content goes into a DataObject built with a null identity and holding
			// exactly one content item.
			DataObject importData = new DataObject(null);
			List<Content> contents = new ArrayList<Content>();
			contents.add(contentToupload);
			importData.setContents(contents);

			// set corresponding file data object to profile
			TaxonomyFormat fFormat = D2TaxonomyExportProfile.TaxonomyFormat
					.valueOf(format);
			// throw java.lang.IllegalArgumentException
			switch (fFormat) {
			// Here an unknown format name has already thrown inside the try, so it ends as a
			// D2fsException; the default branch leaves the profile without an import file.
			case XML:
				importProfile.setImportXmlFile(importData);
				break;
			case CSV:
				importProfile.setImportCsvFile(importData, sep);
				break;
			case EXCEL:
				importProfile.setImportExcelFile(importData);
				break;
			default:
				break;
			}

			// send to dfs
			ID2Service dfsService = getDfsApiService((D2fsContext) context);

			// Only success or failure matters here; whatever execute returns is discarded.
			dfsService.execute(importProfile);

		} catch (Exception e) {
			throw new D2fsException(e);
		} finally {
			// Cleanup runs whether the import succeeded or not; an IOException here is only
			// logged, so it never replaces the exception already thrown.
			try {
				uploadedTmpFile.delete();
				os.flush();
				os.close();
			} catch (IOException e) {
				LOG.error("{}", e);
			}
		}

	}

	@Override
	@InjectSession
	public DataHandler exportTaxonomy(Context context, String taxonomyName,
			String format, String separator) throws D2fsException {
		D2TaxonomyExportProfile etp = new D2TaxonomyExportProfile();
		etp.setTaxonomyName(taxonomyName);
		etp.setRepositoryName(((D2fsContext) context).getCurrentDocbase());

		// As for import, only the first character is kept: ";;" sets ';' as the CSV separator.
		if (separator != null && separator.length() != 0)
			etp.setCsvSeparator(separator.toCharArray()[0]);

		// Unlike import, this lookup is outside the try, so a bad format name reaches the caller
		// as an IllegalArgumentException.
		TaxonomyFormat fFormat = D2TaxonomyExportProfile.TaxonomyFormat.valueOf(format);
		// throw java.lang.IllegalArgumentException
		etp.setFormat(fFormat);

		// send to dfs
		ID2Service dfsService = getDfsApiService((D2fsContext) context);

		try {

			// The exported content comes back as a file, which the returned DataHandler reads from
			// through a FileDataSource.
			D2TaxonomyResult result = (D2TaxonomyResult) dfsService
					.execute(etp);
			// get file content from result
			FileContent fcontent = result.getFileContent();
			// transform to DataHandler and return
			File rFile = fcontent.getAsFile();
			return new DataHandler(new FileDataSource(rFile));
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	/**
	 * Looks up a taxonomy by exact object_name and returns its r_object_id as a string, or null
	 * when no object matches.
	 */
	private String getIdFromName(Context context, String objectNameOrId)
			throws DfException, D2fsException {
		StringBuilder result = new StringBuilder(512);
		result.append("d2_taxonomy");
		// quotes are doubled so the name stays a DQL string literal
		result.append(" where object_name='").append(objectNameOrId.replace("'", "''")).append("'");
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();

		String sQual = result.toString();
		ID2Taxonomy taxo = (ID2Taxonomy) session.getObjectByQualification(sQual);
		String id = (taxo == null) ? null : ((IDfPersistentObject) taxo)
				.getId("r_object_id").toString();
		return id;
	}

	@Override
	@InjectSession
	public String getExportTaxonomyUrl(Context context, String objectNameOrId,
			String format, String separator) throws Exception {
		StringBuilder url = new StringBuilder(buildServletUrlWithCredential(
				context, ExportTaxonomy.class.getSimpleName()));
		// An empty base URL is returned as is, with no parameters added.
		if (url.length() == 0)
			return url.toString();
		if (objectNameOrId != null) {
			// A value that is not an object id is treated as a name and looked up; if no taxonomy
			// has that name, the id parameter is left out.
			if (!DfId.isObjectId(objectNameOrId))
				objectNameOrId = getIdFromName(context, objectNameOrId);

			if (objectNameOrId != null) {
				url.append("&id=");
				url.append(URLEncoder.encode(objectNameOrId, "UTF-8"));
			}
		}
		// Each supplied value is URL-encoded as UTF-8: a separator "," is appended as
		// &separator=%2C, and format CSV as &format=CSV.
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

	@Override
	@InjectSession
	public String getImportTaxonomyUrl(Context context, String objectNameOrId,
			String separator, boolean overwrite) throws Exception {
		StringBuilder url = new StringBuilder(buildServletUrlWithCredential(
				context, ImportTaxonomy.class.getSimpleName()));
		if (url.length() == 0)
			return url.toString();
		if (objectNameOrId != null) {
			if (!DfId.isObjectId(objectNameOrId))
				objectNameOrId = getIdFromName(context, objectNameOrId);

			if (objectNameOrId != null) {
				url.append("&id=");
				url.append(URLEncoder.encode(objectNameOrId, "UTF-8"));
			}
		}

		if (separator != null) {
			url.append("&separator=");
			url.append(URLEncoder.encode(separator, "UTF-8"));
		}

		// The overwrite flag is always appended, as the text true or false.
		url.append("&overwrite=");
		url.append(overwrite);
		return url.toString();
	}

	@Override
	@InjectSession
	public String saveVersionTaxonomy(final Context context, String objectId,
			List<Attribute> parameters) throws Exception {
		((D2fsContext) context).setParameterParser(parameters);
		// The caller's attributes become the context's parameters, from which the action takes its
		// inputs; its result is returned through toString(true).
		return new SaveVersionTaxonomy().process((D2fsContext) context)
				.toString(true);
	}

	@Override
	@InjectSession
	public String importVersionTaxonomy(Context context, String objectId,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		// The id is added to the caller's own list, so that list must accept additions, and it
		// keeps the extra attribute afterwards.
		Attribute attribute = AttributeUtils.createAttribute("id", objectId);
		parameters.add(attribute);
		d2fsContext.setParameterParser(parameters);
		return new ImportTaxonomyVersion().process(d2fsContext).toString(true);
	}

	@Override
	@InjectSession
	public String saveTaxonomy(final Context context, String objectId,
			List<Attribute> parameters) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		Attribute attribute = AttributeUtils.createAttribute("id", objectId);
		parameters.add(attribute);
		d2fsContext.setParameterParser(parameters);
		// The action reads the parameters just set on the context, and its result is returned
		// through the plain toString().
		SaveTaxonomy action = new SaveTaxonomy();
		return action.executeAction(d2fsContext).toString();
	}
}
