/*
 * Creates a snapshot of a virtual document. It takes the session from the D2fsContext, loads the
 * object by id and hands it with the given title to D2VDUtil.createSnapshot.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IVDSnapshotService;
import com.emc.d2fs.models.context.Context;

public class D2VDSnapshotService extends D2fsAbstractService implements IVDSnapshotService
{

	@Override
	@InjectSession
	public boolean createVDSnapshot(Context context, String id, String title) throws Exception
	{
		D2fsContext ctx = (D2fsContext)context;

		IDfSession session = ctx.getSession();
		IDfSysObject sysObject = (IDfSysObject)session.getObject(new DfId(id));

		D2VDUtil.createSnapshot(sysObject, title);

		// true is the only possible return value, and any failure propagates as an exception.
		return true;
	}
}
