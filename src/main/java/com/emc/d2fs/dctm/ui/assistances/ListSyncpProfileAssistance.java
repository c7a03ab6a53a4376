/*
 * Lists the profiles known to the sync agent of the session's repository as XML options. Each
 * option's label is the profile name. Its value is the JSON summary from
 * SyncplicityDialog.getProfileSummary when that returns one, and the plain name otherwise. Agent
 * client and I/O failures are rethrown as D2fsException carrying only their message text.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.dialogs.syncplicity.SyncplicityDialog;
import com.emc.d2fs.dctm.syncplicity.SyncplicityUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.syncplicity.client.ISyncAgentClient;
import com.emc.syncplicity.client.SyncAgentClientException;
import com.emc.syncplicity.connector.model.Profile;
import com.emc.syncplicity.connector.model.Profiles;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ListSyncpProfileAssistance implements IJavaAssistance {

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm.web.services.D2fsContext, com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
     */
    @Override
    public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException,
    D2fsException {

        XmlNode result = new XmlNode();
        // The agent is looked up by repository name, so each repository gets its own agent client.
        ISyncAgentClient syncAgent = SyncplicityUtil.getSyncAgent(context.getSession().getDocbaseName());
        try {
            Profiles profiles = syncAgent.getProfiles();
            List<Profile> profList = profiles.getProfile();
            for (Profile p : profList) {
                JSONObject jobj = SyncplicityDialog.getProfileSummary(context, p);
                String value = p.getName();
                // A null summary leaves the profile name as the value. A consumer must therefore
                // accept either a JSON string or a bare name.
                if (jobj != null) {
                    value = jobj.toString();
                }
                // The two-argument option carries no selected flag, so no profile is preselected.
                XmlOptionEx option = new XmlOptionEx(value, p.getName());
                result.appendXmlNode(option);                        
            }
            return result;
        } catch (SyncAgentClientException e) {
            // Only the message is passed on; the original exception is not attached as a cause.
            throw new D2fsException(e.getMessage());
        } catch (IOException e) {
            throw new D2fsException(e.getMessage());
        }                    

    }

}
