/* Stand-in for DFS (Documentum Foundation Services) data model: the content an operation returns: format, page and page
   modifier, each with its filter (ANY when not set: the primary content, page 0, no modifier). */
package com.emc.documentum.fs.datamodel.core.profiles;

public class ContentProfile extends Profile {
    private static final long serialVersionUID = 1L;
    private FormatFilter formatFilter = FormatFilter.ANY;
    private String format;
    private PageFilter pageFilter = PageFilter.ANY;
    private int pageNumber;
    private PageModifierFilter pageModifierFilter = PageModifierFilter.ANY;
    private String pageModifier;

    public ContentProfile() {
    }

    /** A null filter keeps ANY. */
    public ContentProfile(FormatFilter formatFilter, String format, PageFilter pageFilter, int pageNumber,
            PageModifierFilter pageModifierFilter, String pageModifier) {
        setFormatFilter(formatFilter);
        this.format = format;
        setPageFilter(pageFilter);
        this.pageNumber = pageNumber;
        setPageModifierFilter(pageModifierFilter);
        this.pageModifier = pageModifier;
    }

    public FormatFilter getFormatFilter() {
        return formatFilter;
    }

    public void setFormatFilter(FormatFilter formatFilter) {
        this.formatFilter = formatFilter == null ? FormatFilter.ANY : formatFilter;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public PageFilter getPageFilter() {
        return pageFilter;
    }

    public void setPageFilter(PageFilter pageFilter) {
        this.pageFilter = pageFilter == null ? PageFilter.ANY : pageFilter;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public PageModifierFilter getPageModifierFilter() {
        return pageModifierFilter;
    }

    public void setPageModifierFilter(PageModifierFilter pageModifierFilter) {
        this.pageModifierFilter = pageModifierFilter == null ? PageModifierFilter.ANY : pageModifierFilter;
    }

    public String getPageModifier() {
        return pageModifier;
    }

    public void setPageModifier(String pageModifier) {
        this.pageModifier = pageModifier;
    }
}
