/* Stand-in for DFC (Documentum Foundation Classes): a document (dm_document or a subtype). */
package com.seldevia.fc.client;

public interface IDfDocument extends IDfSysObject {
}
