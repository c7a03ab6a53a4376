/* Stand-in for DFC (Documentum Foundation Classes): one configuration file (a class path resource or a document of the
   docbase): its path and its content. */
package com.seldevia.services.config;

import java.io.IOException;
import java.io.InputStream;

public interface IConfigFile {
    String getPath();

    InputStream openStream() throws IOException;
}
