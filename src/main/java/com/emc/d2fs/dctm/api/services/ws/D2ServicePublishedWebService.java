package com.emc.d2fs.dctm.api.services.ws;

import javax.jws.HandlerChain;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * D2ServiceWebService as the JAX-WS runtime publishes it (WEB-INF/sun-jaxws.xml, /services/d2/D2Service): the same
 * service and handler chain, with profiles and results of D2 API services known to the message binding, so
 * that a serviceProfile sent with its xsi:type is read as that profile (and its result written back whole).
 */
@WebService(serviceName = "D2Service", name = "D2ServicePort", portName = "D2ServicePort",
        targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/")
@HandlerChain(file = "authorized-service-handler-chain.xml")
@XmlSeeAlso({ com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile.class,
        com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult.class,
        com.emc.d2fs.dctm.api.services.properties.D2PropertyProfile.class,
        com.emc.d2fs.dctm.api.services.properties.D2PropertyResult.class })
public class D2ServicePublishedWebService extends D2ServiceWebService {
}
