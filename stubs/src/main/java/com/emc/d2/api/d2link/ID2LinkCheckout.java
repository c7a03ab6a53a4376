/* Stand-in for the D2 core library: a checkout made through a D2 link (d2_link_checkout): the document (document_id)
   locked for a user (user_name). */
package com.emc.d2.api.d2link;

import com.seldevia.fc.client.IDfPersistentObject;

public interface ID2LinkCheckout extends IDfPersistentObject {
    String D2_LINK_CHECKOUT = "d2_link_checkout";
}
