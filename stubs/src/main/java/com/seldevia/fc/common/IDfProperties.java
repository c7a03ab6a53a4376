/* Stand-in for DFC (Documentum Foundation Classes): a set of named properties (e.g. the attributes a value assistance
   depends on, with their values). */
package com.seldevia.fc.common;

public interface IDfProperties {
    IDfList getProperties();

    int getCount();
}
