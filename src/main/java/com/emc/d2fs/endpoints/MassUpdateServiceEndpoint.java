/*
 * Exposes four mass-update SOAP operations backed by IMassUpdateService. They list configurations
 * for an object, apply a named configuration to a set of object ids with attributes, report
 * whether a mode dialog can be shown, and fetch update information. listRequest and applyRequest
 * have no try/catch, so any exception, a D2fsException or an unchecked one, leaves them directly
 * without being logged here. The other two handlers log every exception and rethrow a
 * D2fsException; any other exception returns the response with no result set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMassUpdateService;
import com.emc.d2fs.services.d2_massupdate_service.ApplyConfigurationsRequest;
import com.emc.d2fs.services.d2_massupdate_service.ApplyConfigurationsResponse;
import com.emc.d2fs.services.d2_massupdate_service.CanDisplayModeDialogRequest;
import com.emc.d2fs.services.d2_massupdate_service.CanDisplayModeDialogResponse;
import com.emc.d2fs.services.d2_massupdate_service.GetMassUpdateInformationsRequest;
import com.emc.d2fs.services.d2_massupdate_service.GetMassUpdateInformationsResponse;
import com.emc.d2fs.services.d2_massupdate_service.ListConfigurationsRequest;
import com.emc.d2fs.services.d2_massupdate_service.ListConfigurationsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class MassUpdateServiceEndpoint extends AbstractEndpoint {

    /**
     * All four local parts below are matched within this namespace.
     */
    private static final String NS_URI_UPDATE = "http://www.emc.com/d2fs/services/d2_massupdate_service";

    private static final String LIST = "listConfigurationsRequest";

    private static final String APPLY = "applyConfigurationsRequest";

    private static final String MODE_DIALOG = "canDisplayModeDialogRequest";

    private static final String INFORMATIONS = "getMassUpdateInformationsRequest";

    private final IMassUpdateService service;

    @Autowired
    public MassUpdateServiceEndpoint(IMassUpdateService updateService) {
        this.service = updateService;
    }

    @PayloadRoot(namespace = NS_URI_UPDATE, localPart = LIST)
    @ResponsePayload
    public ListConfigurationsResponse listRequest(@RequestPayload ListConfigurationsRequest request) throws D2fsException {
        ListConfigurationsResponse response = new ListConfigurationsResponse();
        // A null list from listConfigurations makes addAll throw NullPointerException. Nothing
        // here catches it, so it leaves the method.
        response.getConfigurations().addAll(service.listConfigurations(request.getContext(), request.getId()));

        return response;
    }

    @PayloadRoot(namespace = NS_URI_UPDATE, localPart = APPLY)
    @ResponsePayload
    public ApplyConfigurationsResponse applyRequest(@RequestPayload ApplyConfigurationsRequest request) throws D2fsException {
        // This call runs for its effect alone. The empty response below is returned only if it did
        // not throw.
        service.applyConfigurations(request.getContext(), request.getName(), request.getObjectIds(), request.getAttributes());

        return new ApplyConfigurationsResponse();
    }

    @PayloadRoot(namespace = NS_URI_UPDATE, localPart = MODE_DIALOG)
    @ResponsePayload
    public CanDisplayModeDialogResponse handleCanDisplayModeDialog(@RequestPayload CanDisplayModeDialogRequest request)
            throws D2fsException {
        CanDisplayModeDialogResponse response = new CanDisplayModeDialogResponse();
        try {
            // If this call throws anything other than a D2fsException, setResult is skipped and
            // the response keeps its default result.
            response.setResult(service.canDisplayModeDialog(request.getContext(), request.getId(), request.getConfigName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_UPDATE, localPart = INFORMATIONS)
    @ResponsePayload
    public GetMassUpdateInformationsResponse handleGetMassUpdateInformations(@RequestPayload GetMassUpdateInformationsRequest request)
            throws D2fsException {
        GetMassUpdateInformationsResponse response = new GetMassUpdateInformationsResponse();
        try {
            // The deep-folder and virtual-descendant flags go straight to the service, along with
            // the id and the configuration name. A failure other than a D2fsException leaves the
            // information unset.
            response.setMassupdateinformations(service.getInformations(request.getContext(), request.getId(), request.getConfigName(),
                    request.isDeepFolder(), request.isVirtualDescendant()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
