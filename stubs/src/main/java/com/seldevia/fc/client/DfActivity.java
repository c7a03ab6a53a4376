/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_activity object. */
package com.seldevia.fc.client;

public class DfActivity extends DfSysObject implements IDfActivity {
}
