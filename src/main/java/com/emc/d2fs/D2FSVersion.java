/*
 * Takes all behaviour from AbstractVersion, reading a bundle named after this class.
 */
package com.emc.d2fs;

import com.emc.common.java.utils.AbstractVersion;

public final class D2FSVersion extends AbstractVersion
{
}
