/* Stand-in for the D2 core library: the D2 method that makes the recipients of a distribution (argument -id: the
   d2c_distribution_tracker) its recipient relations: users of the recipients asked for (groups expanded), in the
   state prepared (waiting, when the distribution is under way); the users no longer asked for lose theirs. */
package com.emc.d2.api.methods;

import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.Map;

public class D2DISTCreateRecipientsRelationMethod extends D2Method {
    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) throws DfException {
        D2cDistributionTracker tracker = tracker(session, arguments);
        tracker.syncRecipients();
        return "Recipients of " + tracker.getObjectName() + ": " + tracker.getRecipientsList();
    }

    /** The distribution tracker named by the argument -id. */
    static D2cDistributionTracker tracker(IDfSession session, Map<String, ?> arguments) throws DfException {
        Object id = arguments.get("-id");
        if (id == null || id.toString().trim().length() == 0) {
            throw new DfException("D2_DISTRIBUTION_E_NO_ID", "The distribution method needs the argument -id", null, null);
        }
        IDfId trackerId = id instanceof IDfId ? (IDfId) id : new DfId(id.toString().trim());
        IDfPersistentObject object = session.getObject(trackerId);
        if (!(object instanceof D2cDistributionTracker)) {
            throw new DfException("D2_DISTRIBUTION_E_NOT_TRACKER", "The object " + trackerId
                + " is not a distribution tracker", null, null);
        }
        return (D2cDistributionTracker) object;
    }
}
