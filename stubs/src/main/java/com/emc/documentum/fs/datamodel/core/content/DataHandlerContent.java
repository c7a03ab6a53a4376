/* Stand-in for DFS (Documentum Foundation Services) data model: a content held by a data handler (sent as an MTOM
   attachment). */
package com.emc.documentum.fs.datamodel.core.content;

import java.io.File;
import java.io.IOException;

import javax.activation.DataHandler;

public class DataHandlerContent extends Content {
    private static final long serialVersionUID = 1L;
    private transient DataHandler dataHandler;
    private transient File file;

    public DataHandler getDataHandler() {
        return dataHandler;
    }

    public void setDataHandler(DataHandler dataHandler) {
        this.dataHandler = dataHandler;
        file = null;
    }

    /** The handler's data written once to a temporary file; null when there is none or it cannot be read. */
    @Override
    public synchronized File getAsFile() {
        if (file == null && dataHandler != null) {
            try {
                file = toTempFile(dataHandler.getInputStream());
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }
}
