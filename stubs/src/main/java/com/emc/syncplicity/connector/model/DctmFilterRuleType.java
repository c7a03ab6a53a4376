/* Stand-in for the Syncplicity connector: the Documentum filter rules of a profile: object types and format
   categories published, maximum file size, other conditions, rendition use (plain data). */
package com.emc.syncplicity.connector.model;

import java.util.ArrayList;
import java.util.List;

public class DctmFilterRuleType {
    private final List<String> m_includedObjectTypes = new ArrayList<String>();
    private final List<FormatCategoryType> m_includedFormats = new ArrayList<FormatCategoryType>();
    private final List<String> m_publishingConditions = new ArrayList<String>();
    private String m_maxFileSizeInBytes;
    private Boolean m_useRenditionIfNoPrimary;

    public List<String> getIncludedObjectTypes() {
        return m_includedObjectTypes;
    }

    public List<FormatCategoryType> getIncludedFormats() {
        return m_includedFormats;
    }

    public List<String> getPublishingConditions() {
        return m_publishingConditions;
    }

    public String getMaxFileSizeInBytes() {
        return m_maxFileSizeInBytes;
    }

    /** Whether a rendition is published when there is no primary content (null: not set). */
    public Boolean isUseRenditionIfNoPrimary() {
        return m_useRenditionIfNoPrimary;
    }
}
