/*
 * Configures the x3_options type for export and reset: it names that type as the only export type,
 * and on reset removes every object of it with one DQL delete, doing nothing when the type is not
 * installed. Failures of the query or of closing its collection are logged, not thrown.
 */
package com.emc.x3.api.config;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.logs.PdfReport;
import com.emc.common.dctm.utils.DfTypeUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X3Config implements IX3Config
{

	private static final Logger LOG = LoggerFactory.getLogger(X3Config.class);
    
    @Override
    public List<String> getExportTypeNames()
    {
        // A new list is built on each call, so a caller changing it does not affect later calls.
        List<String> result = new ArrayList<String>();
        result.add(IX3Options.X3_OPTIONS);
        return result;
    }

    @Override
    public void resetPluginConfig(IDfSession session, PdfReport report) throws DfException
    {
    	// Checked first so no delete runs against a type the repository lacks.
    	if (!DfTypeUtil.isInstalled(session, IX3Options.X3_OPTIONS)) {
    		return;
    	}
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Start of X3 configuration reset");
        }
        IDfQuery queryName = new DfQuery();
        IDfCollection colDelete = null;
        try
        {
            String delQuery = "delete " + IX3Options.X3_OPTIONS + " objects";
            queryName.setDQL(delQuery);
            colDelete = queryName.execute(session, IDfQuery.DF_EXEC_QUERY);
            colDelete.next();
            colDelete.close();
            if (LOG.isDebugEnabled())
            {
                LOG.debug("X3 options deleted");
            }
            if (LOG.isDebugEnabled())
            {
                LOG.debug("End of X3 configuration reset");
            }
        }
        catch (DfException e)
        {
            LOG.error("{}", e);
        }
        finally
        {
            try
            {
                // The collection is still null when setDQL or execute fails, so the check prevents
                // a second exception here.
                if (colDelete != null)
                {
                    colDelete.close();
                }
            }
            catch (DfException e)
            {
                LOG.error("{}", e);
            }
        }
    }
}
