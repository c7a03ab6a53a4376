/*
 * Result type for template names and a success flag, both stored and read through the inherited
 * setBean and getBean calls; getTemplateNames casts the fetched bean back to a list of strings.
 */
package com.emc.d2fs.dctm.api.services.vd;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2VDTemplateResult", namespace = "http://vd.services.api.dctm.d2fs.emc.com/")
public class D2VDTemplateResult extends D2ServiceResult {

	private static final long serialVersionUID = 8465752477197117116L;

	public void setTemplateNames(List<String> templateNames) {

		setBean(templateNames);

	}

	public List<String> getTemplateNames() {

		return (List<String>) getBean(null);

	}

	public void setSucceed(boolean succeed) {

		setBean(succeed);

	}

	public boolean isSucceed() {

		// Unlike getTemplateNames, which passes null, this call passes Boolean.FALSE to getBean.
		return getBean(Boolean.FALSE);

	}

}
