/* Stand-in for DFC (Documentum Foundation Classes): an indexed list of values (operation errors, ids, ...). */
package com.seldevia.fc.common;

public interface IDfList {
    int getCount();

    Object get(int index);

    String getString(int index);

    void append(Object value);

    void insertAll(int index, IDfList list);
}
