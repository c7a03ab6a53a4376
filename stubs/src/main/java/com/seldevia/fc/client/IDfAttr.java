/* Stand-in for DFC (Documentum Foundation Classes): the attribute data type constants under their com.seldevia.fc.client
   name (the same as com.seldevia.fc.common.IDfAttr, which this extends). */
package com.seldevia.fc.client;

public interface IDfAttr extends com.seldevia.fc.common.IDfAttr {
}
