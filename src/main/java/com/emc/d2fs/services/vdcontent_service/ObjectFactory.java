package com.emc.d2fs.services.vdcontent_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.vdcontent_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetVDContentRequest createGetVDContentRequest() {
        return new GetVDContentRequest();
    }

    public GetVDContentResponse createGetVDContentResponse() {
        return new GetVDContentResponse();
    }

    public AddVDChildRequest createAddVDChildRequest() {
        return new AddVDChildRequest();
    }

    public AddVDChildResponse createAddVDChildResponse() {
        return new AddVDChildResponse();
    }

    public MoveVDChildRequest createMoveVDChildRequest() {
        return new MoveVDChildRequest();
    }

    public MoveVDChildResponse createMoveVDChildResponse() {
        return new MoveVDChildResponse();
    }

    public RemoveVDChildRequest createRemoveVDChildRequest() {
        return new RemoveVDChildRequest();
    }

    public RemoveVDChildResponse createRemoveVDChildResponse() {
        return new RemoveVDChildResponse();
    }

    public SetVDChildBindingVersionsRequest createSetVDChildBindingVersionsRequest() {
        return new SetVDChildBindingVersionsRequest();
    }

    public SetVDChildBindingVersionsResponse createSetVDChildBindingVersionsResponse() {
        return new SetVDChildBindingVersionsResponse();
    }

    public InsertVDInheritedComponentRequest createInsertVDInheritedComponentRequest() {
        return new InsertVDInheritedComponentRequest();
    }

    public InsertVDInheritedComponentResponse createInsertVDInheritedComponentResponse() {
        return new InsertVDInheritedComponentResponse();
    }
}
