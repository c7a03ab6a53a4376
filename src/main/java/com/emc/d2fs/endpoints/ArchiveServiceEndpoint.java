/*
 * Spring Web Services endpoint for three archive operations: creating a version, listing archives
 * and testing whether one exists. Each handler passes the request's context, id, type and name to
 * the injected service, and creating a version also passes the extra version fields. The result is
 * put into a fresh response. A D2fsException from the service is wrapped in a plain Exception and
 * rethrown. Other unchecked exceptions propagate unwrapped, and nothing is logged in this class.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IArchiveService;
import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.services.d2_archive_service.CreateVersionRequest;
import com.emc.d2fs.services.d2_archive_service.CreateVersionResponse;
import com.emc.d2fs.services.d2_archive_service.ListArchivesRequest;
import com.emc.d2fs.services.d2_archive_service.ListArchivesResponse;
import com.emc.d2fs.services.d2_archive_service.TestExistsRequest;
import com.emc.d2fs.services.d2_archive_service.TestExistsResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ArchiveServiceEndpoint extends AbstractEndpoint
{
	private static final String NS_URI_ARCHIVE = "http://www.emc.com/d2fs/services/d2_archive_service";
	private static final String CREATE_VERSION = "createVersionRequest";
	private static final String LIST_ARCHIVES = "listArchivesRequest";
	private static final String TEST_EXISTS = "testExistsRequest";

	private final IArchiveService service;

	@Autowired
	public ArchiveServiceEndpoint(IArchiveService archiveService)
	{
		this.service = archiveService;
	}

	@PayloadRoot(namespace = NS_URI_ARCHIVE, localPart = CREATE_VERSION)
	@ResponsePayload
	public CreateVersionResponse createVersionRequest(@RequestPayload CreateVersionRequest request) throws Exception
	{
		final CreateVersionResponse response = new CreateVersionResponse();
		try
		{
			// The id the service returns for the new version becomes the response id. The auto
			// flag is read through isAuto because it is a boolean property.
			response.setId(service.createVersion(
				request.getContext(),
				request.getId(),
				request.getType(),
				request.getName(),
				request.getLogEntry(),
				request.getCheckinVersion(),
				request.isAuto()));
		}
		catch (D2fsException e)
		{
			// Wrapping keeps the D2fsException as the cause, but callers catching D2fsException
			// directly will no longer match it.
			throw new Exception(e);
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_ARCHIVE, localPart = LIST_ARCHIVES)
	@ResponsePayload
	public ListArchivesResponse listArchivesRequest(@RequestPayload ListArchivesRequest request) throws Exception
	{
		final ListArchivesResponse response = new ListArchivesResponse();
		try
		{
			final List<ArchiveInfo> archives = service.listArchives(
				request.getContext(),
				request.getId(),
				request.getType(),
				request.getName());

			// Each archive is copied one by one into the response's own list, since the response
			// offers only a getter. An empty result gives an empty list.
			for (ArchiveInfo archive : archives)
			{
				response.getArchiveInfo().add(archive);
			}
		}
		catch (D2fsException e)
		{
			throw new Exception(e);
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_ARCHIVE, localPart = TEST_EXISTS)
	@ResponsePayload
	public TestExistsResponse testExistsRequest(@RequestPayload TestExistsRequest request) throws Exception
	{
		final TestExistsResponse response = new TestExistsResponse();
		try
		{
			// The service's boolean answer is stored directly as the exists flag.
			response.setExists(service.testExists(
				request.getContext(),
				request.getId(),
				request.getType(),
				request.getName()));
		}
		catch (D2fsException e)
		{
			throw new Exception(e);
		}
		return response;
	}
}
