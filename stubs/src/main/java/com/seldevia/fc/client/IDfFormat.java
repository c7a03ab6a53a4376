/* Stand-in for DFC (Documentum Foundation Classes): a content format (dm_format: name, MIME type, extension). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfFormat extends IDfPersistentObject {
    String getName() throws DfException;

    String getDescription() throws DfException;

    String getMIMEType() throws DfException;

    String getDOSExtension() throws DfException;
}
