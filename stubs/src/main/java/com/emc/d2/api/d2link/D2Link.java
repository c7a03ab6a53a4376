/* Stand-in for the D2 core library: the type-based object class of the d2_link type (declared with class= on the type in
   the repository data file), so that DFC serves D2 link objects as ID2Link. */
package com.emc.d2.api.d2link;

import com.seldevia.fc.client.DfSysObject;

public class D2Link extends DfSysObject implements ID2Link {
}
