/* Stand-in for the C6 common library: content transfer for DFS clients, bound to a DFS service context (null: none). */
package com.emc.common.dctm.contents;

import com.emc.documentum.fs.rt.context.IServiceContext;

public class DfsContent extends DfcContent65 {

    private final IServiceContext m_serviceContext;

    public DfsContent(IServiceContext serviceContext) {
        m_serviceContext = serviceContext;
    }

    public IServiceContext getServiceContext() {
        return m_serviceContext;
    }
}
