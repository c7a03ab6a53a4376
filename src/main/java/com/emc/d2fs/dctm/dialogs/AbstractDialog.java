/*
 * Renders an XML dialog definition into an XmlNode tree for the client. The two context-only
 * buildDialog methods settle the dialog name, then fetch the dialog file and label bundle for that
 * name from the context. They also read r_object_type from the request and pass the context's
 * first object to the six-argument variant. That variant loads the XML and drives a
 * DialogProcessor. validDialog and cancelDialog return a success root with no other work, so
 * subclasses that need checks or cleanup override them.
 */
package com.emc.d2fs.dctm.dialogs;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class AbstractDialog implements ID2Dialog {

	/**
	 * parameter name for dialog file name
	 */
	public static final String PARAM_DIALOG = "dialog";
	/**
	 * Name of the request parameter whose value becomes objectType, which adds that type's labels
	 * to the dialog.
	 */
	public static final String PARAM_OBJECT_TYPE = "r_object_type";

	/**
	 * parameter name for dialog mode
	 */
	public static final String PARAM_MODE = "mode";

	/**
	 * Stays null until setDialogName is called; the first context-only buildDialog call fills it
	 * and later calls on the same instance reuse that value.
	 */
	private String dialogName = null;

	public void setDialogName(String dialogName) {
		this.dialogName = dialogName;
	}

	/**
	 * The attributes argument is not read; the dialog is built with the context's first object and
	 * null default values.
	 */
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		// This placeholder root is always replaced by the delegate's result before returning.
		XmlNode result = XmlFactory.getRootData();
		if (dialogName == null) {
			dialogName = ClassUtil.getCallingBaseClassName();
		}
		URL dialogFile = context.getXmlDialogFile(this.dialogName);
		MultiResourceBundle labelsBundle = context.getDialogBundle(this.dialogName);
		String objectType = context.getParameterParser().getStringParameter(PARAM_OBJECT_TYPE, null);
		result = buildDialog(context, dialogFile, labelsBundle, context.getFirstObject(), objectType, null);
		return result;
	}

	/**
	 * Same resolution as the list-based variant, but the caller's default values reach the
	 * DialogProcessor.
	 */
	public XmlNode buildDialog(D2fsContext context, Map defaultValues) throws Exception {
		XmlNode result = XmlFactory.getRootData();
		if (dialogName == null) {
			dialogName = ClassUtil.getCallingBaseClassName();
		}
		URL dialogFile = context.getXmlDialogFile(this.dialogName);
		MultiResourceBundle labelsBundle = context.getDialogBundle(this.dialogName);
		String objectType = context.getParameterParser().getStringParameter(PARAM_OBJECT_TYPE, null);
		result = buildDialog(context, dialogFile, labelsBundle, context.getFirstObject(), objectType, defaultValues);
		return result;
	}

	/**
	 * With no object type passed, no object type label bundle is added to the dialog.
	 */
	public XmlNode buildDialog(D2fsContext context, URL dialogFile, MultiResourceBundle labelsBundle, IDfPersistentObject persistentObject, Map defaultValues) throws Exception {
		return buildDialog(context, dialogFile, labelsBundle, persistentObject, null, defaultValues);
	}

	/**
	 * Every setter runs before getDialog, which is the call that builds the returned tree from the
	 * labels, object, type bundle and default values.
	 */
	public XmlNode buildDialog(D2fsContext context, URL dialogFile, MultiResourceBundle labelsBundle, IDfPersistentObject persistentObject, String objectType, Map defaultValues) throws Exception {
		XmlNode result;
		XmlNode configDialog = XmlUtil.loadFromURL(dialogFile).getRootXmlNode();
		DialogProcessor dialogProcessor = new DialogProcessor(context, configDialog);
		dialogProcessor.setLabelsBundle(labelsBundle);
		dialogProcessor.setObject(persistentObject);
		if (objectType != null) {
			// Add object type label to dialog bundle
			dialogProcessor.setDctmLabelsBundle(objectType);
		}
		dialogProcessor.setDefaultValues(defaultValues);
		result = dialogProcessor.getDialog();
		return result;
	}

	// ===========================================
	// ID2Dialog interface
	// ===========================================

	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		// Accepts every submission without checking it.
		return XmlFactory.getRootSuccess();
	}

	@Override
	public XmlNode cancelDialog(D2fsContext context) throws Exception {
		return XmlFactory.getRootSuccess();
	}


}
