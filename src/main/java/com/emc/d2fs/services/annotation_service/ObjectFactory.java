package com.emc.d2fs.services.annotation_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.annotation_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetNativeAnnotationRequest createGetNativeAnnotationRequest() {
        return new GetNativeAnnotationRequest();
    }

    public GetNativeAnnotationResponse createGetNativeAnnotationResponse() {
        return new GetNativeAnnotationResponse();
    }

    public TestComparisonDirectionRequest createTestComparisonDirectionRequest() {
        return new TestComparisonDirectionRequest();
    }

    public TestComparisonDirectionResponse createTestComparisonDirectionResponse() {
        return new TestComparisonDirectionResponse();
    }

    public GetUserNativeAnnotationCheckoutIdsRequest createGetUserNativeAnnotationCheckoutIdsRequest() {
        return new GetUserNativeAnnotationCheckoutIdsRequest();
    }

    public GetUserNativeAnnotationCheckoutIdsResponse createGetUserNativeAnnotationCheckoutIdsResponse() {
        return new GetUserNativeAnnotationCheckoutIdsResponse();
    }

    public GetContentIdAndNativeAnnotationIdsRequest createGetContentIdAndNativeAnnotationIdsRequest() {
        return new GetContentIdAndNativeAnnotationIdsRequest();
    }

    public GetContentIdAndNativeAnnotationIdsResponse createGetContentIdAndNativeAnnotationIdsResponse() {
        return new GetContentIdAndNativeAnnotationIdsResponse();
    }
}
