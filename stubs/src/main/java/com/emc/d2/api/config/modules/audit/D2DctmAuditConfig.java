/* Stand-in for the D2 core library: the Documentum audit configuration of D2, read from the d2_dctmaudit_config
   object (audit_connection: whether D2 connections are audited); without it nothing is audited. */
package com.emc.d2.api.config.modules.audit;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2DctmAuditConfig {
    public static final String D2_DCTMAUDIT_CONFIG = "d2_dctmaudit_config";
    public static final String AUDIT_CONNECTION = "audit_connection";

    private final IDfPersistentObject m_object;

    protected D2DctmAuditConfig(IDfPersistentObject object) {
        m_object = object;
    }

    public static D2DctmAuditConfig getInstance(IDfSession session) throws DfException {
        return new D2DctmAuditConfig(D2ConfigReader.getFirst(session, D2_DCTMAUDIT_CONFIG));
    }

    public boolean isConnectionAudited() throws DfException {
        return D2ConfigReader.getBoolean(m_object, AUDIT_CONNECTION, false);
    }
}
