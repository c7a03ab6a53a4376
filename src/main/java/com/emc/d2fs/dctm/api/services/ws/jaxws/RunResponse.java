/*
 * JAXB root element "runResponse" with no fields, so it marshals as an empty element in the
 * service namespace.
 */
package com.emc.d2fs.dctm.api.services.ws.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "runResponse", namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "runResponse", namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
public class RunResponse {


}
