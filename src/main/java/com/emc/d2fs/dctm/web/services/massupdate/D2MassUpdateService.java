/*
 * Exposes mass update operations over the D2 services layer, and every method wraps failures in
 * its try blocks as a D2fsException. Listing and applying configurations build a
 * D2MassUpdateProfile holding an action, object identities resolved in the session's docbase and,
 * for apply, a configuration name and attribute values. They then hand the profile to the DFS API
 * service obtained from the context. The mode dialog check and the information lookup instead load
 * their inputs as attributes into the context's parameter parser and delegate to a dedicated mass
 * update service. Every method casts the given context to D2fsContext, so callers must pass that
 * type.
 */
package com.emc.d2fs.dctm.web.services.massupdate;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.massupdate.D2MassUpdateProfile;
import com.emc.d2fs.dctm.api.services.massupdate.D2MassUpdateResult;
import com.emc.d2fs.dctm.massupdate.MassUpdate;
import com.emc.d2fs.dctm.massupdate.MassUpdateInformationService;
import com.emc.d2fs.dctm.massupdate.MassUpdateModeDialogService;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMassUpdateService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.ArrayList;
import java.util.List;

public class D2MassUpdateService extends D2fsAbstractService implements IMassUpdateService {

   	
   	/**
   	 * Returns the configuration names reported by the DFS service for a single object, taken from
   	 * the execution result.
   	 */
   	@Override
   	@InjectSession
    public List<String> listConfigurations(final Context context, final String objectId)
            throws D2fsException {
    	
    	D2MassUpdateProfile profile = new D2MassUpdateProfile();
    	profile.setAction(D2MassUpdateProfile.MassUpdateAction.LIST_CONFIGURATIONS);
    	List<String> configurationsList = null;

    	try {
    		// The identity is scoped to the docbase of the injected session, so objectId is
    		// resolved in that repository.
    		String docbaseName = ((D2fsContext)context).getSession().getDocbaseName();
    		ObjectIdentity objIdentity = new ObjectIdentity(new ObjectId(objectId), docbaseName);
    		DataObject dataObject = new DataObject(objIdentity);
    		profile.setDataObject(dataObject);
    	}catch (Exception e) {
    		throw new D2fsException(e);
    	}
        
        ID2Service dfsService = getDfsApiService((D2fsContext)context);
        try{
        	// The execution result is cast to D2MassUpdateResult; any other result type fails here
        	// and is rethrown as D2fsException.
        	D2MassUpdateResult result = (D2MassUpdateResult) dfsService.execute(profile);
        	configurationsList = result.getConfigurationList();
        	
        }catch (Exception e) {
        	throw new D2fsException(e);
        }
        
        return configurationsList;
    }

    /**
     * Applies the named configuration to every listed object. An empty objectIds list fails when
     * the first identity is read, and a null list fails at the loop. Both surface as D2fsException
     * before anything is executed.
     */
    @Override
    @InjectSession
    public void applyConfigurations(final Context context, final String name, final List<String> objectIds, final List<Attribute> attributes)
            throws D2fsException {
    	
    	D2MassUpdateProfile profile = new D2MassUpdateProfile();
    	profile.setAction(D2MassUpdateProfile.MassUpdateAction.APPLY);
    	profile.setConfigurationName(name);
    	
    	try {
    		
    		ObjectIdentitySet objSet = new ObjectIdentitySet();
    		String docbaseName = ((D2fsContext)context).getSession().getDocbaseName();
    		for (String id : objectIds) {
    			objSet.addIdentity(new ObjectIdentity(new ObjectId(id), docbaseName));
    		}
    		
    		profile.setObjectIds(objSet);
    		
    		// The first object carries the attribute values to apply
    		DataObject dataObject = new DataObject(objSet.getIdentities().get(0));
    		PropertySet props = dataObject.getProperties();
        	
        	// A freshly built DataObject may have no property set, so one is created before
        	// attribute values are copied in.
        	if (props == null) {
        		props = new PropertySet();
        	}
    		// Each attribute is stored as a property under its own name, with its value taken as
    		// given.
    		for(Attribute att : attributes) {
    			props.set(att.getName(), att.getValue());
    		}
    		
    		dataObject.setProperties(props);
    		profile.setDataObject(dataObject);
    	
    	}catch (Exception e) {
    		throw new D2fsException(e);
    	}

        try{
        	// The service is fetched only after the profile is fully built, so a failure while
        	// building means no execute call is made.
        	ID2Service dfsService = getDfsApiService((D2fsContext)context);
        	dfsService.execute(profile);
        	
        }catch (Exception e) {
        	throw new D2fsException(e);
        }
    }

    /**
     * Reports whether the mode dialog may be shown for one object and configuration; the answer
     * comes entirely from MassUpdateModeDialogService.
     */
    @Override
    @InjectSession
	public boolean canDisplayModeDialog(final Context context, final String id, final String configName)
			throws D2fsException {
		
    	try {
    		D2fsContext ctx = (D2fsContext) context;
    		
    		List<Attribute> attributeList = new ArrayList<>();
    		attributeList.add(AttributeUtils.createAttribute(MassUpdate.PARAM_ID, id));
    		attributeList.add(AttributeUtils.createAttribute(MassUpdate.PARAM_CONFIG, configName));
    		
    		// The id and configuration reach the dialog service only through this parser on the
    		// context, so it must be set before the service is called.
    		ctx.setParameterParser(attributeList);
    		
    		MassUpdateModeDialogService modeDialogService = new MassUpdateModeDialogService();
    		return modeDialogService.canDisplayModeDialog(ctx);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}
    
    /**
     * Returns what the information service reports as not updated for the given ids and
     * configuration, honouring the folder depth and virtual descendant flags.
     */
    @Override
    @InjectSession
   	public MassUpdateInformations getInformations(final Context context, final String ids
   			, final String configName, final boolean deepFolder, final boolean virtualDescendant)
   			throws D2fsException {

   		
   		try {
   			D2fsContext ctx = (D2fsContext) context;

   			List<Attribute> attributeList = new ArrayList<>();
   			attributeList.add(AttributeUtils.createAttribute(MassUpdate.PARAM_ID, ids));
   			attributeList.add(AttributeUtils.createAttribute(MassUpdate.PARAM_CONFIG, configName));
   			attributeList.add(AttributeUtils.createAttribute(MassUpdate.PARAM_DEEP_FOLDER, deepFolder));
   			attributeList.add(AttributeUtils.createAttribute(MassUpdate.PARAM_VIRTUAL_DESCENDANTS, virtualDescendant));

   			// The parser receives all four inputs. configName and the two flags are also passed to
   			// the service directly, so both routes carry the same values.
   			ctx.setParameterParser(attributeList);

   			MassUpdateInformationService massInfo = new MassUpdateInformationService();

   			return massInfo.getNonUpdatedObject(ctx, configName, deepFolder, virtualDescendant);

   		} catch (Exception e) {
   			throw new D2fsException(e);
   		}
   	}
}
