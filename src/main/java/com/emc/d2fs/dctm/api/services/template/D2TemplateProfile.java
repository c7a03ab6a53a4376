package com.emc.d2fs.dctm.api.services.template;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * @see D2TemplateService#execute(D2TemplateProfile)
 */
@XmlType(name = "D2TemplateProfile", namespace = "http://template.services.api.dctm.d2fs.emc.com/")
public class D2TemplateProfile extends D2ServiceProfile
{
	public enum TemplateAction
	{
		LIST, APPLY, TEST;
	}

	private static final long serialVersionUID = 3476168233041840391L;

	/**
	 * Set the desired template to apply to the current object.
	 * 
	 * @param templateName
	 *            The name of the ID2Template object defining the desired template.
	 */
	public void setTemplateName(String templateName)
	{
		setBean(templateName);
	}

	/**
	 * @return The name of the desired template or <code>null</code> if no template is explicitly
	 *         specified.
	 */
	public String getTemplateName()
	{
		return (String) getBean(null);
	}

	/**
	 * Set the template action for {@link D2TemplateService#execute(D2TemplateProfile)}
	 * 
	 * @param templateAction
	 *            Define the action to be performed by the service.
	 */
	public void setAction(TemplateAction templateAction)
	{
		setBean(templateAction);
	}

	/**
	 * @return Action to be performed by the service, or <code>null</code> if not provided.
	 */
	public TemplateAction getAction()
	{
		return (TemplateAction) getBean(null);
	}
}
