/* Stand-in for the D2 core library: a D2 template: the document (of any type) a new document takes its content from. */
package com.emc.d2.api.config.modules.template;

import com.seldevia.fc.client.IDfSysObject;

public interface ID2Template extends IDfSysObject {
}
