/* Stand-in for the C6 common library: an exception carrying a localized title besides its message. */
package com.emc.common.dctm.exceptions;

public interface IC6Exception {
    String getTitle();
}
