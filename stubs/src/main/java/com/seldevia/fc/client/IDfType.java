/* Stand-in for DFC (Documentum Foundation Classes): an object type (dm_type) and its attributes, inherited ones first. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfType extends IDfPersistentObject {
    int DF_BOOLEAN = 0;
    int DF_INTEGER = 1;
    int DF_STRING = 2;
    int DF_ID = 3;
    int DF_TIME = 4;
    int DF_DOUBLE = 5;
    int DF_UNDEFINED = 6;

    String getName() throws DfException;

    IDfType getSuperType() throws DfException;

    boolean isSubTypeOf(String typeName) throws DfException;

    int getTypeAttrCount() throws DfException;

    String getTypeAttrNameAt(int index) throws DfException;

    int findTypeAttrIndex(String name) throws DfException;

    int getTypeAttrDataType(String name) throws DfException;

    int getTypeAttrDataTypeAt(int index) throws DfException;

    int getTypeAttrLength(String name) throws DfException;

    int getTypeAttrLengthAt(int index) throws DfException;

    boolean isTypeAttrRepeating(String name) throws DfException;

    boolean isTypeAttrRepeatingAt(int index) throws DfException;

    IDfValidator getTypeValidator(String policyId, String stateName) throws DfException;
}
