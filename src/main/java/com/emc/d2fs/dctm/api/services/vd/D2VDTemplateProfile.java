/*
 * Request profile for the virtual-document template service, carrying a template name and the
 * action to run; each accessor hands its value to, or reads it from, the inherited setBean and
 * getBean.
 */
package com.emc.d2fs.dctm.api.services.vd;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2VDTemplateProfile", namespace = "http://vd.services.api.dctm.d2fs.emc.com/")
public class D2VDTemplateProfile extends D2ServiceProfile {

	private static final long serialVersionUID = -5167880603225285408L;

	/**
	 * LIST asks for the available template names, APPLY applies one named template.
	 */
	public enum VDTemplateAction {
		LIST,
		APPLY,
	}

	public void setTemplateName(String templateName) {

		setBean(templateName);

	}

	public String getTemplateName() {

		return (String) getBean(null);

	}

	public void setAction(VDTemplateAction vDTemplateAction) {

		setBean(vDTemplateAction);

	}

	public VDTemplateAction getAction() {

		return (VDTemplateAction) getBean(null);

	}

}
