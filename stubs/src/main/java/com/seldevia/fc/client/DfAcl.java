/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_acl object (r_accessor_name / r_accessor_permit). */
package com.seldevia.fc.client;

public class DfAcl extends DfPersistentObject implements IDfACL {
}
