/*
 * Declares a version type for X3 configuration, adding nothing to its base class.
 */
package com.emc.x3.api;

import com.emc.common.java.utils.AbstractVersion;

public final class X3ConfigVersion extends AbstractVersion {
}
