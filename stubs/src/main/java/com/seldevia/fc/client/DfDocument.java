/* Stand-in for DFC (Documentum Foundation Classes): the object class of dm_document objects (a sysobject). */
package com.seldevia.fc.client;

public class DfDocument extends DfSysObject implements IDfDocument {
    public DfDocument() {
    }
}
