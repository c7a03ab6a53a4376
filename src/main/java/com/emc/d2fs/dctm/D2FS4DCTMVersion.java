/*
 * Marker subclass of AbstractVersion for this module, adding no members.
 */
package com.emc.d2fs.dctm;

import com.emc.common.java.utils.AbstractVersion;

public final class D2FS4DCTMVersion extends AbstractVersion
{

}
