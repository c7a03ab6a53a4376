/* Stand-in for DFC (Documentum Foundation Classes): an object with typed single and repeating attributes
   (repository objects and query result rows). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

public interface IDfTypedObject {
    IDfSession getSession();

    IDfId getObjectId() throws DfException;

    int getAttrCount() throws DfException;

    IDfAttr getAttr(int index) throws DfException;

    int findAttrIndex(String name) throws DfException;

    boolean hasAttr(String name) throws DfException;

    int getAttrDataType(String name) throws DfException;

    boolean isAttrRepeating(String name) throws DfException;

    int getValueCount(String name) throws DfException;

    String getString(String name) throws DfException;

    int getInt(String name) throws DfException;

    boolean getBoolean(String name) throws DfException;

    IDfId getId(String name) throws DfException;

    IDfTime getTime(String name) throws DfException;

    IDfValue getValue(String name) throws DfException;

    String getRepeatingString(String name, int index) throws DfException;

    int getRepeatingInt(String name, int index) throws DfException;

    boolean getRepeatingBoolean(String name, int index) throws DfException;

    IDfId getRepeatingId(String name, int index) throws DfException;

    IDfTime getRepeatingTime(String name, int index) throws DfException;

    IDfValue getRepeatingValue(String name, int index) throws DfException;

    String getAllRepeatingStrings(String name, String separator) throws DfException;

    int findString(String name, String value) throws DfException;

    int findId(String name, IDfId value) throws DfException;

    int findValue(String name, IDfValue value) throws DfException;

    void setString(String name, String value) throws DfException;

    void setInt(String name, int value) throws DfException;

    void setBoolean(String name, boolean value) throws DfException;

    void setId(String name, IDfId value) throws DfException;

    void setTime(String name, IDfTime value) throws DfException;

    void setValue(String name, IDfValue value) throws DfException;

    void setRepeatingString(String name, int index, String value) throws DfException;

    void setRepeatingBoolean(String name, int index, boolean value) throws DfException;

    void setRepeatingTime(String name, int index, IDfTime value) throws DfException;

    void setRepeatingValue(String name, int index, IDfValue value) throws DfException;

    void appendString(String name, String value) throws DfException;

    void appendInt(String name, int value) throws DfException;

    void appendBoolean(String name, boolean value) throws DfException;

    void appendTime(String name, IDfTime value) throws DfException;

    void appendValue(String name, IDfValue value) throws DfException;

    void insertBoolean(String name, int index, boolean value) throws DfException;

    void insertTime(String name, int index, IDfTime value) throws DfException;

    void insertValue(String name, int index, IDfValue value) throws DfException;

    void remove(String name, int index) throws DfException;

    void removeAll(String name) throws DfException;

    void truncate(String name, int index) throws DfException;

    String dump() throws DfException;
}
