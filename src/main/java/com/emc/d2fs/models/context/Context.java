package com.emc.d2fs.models.context;

import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The context of every call: the repository, the login and the client.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "context", propOrder = {
    "repository",
    "networkLocation"
})
public class Context implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/repository", required = true)
    protected Repository repository;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/location")
    protected NetworkLocation networkLocation;
    @XmlAttribute(name = "login")
    protected String login;
    @XmlAttribute(name = "password")
    protected String password;
    @XmlAttribute(name = "domain")
    protected String domain;
    @XmlAttribute(name = "locale")
    protected String locale;
    @XmlAttribute(name = "webAppURL")
    protected String webAppURL;
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "parentUid")
    protected String parentUid;
    @XmlAttribute(name = "creationTime")
    protected Long creationTime;
    @XmlAttribute(name = "clientHostName")
    protected String clientHostName;
    @XmlAttribute(name = "clientIp")
    protected String clientIp;
    @XmlAttribute(name = "clientMode")
    protected Integer clientMode;
    @XmlAttribute(name = "sso")
    protected Boolean sso;

    public Repository getRepository() {
        return repository;
    }

    public void setRepository(Repository value) {
        this.repository = value;
    }

    public NetworkLocation getNetworkLocation() {
        return networkLocation;
    }

    public void setNetworkLocation(NetworkLocation value) {
        this.networkLocation = value;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String value) {
        this.login = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String value) {
        this.domain = value;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String value) {
        this.locale = value;
    }

    public String getWebAppURL() {
        return webAppURL;
    }

    public void setWebAppURL(String value) {
        this.webAppURL = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public String getParentUid() {
        return parentUid;
    }

    public void setParentUid(String value) {
        this.parentUid = value;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long value) {
        this.creationTime = value;
    }

    public String getClientHostName() {
        return clientHostName;
    }

    public void setClientHostName(String value) {
        this.clientHostName = value;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String value) {
        this.clientIp = value;
    }

    public int getClientMode() {
        return (clientMode == null) ? 0 : clientMode;
    }

    public void setClientMode(Integer value) {
        this.clientMode = value;
    }

    public boolean isSso() {
        return (sso == null) ? false : sso;
    }

    public void setSso(Boolean value) {
        this.sso = value;
    }

    /**
     * The name of the application the context runs in: a plain context has none, the app's contexts name it.
     */
    public String getName() {
        return null;
    }

    public Logger getLogger() {
        return LoggerFactory.getLogger(getClass());
    }

}
