/*
 * Runs validation checks on one object by building a validation profile and executing it through
 * the ID2Service obtained from the context. Every exception raised during execution is wrapped in
 * a D2fsException. getProfile chooses the profile class by action and binds it to the current
 * docbase. The two constraint checks cast the profile to D2PropertyValidationProfile, which holds
 * because getProfile builds that subclass for PROPERTY_CONSTRAINT_CHECK. They then turn the
 * returned constraint map into an Attribute list with mapToAttributes.
 */
package com.emc.d2fs.dctm.web.services.validation;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.validation.D2PropertyValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IValidationService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D2ValidationService extends D2fsAbstractService implements
		IValidationService {

	/**
	 * Only PROPERTY_CONSTRAINT_CHECK yields the subclass, and callers' casts depend on this. The
	 * same docbase names both the repository and the object identity. The data object wraps that
	 * identity and carries no properties yet.
	 */
	private D2ValidationProfile getProfile(D2fsContext context,
			D2ValidationProfile.ValidationAction action, String objectId) {

		D2ValidationProfile profile;

		if (D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK
				.equals(action)) {
			profile = new D2PropertyValidationProfile();
		} else {
			profile = new D2ValidationProfile();
		}

		profile.setAction(action);
		profile.setRepositoryName(context.getCurrentDocbase());

		ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity<ObjectId>(
				new ObjectId(objectId), context.getCurrentDocbase());
		profile.setObjectIdentity(objectIdentity);

		DataObject dataObject = new DataObject(objectIdentity);
		profile.setDataObject(dataObject);

		return profile;
	}

	/**
	 * A null map gives an empty list; otherwise there is one Attribute per entry, in the map's
	 * iteration order.
	 */
	private List<Attribute> mapToAttributes(Map<String, String> mapResults) {
		List<Attribute> results = new ArrayList<Attribute>();
		if (mapResults == null)
			return results;

		for (Map.Entry<String, String> entry : mapResults.entrySet()) {
			results.add(AttributeUtils.createAttribute(entry.getKey(),
					entry.getValue()));
		}
		return results;
	}

	@Override
	@InjectSession
	public boolean checkUniqueness(Context context, String objectId,
			String configurationName) throws D2fsException {

		D2ValidationProfile profile = getProfile((D2fsContext) context,
				D2ValidationProfile.ValidationAction.UNIQUENESS_CHECK, objectId);
		profile.setConfigurationName(configurationName);

		ID2Service service = getDfsApiService((D2fsContext) context);
		try {
			service.execute(profile);
			// The value returned by execute is not inspected: true comes back whenever execute
			// returns without throwing.
			return true;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@Override
	@InjectSession
	public List<Attribute> checkAttributesConstraints(Context context,
			String objectId, List<Attribute> attributes) throws D2fsException {

		// prepare profile
		D2PropertyValidationProfile profile = (D2PropertyValidationProfile) getProfile(
				(D2fsContext) context,
				D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK,
				objectId);
		// Unlike checkObjectConstraints, which uses OBJECT and sends no properties, this run
		// carries the caller's attribute values.
		profile.setCheckType(D2PropertyValidationProfile.CheckType.PROPERTY_SET);

		ID2Service service = getDfsApiService((D2fsContext) context);

		PropertySet propertySet = profile.getDataObject().getProperties();
		// A fresh DataObject may have no PropertySet, so one is created and attached; the set
		// calls below then land in the profile.
		if (propertySet == null) {
			propertySet = new PropertySet();
			profile.getDataObject().setProperties(propertySet);
		}

		// The attributes list must not be null, because the loop dereferences it before the try
		// block.
		for (Attribute att : attributes) {
			propertySet.set(att.getName(), att.getValue());
		}

		try {
			// The cast sits inside the try, so a result of another type surfaces as a
			// D2fsException rather than a bare ClassCastException.
			D2ValidationResult results = (D2ValidationResult) service
					.execute(profile);
			return mapToAttributes(results.getConstraintResults());
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@Override
	@InjectSession
	public List<Attribute> checkObjectConstraints(Context context,
			String objectId) throws D2fsException {
		// prepare profile
		D2PropertyValidationProfile profile = (D2PropertyValidationProfile) getProfile(
				(D2fsContext) context,
				D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK,
				objectId);
		// OBJECT mode sends only the object's identity, with no property values.
		profile.setCheckType(D2PropertyValidationProfile.CheckType.OBJECT);

		ID2Service service = getDfsApiService((D2fsContext) context);

		try {
			D2ValidationResult results = (D2ValidationResult) service
					.execute(profile);
			return mapToAttributes(results.getConstraintResults());
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}
}
