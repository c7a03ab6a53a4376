/*
 * Runs one validation request against the profile's object. A uniqueness check delegates to
 * D2UniquenessConfig.apply and turns its failure into a service exception. A property constraint
 * check turns the profile's rules, its property page name and either the object or a set of
 * submitted property values into arguments for PropertyConstraintUtil, and stores the returned map
 * in the result. Only a D2PropertyValidationProfile gets constraint results.
 */
package com.emc.d2fs.dctm.api.services.validation;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.exceptions.D2UniquenessCheckFailureException;
import com.emc.d2.api.validation.PropertyConstraintUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Check the current object uniqueness with a profile which specifies the uniqueness configuration
 * name, or check the property constraints of the current object.
 * 
 * @see D2UniquenessConfig
 */
public class D2ValidationService extends D2AbstractService implements ID2ServiceMethod<D2ValidationProfile>
{

	@Override
	public D2ServiceResult execute(D2ValidationProfile profile) throws Exception
	{
		IDfSysObject object = (IDfSysObject) profile.getPersistentObject();
		D2ValidationProfile.ValidationAction action = profile.getAction();
		D2ValidationResult result = new D2ValidationResult();
		switch (action)
		{
			case UNIQUENESS_CHECK:
				try
				{
					// no more no less, only execute it. it will throw an exception if not unique
					D2UniquenessConfig.apply(object, profile.getConfigurationName());
				}
				catch (Exception e)
				{
					// The failing check's message, used as the duplicate name, is rewrapped in a
					// localized D2UniquenessCheckFailedException; any other exception is rethrown
					// unchanged.
					if (e instanceof D2UniquenessCheckFailureException)
					{
						String dupeName = ((D2UniquenessCheckFailureException) e).getMessage();
						throw new D2UniquenessCheckFailedException(
								DfSessionUtil.getLocale(profile.getSession()), dupeName);
					}
					throw e;
				}
				break;
			case PROPERTY_CONSTRAINT_CHECK:
				// A plain D2ValidationProfile has no rules or check type, so it gets a result with
				// no constraint results.
				if (profile instanceof D2PropertyValidationProfile)
				{
					result.setConstraintResults(checkPropertyConstraint((D2PropertyValidationProfile) profile));
				}
				break;
		}
		return result;
	}

	private Map<String, String> checkPropertyConstraint(D2PropertyValidationProfile profile) throws Exception
	{
		IDfPersistentObject currentObject = profile.getPersistentObject();
		List<D2PropertyValidationProfile.RuleType> tmpRules = profile.getActivatedRules();
		List<String> activatedRules = null;
		// A null or empty rule list leaves activatedRules null; otherwise each rule is passed by
		// its lower-case value, e.g. REQUIRED and MAX_LENGTH become "required" and "max_length".
		if (tmpRules != null && !tmpRules.isEmpty())
		{
			activatedRules = new ArrayList<String>();
			for (D2PropertyValidationProfile.RuleType ruleType : tmpRules)
			{
				activatedRules.add(ruleType.toString());
			}
		}
		// The configuration name doubles as the property page name here.
		String propertyPage = profile.getConfigurationName();
		boolean fullResult = profile.isFullResultFlag();
		D2PropertyValidationProfile.CheckType type = profile.getCheckType();
		boolean checkObject = false;
		Map<String, String> attributes = null;
		// PROPERTY_SET sends the submitted values with checkObject false; OBJECT leaves attributes
		// null and sets checkObject instead.
		switch (type)
		{
			case PROPERTY_SET:
				attributes = new HashMap<String, String>();
				PropertySet properties = profile.getDataObject().getProperties();
				Iterator<Property> it = properties.iterator();
				while (it.hasNext())
				{
					Property property = it.next();
					String attrName = property.getName();
					// With no persistent object every submitted property is kept; otherwise names
					// the object lacks are dropped, and each kept value is read as a string with
					// an empty-string default.
					if (currentObject == null || currentObject.hasAttr(attrName))
					{
						String tmpValue = D2DfsUtil.getStringProperty(property, "");
						attributes.put(attrName, tmpValue);
					}
					// else ignore non existing attributes
				}
				break;
			case OBJECT:
				checkObject = true;
				break;
		}
		Map<String, String> result = PropertyConstraintUtil.getConstraintValidation(profile.getSession(), currentObject,
				attributes, propertyPage, activatedRules, checkObject, fullResult);
		return result;
	}
}
