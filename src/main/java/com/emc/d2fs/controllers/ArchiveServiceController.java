/*
 * Exposes three archive operations under /archive. Each reads context, id, type and name from the
 * request body and forwards them to the injected archive service. These handlers do not log. A
 * D2fsException from the service is wrapped in a plain Exception and rethrown, so callers see a
 * generic exception whose cause is the original one.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IArchiveService;
import com.emc.d2fs.models.archive_info.ArchiveInfo;
import com.emc.d2fs.services.d2_archive_service.CreateVersionRequest;
import com.emc.d2fs.services.d2_archive_service.CreateVersionResponse;
import com.emc.d2fs.services.d2_archive_service.ListArchivesResponse;
import com.emc.d2fs.services.d2_archive_service.TestExistsRequest;
import com.emc.d2fs.services.d2_archive_service.TestExistsResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ArchiveServiceController extends AbstractController {

	private static final String NS_URI_ARCHIVE = "/archive";

	private static final String CREATE_VERSION = NS_URI_ARCHIVE + "/createVersion";

	private static final String LIST_ARCHIVES = NS_URI_ARCHIVE + "/listArchives";

	private static final String TEST_EXISTS = NS_URI_ARCHIVE + "/testExists";

	private final IArchiveService service;

	@Autowired
	public ArchiveServiceController(IArchiveService archiveService) {
		this.service = archiveService;
	}

	@ResponseBody
	@RequestMapping(value = CREATE_VERSION, method = RequestMethod.POST)
	public CreateVersionResponse createVersionRequest(@RequestBody CreateVersionRequest request) throws Exception {
		CreateVersionResponse response = new CreateVersionResponse();
		try {
			// Besides the shared fields, version creation also passes the log entry, the check-in
			// version and the auto flag. The id the service returns is stored in the response.
			final String id = this.service.createVersion(request.getContext(), request.getId(), request.getType(),
					request.getName(), request.getLogEntry(), request.getCheckinVersion(), request.isAuto());
			response.setId(id);
		} catch (D2fsException e) {
			throw new Exception(e);
		}
		return response;
	}

	@RequestMapping(value = LIST_ARCHIVES, method = RequestMethod.POST)
	@ResponseBody
	public ListArchivesResponse listArchivesRequest(@RequestBody CreateVersionRequest request) throws Exception {
		ListArchivesResponse response = new ListArchivesResponse();
		try {
			final List<ArchiveInfo> infos = this.service.listArchives(request.getContext(), request.getId(),
					request.getType(), request.getName());
			// Every archive info the service returns is appended to the response's list.
			response.getArchiveInfo().addAll(infos);
		} catch (D2fsException e) {
			throw new Exception(e);
		}
		return response;
	}

	@RequestMapping(value = TEST_EXISTS, method = RequestMethod.POST)
	@ResponseBody
	public TestExistsResponse testExistsRequest(@RequestBody TestExistsRequest request) throws Exception {
		TestExistsResponse response = new TestExistsResponse();
		try {
			final boolean result = this.service.testExists(request.getContext(), request.getId(), request.getType(),
					request.getName());
			// The service's boolean is reported directly as the exists flag.
			response.setExists(result);
		} catch (D2fsException e) {
			throw new Exception(e);
		}
		return response;
	}

}
