package com.emc.d2fs.models.search_query_term;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The terms of the user's last search: searched types, conditions, full text,
 * locations, columns, order and facets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "search_query_term", propOrder = {
        "searchedTypes",
        "conditionLogicalList",
        "conditionOpenBracketList",
        "conditionAttributeNameList",
        "conditionOperatorList",
        "conditionAttributeValueList",
        "conditionCloseBracketList",
        "pathList",
        "colNames",
        "facets"
})
public class SearchQueryTerm implements Serializable {

    private final static long serialVersionUID = 1L;
    protected List<String> searchedTypes;
    protected List<String> conditionLogicalList;
    protected List<String> conditionOpenBracketList;
    protected List<String> conditionAttributeNameList;
    protected List<String> conditionOperatorList;
    protected List<String> conditionAttributeValueList;
    protected List<String> conditionCloseBracketList;
    protected List<String> pathList;
    protected List<String> colNames;
    protected List<String> facets;
    @XmlAttribute(name = "objectId")
    protected String objectId;
    @XmlAttribute(name = "objectName")
    protected String objectName;
    @XmlAttribute(name = "fullTextCondition")
    protected String fullTextCondition;
    @XmlAttribute(name = "fullTextOperator")
    protected String fullTextOperator;
    @XmlAttribute(name = "fullTextWords")
    protected String fullTextWords;
    @XmlAttribute(name = "descend")
    protected boolean descend;
    @XmlAttribute(name = "orderBy")
    protected String orderBy;
    @XmlAttribute(name = "orderByDirection")
    protected String orderByDirection;

    public List<String> getSearchedTypes() {
        if (this.searchedTypes == null) {
            this.searchedTypes = new ArrayList<String>();
        }
        return this.searchedTypes;
    }

    public List<String> getConditionLogicalList() {
        if (this.conditionLogicalList == null) {
            this.conditionLogicalList = new ArrayList<String>();
        }
        return this.conditionLogicalList;
    }

    public List<String> getConditionOpenBracketList() {
        if (this.conditionOpenBracketList == null) {
            this.conditionOpenBracketList = new ArrayList<String>();
        }
        return this.conditionOpenBracketList;
    }

    public List<String> getConditionAttributeNameList() {
        if (this.conditionAttributeNameList == null) {
            this.conditionAttributeNameList = new ArrayList<String>();
        }
        return this.conditionAttributeNameList;
    }

    public List<String> getConditionOperatorList() {
        if (this.conditionOperatorList == null) {
            this.conditionOperatorList = new ArrayList<String>();
        }
        return this.conditionOperatorList;
    }

    public List<String> getConditionAttributeValueList() {
        if (this.conditionAttributeValueList == null) {
            this.conditionAttributeValueList = new ArrayList<String>();
        }
        return this.conditionAttributeValueList;
    }

    public List<String> getConditionCloseBracketList() {
        if (this.conditionCloseBracketList == null) {
            this.conditionCloseBracketList = new ArrayList<String>();
        }
        return this.conditionCloseBracketList;
    }

    public List<String> getPathList() {
        if (this.pathList == null) {
            this.pathList = new ArrayList<String>();
        }
        return this.pathList;
    }

    public List<String> getColNames() {
        if (this.colNames == null) {
            this.colNames = new ArrayList<String>();
        }
        return this.colNames;
    }

    public List<String> getFacets() {
        if (this.facets == null) {
            this.facets = new ArrayList<String>();
        }
        return this.facets;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        this.objectId = value;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public String getFullTextCondition() {
        return fullTextCondition;
    }

    public void setFullTextCondition(String value) {
        this.fullTextCondition = value;
    }

    public String getFullTextOperator() {
        return fullTextOperator;
    }

    public void setFullTextOperator(String value) {
        this.fullTextOperator = value;
    }

    public String getFullTextWords() {
        return fullTextWords;
    }

    public void setFullTextWords(String value) {
        this.fullTextWords = value;
    }

    public boolean isDescend() {
        return descend;
    }

    public void setDescend(boolean value) {
        this.descend = value;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String value) {
        this.orderBy = value;
    }

    public String getOrderByDirection() {
        return orderByDirection;
    }

    public void setOrderByDirection(String value) {
        this.orderByDirection = value;
    }

}
