/* Stand-in for DFC (Documentum Foundation Classes): the description of an attribute (name, data type, repeating). */
package com.seldevia.fc.common;

public interface IDfAttr {
    int DM_BOOLEAN = 0;
    int DM_INTEGER = 1;
    int DM_STRING = 2;
    int DM_ID = 3;
    int DM_TIME = 4;
    int DM_DOUBLE = 5;
    int DM_UNDEFINED = 6;
    int DF_BOOLEAN = 0;
    int DF_INTEGER = 1;
    int DF_STRING = 2;
    int DF_ID = 3;
    int DF_TIME = 4;
    int DF_DOUBLE = 5;
    int DF_UNDEFINED = 6;

    String getName();

    int getDataType();
}
