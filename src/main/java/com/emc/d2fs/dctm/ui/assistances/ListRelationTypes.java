/*
 * Lists the relationship types set up in the repository's relation configuration as options,
 * skipping types that the configuration marks as control relations. Each option is keyed by the
 * relation name. Its label is looked up in the relation bundle under parent_child_label, and the
 * relation name is used when that label is null or empty. Types are listed in the configuration's
 * index order.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfRelationBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Java assistance for retrieving list of relationship types.
 */
public final class ListRelationTypes implements IJavaAssistance {
    
    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm .web.services.D2fsContext,
     * com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
     */
    public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map<String, Object> attributes)
    throws DfException, D2fsException {
        
        // prepare result
        final XmlNode result = new XmlNode();
        
        // get bundle
        final IDfSession session = context.getSession();
        // The bundle is loaded once, before the loop, and serves the label lookup for every
        // relation.
        final IDfBundle relationBundle = DfRelationBundle.getBundle(session);
        
        // browse all existing relationships for this repository
        final ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
        // Types are read by index from 0 to count minus 1, so the options keep the configuration's
        // order; a count of zero gives an empty node.
        final int nbRelation = relationConfig.getRelationTypeCount();
        for (int i = 0; i < nbRelation; i++) {
            final String relationName = relationConfig.getRelationType(i);
            // Control relations are left out of the list entirely.
            if (!relationConfig.isControl(relationName)) {
                
                // find label of relationship
                String label = relationBundle.getLabel(relationName, "parent_child_label", relationName);
                // Example: a relation named "peer" whose bundle label is "" gets the option label
                // "peer".
                if ((label == null) || (label.length() == 0)) {
                    label = relationName;
                }
                
                // create and set value of assistance
                result.appendXmlNode(new XmlOptionEx(relationName, label));
            }
        }
        return result;
    }
}
