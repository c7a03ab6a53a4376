/* Stand-in for the Syncplicity connector: a category of formats published by a profile: its localized names and,
   for the CUSTOM category, the formats it includes (plain data). */
package com.emc.syncplicity.connector.model;

import java.util.ArrayList;
import java.util.List;

public class FormatCategoryType {
    private final List<CategoryName> m_categoryName = new ArrayList<CategoryName>();
    private final List<String> m_includedFormat = new ArrayList<String>();

    public List<CategoryName> getCategoryName() {
        return m_categoryName;
    }

    public List<String> getIncludedFormat() {
        return m_includedFormat;
    }

    /** The name and description of a category in one locale. */
    public static class CategoryName {
        private String m_name;
        private String m_locale;
        private String m_description;

        public String getName() {
            return m_name;
        }

        public String getLocale() {
            return m_locale;
        }

        public String getDescription() {
            return m_description;
        }
    }
}
