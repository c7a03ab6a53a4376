package com.emc.d2fs.dctm.api.services.taxonomy;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The {@link D2TaxonomyResult} to hold taxonomy service results, either a {@link FileContent}
 * object or a {@link List} of {@link D2OperationResult} objects.
 */
@XmlType(name="D2TaxonomyResult",namespace="http://taxonomy.services.api.dctm.d2fs.emc.com/")
public class D2TaxonomyResult extends D2ServiceResult
{
	private static final long serialVersionUID = 2113965215693906374L;

	/**
	 * Set the file content (normally coming from a taxonomy export service call).
	 *
	 * @param fileContent
	 */
	public void setFileContent(FileContent fileContent)
	{
		setBean(fileContent);
	}

	/**
	 * Return the file content (from a taxonomy export service call).
	 *
	 * @return
	 */
	public FileContent getFileContent()
	{
		return (FileContent)getBean(null);
	}

	/**
	 * Set the operation's results (from a taxonomy operation execution).
	 *
	 * @param results
	 */
	public void setOperationResults(List<D2OperationResult> results)
	{
		setBean(results);
	}

	/**
	 * Return the operation's results (from a taxonomy operation execution).
	 *
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<D2OperationResult> getOperationResults()
	{
		return (List<D2OperationResult>)getBean(null);
	}
}
