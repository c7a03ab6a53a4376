/*
 * Turns a security profile into an argument map for the core method, with each flag defaulting to
 * false and switched on by the matching action in the profile, then starts that method on the
 * profile's session.
 */
package com.emc.d2fs.dctm.api.services.security;

import com.seldevia.fc.common.DfId;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This service runs the {@link D2CoreMethod} on the {@link ObjectId} to apply the requested
 * security, autolink and naming actions.
 *
 */
@Deprecated
public class D2SecurityService extends D2AbstractService implements ID2ServiceMethod<D2SecurityProfile>
{
    /**
	 * Starts the core method with the actions selected in the profile.
     * 
     * @exception Exception
	 */
	@Override
	public D2ServiceResult execute(D2SecurityProfile serviceProfile) throws Exception
	{
		// The cast assumes the identity's value is an ObjectId; any other value type fails here
		// with a ClassCastException.
		ObjectId objectId = (ObjectId)serviceProfile.getObjectIdentity().getValue();

		Map<String, Serializable> arguments = new HashMap<String, Serializable>();
		arguments.put("-id", new DfId(objectId.getId()));
		// Every flag is set to false first, so the method always receives all three keys; an empty
		// action list runs it with everything off.
		arguments.put("-security", Boolean.FALSE);
		arguments.put("-autolink", Boolean.FALSE);
		arguments.put("-naming", Boolean.FALSE);

		List<D2SecurityProfile.SecurityAction> actions = serviceProfile.getSecurityActions();
		for (D2SecurityProfile.SecurityAction securityAction : actions)
		{
			// For example, actions [ACL, NAMING] give -security and -naming true while -autolink
			// stays false; a repeated action just sets its key again.
			switch (securityAction)
			{
				case AUTOLINK:
					arguments.put("-autolink", Boolean.TRUE);
					break;
				case NAMING:
					arguments.put("-naming", Boolean.TRUE);
					break;
				case ACL:
					arguments.put("-security", Boolean.TRUE);
					break;
			}
		}

        D2Method.start(serviceProfile.getSession(), D2CoreMethod.class, arguments);

		// Anything start returns is ignored, so the caller always gets a new D2ServiceResult.
		return new D2ServiceResult();
	}
}
