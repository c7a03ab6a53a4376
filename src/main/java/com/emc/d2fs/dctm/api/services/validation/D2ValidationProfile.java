package com.emc.d2fs.dctm.api.services.validation;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "D2ValidationProfile", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2ValidationProfile extends D2ServiceProfile
{
	public enum ValidationAction
	{
		/** Unicity check for the current object */
		UNIQUENESS_CHECK,
		/** Property constraint check for the current object */
		PROPERTY_CONSTRAINT_CHECK;
	}

	private static final long serialVersionUID = 106806259343368797L;

	/**
	 * Define the uniqueness configuration name to be used, named as existing ID2UniquenessConfig
	 * object.
	 * 
	 * @param configurationName
	 *            Uniqueness configuration name to be used, named as existing ID2UniquenessConfig
	 *            object.
	 */
	public void setConfigurationName(String configurationName)
	{
		setBean(configurationName);
	}

	/**
	 * @return The name of the desired uniqueness configuration or <code>null</code> if no
	 *         configration is explicitly specified.
	 */
	public String getConfigurationName()
	{
		return (String) getBean(null);
	}

	/**
	 * Set the validation action for {@link D2ValidationService#execute(D2ValidationProfile)}
	 * 
	 * @param action
	 *            Define the action to be performed by the service.
	 */
	public void setAction(ValidationAction action)
	{
		setBean(action);
	}

	/**
	 * @return Action to be performed by the service.
	 */
	public ValidationAction getAction()
	{
		return (ValidationAction) getBean(null);
	}

}
