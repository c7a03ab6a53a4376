/* Stand-in for the C6 common library: cache of the parsed XML content of repository objects (by id, checked on i_vstamp). */
package com.emc.common.java.xml;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.SAXException;

public final class XmlCache {

    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<String, Entry>();

    private XmlCache() {
    }

    private static final class Entry {
        final int m_vstamp;
        final XmlDocument m_document;

        Entry(int vstamp, XmlDocument document) {
            m_vstamp = vstamp;
            m_document = document;
        }
    }

    /**
     * The parsed primary content of the object (a copy of the cached tree, so callers may modify it), or null for an
     * object without content (a configuration kept in its attributes only).
     */
    public static XmlDocument getXmlDocument(IDfSysObject sysObject) throws DfException, IOException, SAXException {
        String contentType = sysObject.getContentType();
        if (contentType == null || contentType.length() == 0) {
            return null;
        }
        String key = sysObject.getSession().getDocbaseName() + '/' + sysObject.getObjectId().getId();
        int vstamp = sysObject.getVStamp();
        Entry entry = CACHE.get(key);
        if (entry == null || entry.m_vstamp != vstamp) {
            InputStream in = sysObject.getContent();
            try {
                entry = new Entry(vstamp, XmlUtil.loadFromInputStream(in));
            } finally {
                in.close();
            }
            CACHE.put(key, entry);
        }
        return entry.m_document.getClone();
    }

    public static void clear() {
        CACHE.clear();
    }
}
