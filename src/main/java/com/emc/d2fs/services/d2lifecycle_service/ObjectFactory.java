package com.emc.d2fs.services.d2lifecycle_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2lifecycle_service.
 */
@XmlRegistry
public class ObjectFactory {

    public ChangeStateRequest createChangeStateRequest() {
        return new ChangeStateRequest();
    }

    public ChangeStateResponse createChangeStateResponse() {
        return new ChangeStateResponse();
    }

    public TestChangeStateConditionsRequest createTestChangeStateConditionsRequest() {
        return new TestChangeStateConditionsRequest();
    }

    public TestChangeStateConditionsResponse createTestChangeStateConditionsResponse() {
        return new TestChangeStateConditionsResponse();
    }

    public ChangeStateOnEventRequest createChangeStateOnEventRequest() {
        return new ChangeStateOnEventRequest();
    }

    public ChangeStateOnEventResponse createChangeStateOnEventResponse() {
        return new ChangeStateOnEventResponse();
    }

    public NextStateOnEventRequest createNextStateOnEventRequest() {
        return new NextStateOnEventRequest();
    }

    public NextStateOnEventResponse createNextStateOnEventResponse() {
        return new NextStateOnEventResponse();
    }

    public NextStatesRequest createNextStatesRequest() {
        return new NextStatesRequest();
    }

    public NextStatesResponse createNextStatesResponse() {
        return new NextStatesResponse();
    }

    public TestNextStateResponse createTestNextStateResponse() {
        return new TestNextStateResponse();
    }

    public TestTransitionRequest createTestTransitionRequest() {
        return new TestTransitionRequest();
    }

    public TestTransitionResponse createTestTransitionResponse() {
        return new TestTransitionResponse();
    }

    public ApplyRequest createApplyRequest() {
        return new ApplyRequest();
    }

    public ApplyResponse createApplyResponse() {
        return new ApplyResponse();
    }

    public GetSignoffParametersRequest createGetSignoffParametersRequest() {
        return new GetSignoffParametersRequest();
    }

    public GetSignoffParametersResponse createGetSignoffParametersResponse() {
        return new GetSignoffParametersResponse();
    }
}
