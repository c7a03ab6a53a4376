/* Stand-in for DFS (Documentum Foundation Services) data model: which page modifier the returned content has (ANY:
   none asked; SPECIFIED: the page modifier of the content profile). */
package com.emc.documentum.fs.datamodel.core.profiles;

public enum PageModifierFilter {
    ANY, SPECIFIED
}
