/* Stand-in for DFC (Documentum Foundation Classes): the docbase that configuration files are read for: its session
   (null when the configuration is read without a docbase). */
package com.seldevia.services.config;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface IDocbaseContext {
    IDfSession getSession() throws DfException;
}
