/*
 * Returns a download's file content, MIME type and file name to the caller as an XML-bound service
 * result. Each setter stores its value through the inherited setBean, and each getter reads it
 * back with getBean(null).
 */
package com.emc.d2fs.dctm.api.services.download;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2DownloadResult", namespace = "http://download.services.api.dctm.d2fs.emc.com/")
public class D2DownloadResult extends D2ServiceResult {

	private static final long serialVersionUID = -4975525108161870657L;

	public D2DownloadResult() {
	}

	public void setFileContent(FileContent fileContent) {
		setBean(fileContent);
	}

	public FileContent getFileContent() {
		// The cast assumes that getBean(null) returns a FileContent here.
		return (FileContent) getBean(null);
	}

	public void setMimeType(String mimeType) {
		setBean(mimeType);
	}

	public String getMimeType() {
		return (String) getBean(null);
	}

	public void setFileName(String name) {
		setBean(name);
	}

	public String getFileName() {
		return (String) getBean(null);
	}
}
