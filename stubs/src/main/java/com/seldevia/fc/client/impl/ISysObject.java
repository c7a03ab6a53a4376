/* Stand-in for DFC (Documentum Foundation Classes): the implementation side of a sysobject, giving its content manager. */
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.common.DfException;

public interface ISysObject {
    ContentManager getContentManager() throws DfException;
}
