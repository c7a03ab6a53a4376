package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDSnapshotService;
import com.emc.d2fs.services.vdsnapshot_service.VdSnapshotRequest;
import com.emc.d2fs.services.vdsnapshot_service.VdSnapshotResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * SOAP-based web-service endpoint to create snapshot of a virtual document
 */
@Endpoint
public class VDSnapshotServiceEndpoint extends AbstractEndpoint
{
	private final static String				NS_URI_VD_SNAPSHOT				= "http://www.emc.com/d2fs/services/vdsnapshot_service";

	private static final String				VD_SNAPSHOT						= "vdSnapshotRequest";

	private final IVDSnapshotService		service;

	@Autowired
	public VDSnapshotServiceEndpoint(IVDSnapshotService vdSnapshotService)
	{
		this.service = vdSnapshotService;

	}

	/**
	 * Creates snapshot of a virtual document. Exceptions other than
	 * D2fsException are logged and swallowed.
	 * 
	 * @param request
	 * @return response carrying the result of the snapshot creation
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VD_SNAPSHOT, localPart = VD_SNAPSHOT)
	@ResponsePayload
	public VdSnapshotResponse handleVDSnapshotRequest(@RequestPayload VdSnapshotRequest request) throws D2fsException
	{
		VdSnapshotResponse response = new VdSnapshotResponse();
		
		try
		{
			response.setSuccess(service.createVDSnapshot(request.getContext(), request.getId(), request.getTitle()));
		}
		catch (Exception e)
		{
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw((D2fsException) e);
		}

		return response;
	}
}
