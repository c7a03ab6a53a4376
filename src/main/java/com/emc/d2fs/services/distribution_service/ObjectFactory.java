package com.emc.d2fs.services.distribution_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.distribution_service.
 */
@XmlRegistry
public class ObjectFactory {

    public LaunchDistributionRequest createLaunchDistributionRequest() {
        return new LaunchDistributionRequest();
    }

    public LaunchDistributionResponse createLaunchDistributionResponse() {
        return new LaunchDistributionResponse();
    }

    public StopDistributionRequest createStopDistributionRequest() {
        return new StopDistributionRequest();
    }

    public StopDistributionResponse createStopDistributionResponse() {
        return new StopDistributionResponse();
    }

    public GetDistributionContentRequest createGetDistributionContentRequest() {
        return new GetDistributionContentRequest();
    }

    public GetDistributionContentResponse createGetDistributionContentResponse() {
        return new GetDistributionContentResponse();
    }

    public HandleDistributionActionRequest createHandleDistributionActionRequest() {
        return new HandleDistributionActionRequest();
    }

    public HandleDistributionActionResponse createHandleDistributionActionResponse() {
        return new HandleDistributionActionResponse();
    }

    public GetSignoffParametersRequest createGetSignoffParametersRequest() {
        return new GetSignoffParametersRequest();
    }

    public GetSignoffParametersResponse createGetSignoffParametersResponse() {
        return new GetSignoffParametersResponse();
    }

    public GetReportFileNameRequest createGetReportFileNameRequest() {
        return new GetReportFileNameRequest();
    }

    public GetReportFileNameResponse createGetReportFileNameResponse() {
        return new GetReportFileNameResponse();
    }
}
