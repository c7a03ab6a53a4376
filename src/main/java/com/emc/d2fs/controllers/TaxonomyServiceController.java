/*
 * Spring MVC controller that exposes three POST endpoints under the taxonomy path and passes each
 * one to the injected taxonomy service. The operation endpoint reads a JSON body and copies the
 * service's results into a new response. The import endpoint parses its request from a form field
 * and sends each uploaded file to the service. The export endpoint streams the service's data
 * handler into the servlet response.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITaxonomyService;
import com.emc.d2fs.json.JaxbJacksonObjectMapper;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyExportRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyImportRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyImportResponse;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyOperationRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyOperationResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.activation.DataHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
public class TaxonomyServiceController extends AbstractController {
	private static final String NS_URI_TAXO = "/taxonomy";
	/**
	 * Paths are built from the shared prefix, so OPERATION resolves to "/taxonomy/operation".
	 */
	private static final String OPERATION = NS_URI_TAXO + "/operation";
	public static final String IMPORT = NS_URI_TAXO + "/import";
	public static final String EXPORT = NS_URI_TAXO + "/export";
	/**
	 * Set once through the autowired constructor, and used by every handler.
	 */
	private final ITaxonomyService service;
	/**
	 * Name of the multipart form field that holds the JSON-encoded import request.
	 */
	private static final String REQUEST_PARAM = "request";

	@Autowired
	public TaxonomyServiceController(ITaxonomyService service) {
		this.service = service;
	}

	@RequestMapping(value = OPERATION, method = RequestMethod.POST)
	public @ResponseBody TaxonomyOperationResponse handleTaxonomyOperationRequest(
			@RequestBody TaxonomyOperationRequest request)throws D2fsException {
		TaxonomyOperationResponse response = new TaxonomyOperationResponse();
		// The service's results are appended to the empty results list of the new response.
		response.getResults().addAll(service.performOperations(request.getContext(), request.getTaxonomyName(),request.getOperations()));
		return response;
	}

	@RequestMapping(value = IMPORT, method = RequestMethod.POST)
	public @ResponseBody TaxonomyImportResponse handleImportRequest(HttpServletRequest request)throws D2fsException {
		try {
			JaxbJacksonObjectMapper mapper = new JaxbJacksonObjectMapper();
			// The import request arrives as a form field rather than as the body, and a JAXB-aware
			// Jackson mapper parses it.
			TaxonomyImportRequest _request = mapper.readValue(request.getParameter(REQUEST_PARAM),
					TaxonomyImportRequest.class);

			// This cast needs the request to have been resolved as multipart; otherwise the
			// ClassCastException falls into the catch below.
			MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;
			Map<String, MultipartFile> fileMap = multiRequest.getFileMap();

			Iterator<Entry<String, MultipartFile>> iterator = fileMap.entrySet().iterator();
			// Every uploaded file, whatever its field key, is imported separately with the same
			// context, name, format and separator; an empty file map imports nothing.
			while (iterator.hasNext()) {
				Entry<String, MultipartFile> entry = iterator.next();
				MultipartFile file = entry.getValue();
				DataHandler handler = new DataHandler(file.getInputStream(), file.getContentType());
				service.importTaxonomy(_request.getContext(), _request.getTaxonomyName(), _request.getFormat(),
						_request.getSeparator(), handler);
			}

		} catch (Exception e) {
			LOG.error("{}", e);
			// A D2fsException is rethrown unchanged; any other exception is only logged, and the
			// method goes on to return an empty response.
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return new TaxonomyImportResponse();
	}

	@RequestMapping(value = EXPORT, method = RequestMethod.POST)
	public @ResponseBody void handleExportRequest(@RequestBody TaxonomyExportRequest request, HttpServletResponse response)throws D2fsException {
		DataHandler handler = service.exportTaxonomy(request.getContext(), request.getTaxonomyName(), request.getFormat(), request.getSeparator());
		// The content type is set before any bytes are written, because headers must precede the
		// body.
		response.setContentType(handler.getContentType());
		InputStream inputStream = null;
		OutputStream outputStream = null;
		int contentLength = 0;
		try {
			inputStream = handler.getInputStream();
			outputStream = response.getOutputStream();
			int bufferSize = 1024;
			byte[] buff = new byte[bufferSize];
			// Copies in 1 KB chunks until read returns -1; a 2500-byte export is read as 1024,
			// 1024 and 452, so contentLength ends at 2500.
			int l = inputStream.read(buff);
			while (l > 0) {
				outputStream.write(buff, 0, l);
				contentLength += l;
				l = inputStream.read(buff);
			}
		} catch (Exception e) {
			// Stream failures are wrapped so callers see a single exception type.
			throw new D2fsException(e);
		} finally {
			try {
				// Flushing and closing in finally commits the response even when the copy loop
				// throws.
				outputStream.flush();
				outputStream.close();
			} catch (Exception e) {
				throw new D2fsException(e);
			}
		}
		response.setContentLength(contentLength);
	}
}
