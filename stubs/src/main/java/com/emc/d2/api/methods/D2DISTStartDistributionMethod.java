/* Stand-in for the D2 core library: the D2 method that starts (or updates) a distribution (argument -id: the
   d2c_distribution_tracker): its recipients are made users (see D2DISTCreateRecipientsRelationMethod), those prepared
   are sent the document (waiting for their answer), and the tracker is distributed. */
package com.emc.d2.api.methods;

import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Map;

public class D2DISTStartDistributionMethod extends D2Method {
    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) throws DfException {
        D2cDistributionTracker tracker = D2DISTCreateRecipientsRelationMethod.tracker(session, arguments);
        tracker.distribute();
        return "Distributed " + tracker.getObjectName() + " to " + tracker.getRecipientsList();
    }
}
