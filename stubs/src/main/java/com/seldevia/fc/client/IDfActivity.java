/* Stand-in for DFC (Documentum Foundation Classes): an activity definition (dm_activity) of workflow processes. */
package com.seldevia.fc.client;

public interface IDfActivity extends IDfSysObject {
}
