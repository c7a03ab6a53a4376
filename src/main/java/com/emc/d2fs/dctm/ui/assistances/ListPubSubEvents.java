/*
 * Lists every value of the pub/sub event enumeration as an option, sorted by its text form. It
 * reads nothing from the context, the labels bundle or the attributes.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Java assistance for retrieving list of pubSub events.
 */
public final class ListPubSubEvents implements IJavaAssistance {
    
    /**
     * Constructor
     */
    public ListPubSubEvents() {
        super();
    }
    
    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm .web.services.D2fsContext,
     * com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
     */
    public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map<String, Object> attributes)
    throws DfException {
        
        // prepare result
        final XmlNode result = new XmlNode();
        
        // values() returns a new array each call, and Arrays.asList wraps it in a fixed-size list
        // that can still be sorted in place.
        final List<X3PubSubEvents> events = Arrays.asList(X3PubSubEvents.values());
        final Comparator<X3PubSubEvents> compEvent = new Comparator<X3PubSubEvents>() {
            public int compare(final X3PubSubEvents w1, final X3PubSubEvents w2) {
                // String.compareTo compares by character code, so the order is case-sensitive and
                // uppercase letters sort before lowercase.
                return w1.toString().compareTo(w2.toString());
            }
        };
        
        // Sort the list
        Collections.sort(events, compEvent);
        for (final X3PubSubEvents event : events) {
            final String eventAction = event.toString();
            
            // create and set value of assistance
            result.appendXmlNode(new XmlOptionEx(eventAction));
        }
        return result;
    }
}
