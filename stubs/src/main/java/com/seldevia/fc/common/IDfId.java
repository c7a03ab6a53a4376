/* Stand-in for DFC (Documentum Foundation Classes): an object id (16 hex characters, type tag first). */
package com.seldevia.fc.common;

public interface IDfId {
    String getId();

    boolean isNull();

    boolean isObjectId();

    int getTypePart();
}
