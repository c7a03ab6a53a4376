package com.emc.d2fs.services.search_service;

import com.emc.d2fs.models.search_query_term.SearchQueryTerm;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of SearchService.getLastSearchQueryTerm.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "searchQueryTerm" })
@XmlRootElement(name = "getLastSearchQueryTermResponse")
public class GetLastSearchQueryTermResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/search_query_term")
    protected SearchQueryTerm searchQueryTerm;

    public SearchQueryTerm getSearchQueryTerm() {
        return searchQueryTerm;
    }

    public void setSearchQueryTerm(SearchQueryTerm value) {
        this.searchQueryTerm = value;
    }
}
