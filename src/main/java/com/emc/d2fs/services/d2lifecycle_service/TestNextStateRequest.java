package com.emc.d2fs.services.d2lifecycle_service;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of D2LifeCycleService.testNextState: the same content as a nextStatesRequest, which its endpoint reads.
 */
@XmlType(name = "")
@XmlRootElement(name = "testNextStateRequest")
public class TestNextStateRequest extends NextStatesRequest {

    private static final long serialVersionUID = 1L;
}
