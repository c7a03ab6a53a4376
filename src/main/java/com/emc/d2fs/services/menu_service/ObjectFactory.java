package com.emc.d2fs.services.menu_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.menu_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetFullMenusTypeRequest createGetFullMenusTypeRequest() {
        return new GetFullMenusTypeRequest();
    }

    public GetFullMenusTypeResponse createGetFullMenusTypeResponse() {
        return new GetFullMenusTypeResponse();
    }

    public GetMenusTypeRequest createGetMenusTypeRequest() {
        return new GetMenusTypeRequest();
    }

    public GetMenusTypeResponse createGetMenusTypeResponse() {
        return new GetMenusTypeResponse();
    }
}
