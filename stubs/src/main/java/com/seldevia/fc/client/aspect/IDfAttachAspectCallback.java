/* Stand-in for DFC (Documentum Foundation Classes): called on an object once an aspect is attached to it. */
package com.seldevia.fc.client.aspect;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

public interface IDfAttachAspectCallback {
    void doPostAttach(IDfPersistentObject object) throws DfException;
}
