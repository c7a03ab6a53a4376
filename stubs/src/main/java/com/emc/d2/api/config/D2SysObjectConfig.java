/* Stand-in for the D2 core library: base class of the configurations kept as sysobjects of their own type, served by
   DFC with their class (class= of the type in the repository data). */
package com.emc.d2.api.config;

import com.seldevia.fc.client.DfSysObject;

public class D2SysObjectConfig extends DfSysObject implements ID2SysObjectConfig {
}
