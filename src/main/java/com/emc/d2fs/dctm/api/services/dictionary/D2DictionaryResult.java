package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Dictionary service result class.
 */
@XmlType(name = "D2DictionaryResult", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryResult extends D2ServiceResult {

	private static final long serialVersionUID = 6352007670647945982L;
	
	/**
	 * Sets the dictionary file content.
	 * @param fileContent the file content to set.
	 */
	public void setFileContent(FileContent fileContent) {
		setBean(fileContent);
	}
	
	/**
	 * Gets the dictionary file content.
	 * @return the file content.
	 */
	public FileContent getFileContent() {
		return (FileContent)getBean(null);
	}
	
	/**
	 * Sets the operation result list
	 * @param results the operation result list.
	 */
	public void setOperationResults(List<D2OperationResult> results) {
		setBean(results);
	}
	
	/**
	 * Gets the list of operation results.
	 * @return the operation result list.
	 */
	public List<D2OperationResult> getOperationResults() {
		return (List<D2OperationResult>)getBean(null);
	}

	
}
