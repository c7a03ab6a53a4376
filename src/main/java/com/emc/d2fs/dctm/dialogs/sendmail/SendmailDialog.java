/*
 * Prepares and submits a send-mail dialog for the selected objects. buildDialog first resolves a
 * sendmail config from the first object into a field, then branches on the selection count. With
 * no ids it returns the plain parent dialog. Several ids, or one id without a config, get a
 * message listing each object's name and link. A single configured object gets a subject and
 * message rendered from the config's templates. Dialog fields are found by their "id" attribute
 * through a depth-first search and updated in place, and validDialog reads address, subject,
 * message, attach and format from the request and sends one mail for all selected ids.
 */
package com.emc.d2fs.dctm.dialogs.sendmail;

import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.sendmail.D2SendmailConfig;
import com.emc.d2.api.config.modules.sendmail.ID2SendmailConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.sendmail.D2SendmailService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SendmailDialog extends AbstractDialog implements ID2Dialog{
	private static final String LOCATE_URL = "locate_url";
	private static final String ID_SUBJECT ="subject";
	private static final String ID_MESSAGE="message";
	private static final String ATTR_VALUE="value";
	private static final String ATTR_LABEL="label";
	private static final String HTML_BR="<br>";
	private static final String ATTR_ID="id";
	private static final String REGEX_NEWLINE="\\n";
	private static final String ID_ENABLE_EXTERNAL="enable_external";
	/**
	 * Written by every buildDialog call and read by setEnableExternal and buildSingleDialog, so
	 * those helpers rely on buildDialog having run first on this instance.
	 */
	private ID2SendmailConfig sendmailConfig;
	@Override
	public XmlNode buildDialog( D2fsContext context, List<Attribute> attributes ) throws Exception {
		// The first object must be a sysobject for this cast, and the config found may be null,
		// which later code treats as "no template, external addresses off".
		sendmailConfig= D2SendmailConfig.findValidConfig((IDfSysObject) context.getFirstObject());
		IDfId[] listId = context.getListId();
		if (listId.length==0){
			return  super.buildDialog( context, attributes );
		}
		if (listId.length>1){
			return buildMultiDialog( context, attributes );
		}
		return buildSingleDialog(context, attributes);
		
	}
	private XmlNode buildMultiDialog( D2fsContext context,
			List<Attribute> attributes ) throws Exception {
		XmlNode result=  super.buildDialog( context, attributes );
		setEnableExternal(result);
		ParameterParser params = context.getParameterParser();
		String locateUrl = params.getStringParameter( LOCATE_URL);
		StringBuilder message = new StringBuilder();
		if (locateUrl!=null){
			// locate_url packs several links separated by "¬", and each becomes a block of name,
			// break, link and two breaks. For example, "u1¬u2" yields
			// "n1<br>u1<br><br>n2<br>u2<br><br>".
			String[] urls=locateUrl.split("¬");
			for (String url:urls){
				message.append(getObjectNameForUrl(context, url));
				message.append(HTML_BR);
				message.append(url);
				message.append(HTML_BR).append(HTML_BR);
			}
			// The message field is overwritten only when a locate_url parameter was sent.
			setChildAttribute(result, ID_MESSAGE, ATTR_VALUE, message.toString());
		}
		// The dialog label comes from the first "multiTitle" node found anywhere in the tree, and
		// get(0) throws if there is none.
		result.setAttribute(ATTR_LABEL, result.getAllXmlNodesByNameDescent("multiTitle").get(0).getValue());
		return result;
	}
	/**
	 * Pairs a link with a selected object by checking whether the object's id appears anywhere in
	 * the URL text. The first matching id wins, and "" is returned when none appears.
	 */
	private String getObjectNameForUrl( D2fsContext context, String url )
			throws DfException, D2fsException {
		IDfId[] listId = context.getListId();
		for (IDfId idf:listId){
			String id = idf.getId();
			if (url.indexOf(id)!=-1){
				IDfPersistentObject obj = context.getObject( id );
				return obj.getString("object_name");
			}
		}
		return "";
	}
	private XmlNode buildSingleDialog( D2fsContext context,
			List<Attribute> attributes ) throws Exception {
		// Without a config there is no subject or message template, so a single selection falls
		// back to the link-listing layout.
		if (sendmailConfig==null) return  buildMultiDialog( context, attributes );
		IDfSysObject selectedObject =  (IDfSysObject) context.getFirstObject();
		XmlNode result = super.buildDialog( context, attributes );
		setEnableExternal(result);
		Map<String, String> attrMap=new HashMap<String, String>();
		ParameterParser params=context.getParameterParser();
		String locateUrl = params.getStringParameter( LOCATE_URL);
		// attrMap hands locate_url to the config's subject and message templates, and stays empty
		// when the parameter is absent.
		if (locateUrl!=null ){
			attrMap.put(LOCATE_URL, locateUrl);
		}
		// Only the session locale is offered when localizing the templates.
		List<Locale> locales = new ArrayList<Locale>();
		locales.add( context.getSessionLocale());
		String subject=sendmailConfig.getSubject(locales, selectedObject, context.getSession(), attrMap);
		setChildAttribute(result, ID_SUBJECT, ATTR_VALUE, subject);
		String message=sendmailConfig.getMessage(locales, selectedObject, context.getSession(), attrMap);
		// The regex "\\n" matches newline characters, which become <br> in the message. The
		// subject is left as rendered.
		message=message.replaceAll(REGEX_NEWLINE, HTML_BR);
		setChildAttribute(result, ID_MESSAGE, ATTR_VALUE, message);
		return result;
	}
	private void setEnableExternal( XmlNode dialog ) throws Exception {
		boolean enabled=false;
		// External addresses stay disabled when no config was found, and the flag is written as
		// the text "true" or "false".
		if (sendmailConfig!=null) enabled= sendmailConfig.isExternalAddressEnabled();
		setChildAttribute(dialog, ID_ENABLE_EXTERNAL, ATTR_VALUE, Boolean.valueOf(enabled).toString());
	}
	
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		// The parent's result is returned unchanged, and sending the mail is a side effect of
		// validation.
		XmlNode result = super.validDialog(context);
		ParameterParser parameterParser = context.getParameterParser();
		String recipients = parameterParser.getStringParameter("address");
		String message=parameterParser.getStringParameter("message");
		String subject=parameterParser.getStringParameter("subject");
		// gestion de la piece jointe
	    Boolean attach = parameterParser.getBooleanParameter( "attach" );
	    // An absent attach parameter counts as false.
	    if (attach ==null) attach=false;
	    
	    // recherche du format du fichier à joindre
	    String format=parameterParser.getStringParameter("format");
	    // When attaching with no explicit format, the first object's own format name is used,
	    // which requires that object to be a document.
	    if (attach && (format==null || format.isEmpty())){
	    	format = ((IDfDocument) context.getFirstObject()).getFormat().getName();
	    }
	    // Recipients arrive as one "¬"-separated string, so "a¬b" gives the two recipients a and
	    // b.
	    String[] split = recipients.split("¬");
		List<String> recipList = Arrays.asList(split );
	    List<String> objIds =new ArrayList<String>();
		// Every selected id is sent, not just the first one whose format may have been chosen
		// above.
		for (IDfId listId : context.getListId()){
			objIds.add(listId.getId());
		}
		D2SendmailService service= new D2SendmailService();
		service.sendMail(  context,  objIds,  recipList,  subject,message, attach,format, null);
		return result;
	}

	
	/**
	 * Checks the root's direct children first through findXmlNodeByAttribute, whose index is used
	 * with getChildNode. If no child matches, it recurses into each child in order and returns the
	 * first hit, or null when the subtree holds none.
	 */
	private XmlNode getChildByAttribute(XmlNode root, String attribute, String value){
		XmlNode result=null;
		int pos=root.findXmlNodeByAttribute(attribute, value);
		if (pos==-1){
			List<XmlNode> children = root.getChildNodes();
			for (XmlNode child:children){
				XmlNode target=getChildByAttribute( child, attribute, value );
				if (target!=null){
					result=target;
					break;
				}		
			}
			
		}else{
			result= root.getChildNode(pos);
		}
		return result;
	}
	private XmlNode getChildById(XmlNode root, String Id){
		return getChildByAttribute( root, ATTR_ID, Id);
	}
	
	/**
	 * An id with no matching node is ignored, leaving the dialog unchanged.
	 */
	private void setChildAttribute(XmlNode root, String id, String attrName, String attrValue){
		XmlNode node = getChildById( root, id );
		if (node!=null){
			node.setAttribute(attrName, attrValue);
		}
	}
	
	

}
