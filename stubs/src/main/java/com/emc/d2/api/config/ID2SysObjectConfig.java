/* Stand-in for the D2 core library: a D2 configuration kept as a sysobject of its own type (X3 images, spaces...). */
package com.emc.d2.api.config;

public interface ID2SysObjectConfig {
}
