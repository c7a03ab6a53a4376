/*
 * Builds and validates a subscription dialog for the selected repository objects. Building hands
 * the context's XML dialog file, bundle and first object to the parent dialog with no default
 * values. Validation runs the parent check, then replaces each valid object's subscriptions with
 * those chosen in the "subscriptions" request parameter.
 */
package com.emc.d2fs.dctm.dialogs.subscriptions;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.subscriptions.D2SubscriptionsService;
import com.emc.d2fs.interfaces.ISubsciptionsService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;
import java.util.Map;

public final class ContentSubscriptionDialog extends AbstractDialog implements
		ID2Dialog {

	public ContentSubscriptionDialog() {
	}

	@Override
	public XmlNode buildDialog(final D2fsContext context,
			final List<Attribute> attributes) throws Exception {
		URL oURLConfig = context.getXmlDialogFile();
		MultiResourceBundle oBundle = context.getDialogBundle();
		Map<String, String> mapDefaultValues = null;

		return super.buildDialog(context, oURLConfig, oBundle,
				(IDfSysObject) context.getFirstObject(), mapDefaultValues);
	}

	@Override
	public XmlNode validDialog(final D2fsContext context) throws Exception {
		// Parent validation runs first; its result is returned unchanged after the subscriptions
		// are updated.
		XmlNode oResult = super.validDialog(context);
		ParameterParser parameterParser = context.getParameterParser();
		IDfId[] lstChildId;
		IDfId id;
		String strIdSubscription;
		lstChildId = context.getListId();

		ISubsciptionsService subscribeService = new D2SubscriptionsService();
		List<String> subscriptions = parameterParser
				.getListParameter("subscriptions");

		// Every id in the context's list is handled, not only the first object used when building.
		for (IDfId id2 : lstChildId) {
			id = id2;
			strIdSubscription = id.getId();
			// Ids that fail the object-id check are skipped, so their subscriptions stay as they
			// were.
			if (DfId.isObjectId(strIdSubscription)) {
				// Remove all existing subscriptions of the object
				subscribeService.unsubscribeAll(context, strIdSubscription);

				// Subscribe again to each selected configuration
				for (String subscription : subscriptions) {
					subscribeService.subscribe(context, strIdSubscription,
							subscription);
				}

			}
		}

		return oResult;
	}

}
