/* Stand-in for DFC (Documentum Foundation Classes): the contents of a sysobject as streams (primary content or
   renditions, by format, page and page modifier), read from the in-memory docbase's content folder. */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.InputStream;

public class ContentManager {
    private final IDfSysObject m_object;

    public ContentManager(IDfSysObject object) {
        m_object = object;
    }

    /**
     * A stream on the content in the format (null: the primary one), page and page modifier (null: any). The last flag
     * changes nothing: the content is read from the docbase's content folder either way.
     */
    public InputStream getStream(String formatName, int pageNumber, String pageModifier, boolean other)
        throws DfException {
        return m_object.getContentEx2(formatName, pageNumber, pageModifier);
    }

    /** The size in bytes of the content in the format (null: the primary one), page and page modifier. */
    public long getContentSize(String formatName, int pageNumber, String pageModifier) throws DfException {
        return m_object.getContentSize(pageNumber, formatName == null || formatName.isEmpty()
            ? m_object.getContentType() : formatName, pageModifier);
    }
}
