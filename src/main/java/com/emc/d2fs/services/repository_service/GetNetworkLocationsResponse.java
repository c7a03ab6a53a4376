package com.emc.d2fs.services.repository_service;

import com.emc.d2fs.models.location.NetworkLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of RepositoryService.getNetworkLocations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "networkLocations" })
@XmlRootElement(name = "getNetworkLocationsResponse")
public class GetNetworkLocationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/location")
    protected List<NetworkLocation> networkLocations;

    public List<NetworkLocation> getNetworkLocations() {
        if (networkLocations == null) {
            networkLocations = new ArrayList<NetworkLocation>();
        }
        return this.networkLocations;
    }
}
