package com.emc.d2fs.dctm.utils;

/**
 * Enumeration of repository type.
 * 
 * 
 */
public enum RepositoryType {
    /** Documentum repository. */
    DOCUMENTUM
}
