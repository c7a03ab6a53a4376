/* Stand-in for DFC (Documentum Foundation Classes): the aspects of a sysobject: attaching one adds its name to
   r_aspect_name (kept when the object is saved). */
package com.seldevia.fc.client.aspect;

import com.seldevia.fc.common.DfException;

public interface IDfAspects {
    void attachAspect(String aspectName, IDfAttachAspectCallback callback) throws DfException;
}
