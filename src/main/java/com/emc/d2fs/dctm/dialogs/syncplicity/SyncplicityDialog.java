package com.emc.d2fs.dctm.dialogs.syncplicity;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.syncplicity.SyncplicityUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.syncplicity.client.ISyncAgentClient;
import com.emc.syncplicity.connector.model.DctmFilterRuleType;
import com.emc.syncplicity.connector.model.FormatCategoryType;
import com.emc.syncplicity.connector.model.FormatCategoryType.CategoryName;
import com.emc.syncplicity.connector.model.Profile;
import com.emc.syncplicity.connector.model.Share;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.internet.InternetAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog creates, updates, shows or stops the Syncplicity share of the first selected folder,
 * and summarises the publishing profile it uses.
 */
public class SyncplicityDialog extends AbstractDialog implements ID2Dialog
{
  private static final String INFORMATIONAL_MSG    = "informationalMsg";        //$NON-NLS-1$
  private static final String LABEL_SHARE_OWNER    = "labelShareOwner";         //$NON-NLS-1$
  private static final String LABEL_FOLDER_PATH    = "labelFolderPath";         //$NON-NLS-1$
  private static final String LABEL_SHARED_FOLDER  = "labelSharedFolder";       //$NON-NLS-1$
  private static final String LABEL_USERS          = "labelUsers";              //$NON-NLS-1$
  private static final String LABEL_INVITATION_TEXT= "labelInvitationText";      //$NON-NLS-1$
  private static final String TEXTAREA_USERS       = "textarea_users";          //$NON-NLS-1$
  private static final String TEXTAREA_INVITATION  = "textarea_invitation";      //$NON-NLS-1$
  private static final String OBJECT_NAME          = "object_name";             //$NON-NLS-1$
  private static final String CONTENT_TYPES        = "syncpContentTypes";       //$NON-NLS-1$
  private static final String MAX_FILE_SIZE        = "maxFileSize";             //$NON-NLS-1$
  private static final String SHARING_TAB          = "sharingTab";              //$NON-NLS-1$
  private static final String OTHER_CONDITIONS     = "otherConditions";         //$NON-NLS-1$
  private static final String BUTTONS              = "buttons";                 //$NON-NLS-1$
  private static final String BUTTON_ID            = "buttonId";                //$NON-NLS-1$
  private static final String BUTTON_OK            = "buttonOk";                //$NON-NLS-1$
  private static final String BUTTON_CANCEL        = "buttonCancel";            //$NON-NLS-1$
  private static final String BUTTON_UPDATE_SHARING= "buttonUpdateSharing";     //$NON-NLS-1$
  private static final String BUTTON_STOP_SHARING  = "buttonStopSharing";       //$NON-NLS-1$
  private static final String STOP_SHARE_TITLE     = "stopsharetitle";          //$NON-NLS-1$
  private static final String STOP_SHARE_MSG       = "stopsharemsg";            //$NON-NLS-1$
  private static final String PUB_RULES_MESSAGE    = "pubRulesMessage";         //$NON-NLS-1$
  private static final String PUB_RULES            = "pubRules";                //$NON-NLS-1$
  private static final String CURRENT_PUB_RULES    = "current_pub_rules";       //$NON-NLS-1$
  private static final String NO_PUB_RULES         = "no_pub_rules";            //$NON-NLS-1$
  private static final String PROFILE_SELECTOR     = "profile_selector";        //$NON-NLS-1$
  private static final String DEFAULT_CATEGORY_NAME= "CUSTOM";                  //$NON-NLS-1$
  private static final String SHARING_KIND_PUBLISHING = "Publishing";           //$NON-NLS-1$
  private static final String DEFAULT_PROFILE_NAME = "d2-default";              //$NON-NLS-1$
  private static final String INVALID_EMAIL        = "invalid_email_address";   //$NON-NLS-1$

  private static final Logger LOG      = LoggerFactory.getLogger(SyncplicityDialog.class);

  /**
   * Based on which button was pushed, invoke the appropriate method.
   * Although this is called "validDialog", this isn't exactly what it does.
   */
  @Override
  public XmlNode validDialog(D2fsContext context) throws Exception
  {
    String btn = context.getParameterParser().getStringParameter(BUTTON_ID);
    LOG.debug("Validating dialog for Syncplicity: " + btn);
    MultiResourceBundle strings = context.getDialogBundle();

    if (btn.equals(BUTTON_STOP_SHARING))
    {
      // The first press throws to ask for a YES_NO confirmation. Sharing stops only when the
      // request comes back confirmed.
      if (!context.isConfirmed())
      {
        String stopShareTitle = strings.getString(STOP_SHARE_TITLE);
        String msg = strings.getString(STOP_SHARE_MSG);
        throw new D2ConfirmException (stopShareTitle, msg, "YES_NO");
      }
      else
      {
        return stopSharing(context);
      }
    }
    else if (btn.equals(BUTTON_OK) || btn.equals(BUTTON_UPDATE_SHARING))
    {
      return shareFolder(context);
    }

    // Any other button, such as cancel, gets the default handling.
    return super.validDialog(context);
  }

  /**
   * Remove the specified folder from Connector.
   * @param context
   * @return
   * @throws Exception
   */
  private XmlNode stopSharing(D2fsContext context) throws Exception
  {
    String id = context.getFirstId().getId();
    String repository = context.getSession().getDocbaseName();

    // Get the Share object and stop sharing it
    Share si = SyncplicityUtil.getSyncAgent(repository).getSharingInfo(id);
    // A missing share is only logged, and the dialog still closes.
    if (si != null)
    {
      SyncplicityUtil.getSyncAgent(repository).stopSharingFolder(si);
    }
    else
    {
      LOG.error ("unable to get Share for folder id=" + id + " in SyncplicityDialog.stopSharing");
    }
    
    // Close the dialog
    return super.validDialog(context);
  }

  /**
   * If no pre-existing Share, set up the Syncplicity folder sharing policy.
   * @param context
   * @return
   * @throws Exception
   */
  private XmlNode shareFolder(D2fsContext context) throws Exception
  {
    try
    {
      String folderId = context.getFirstId().getId();
      String repository = context.getSession().getDocbaseName();
      Share si = SyncplicityUtil.getSyncAgent(repository).getSharingInfo(folderId);
      
      // Create a new Share object if necessary
      if (si == null)
      {
        si = new Share();
        // The name comes from the form only for a new share. Existing shares keep theirs, and
        // buildDialog disables that field.
        si.setSyncpointName(context.getParameterParser().getStringParameter(OBJECT_NAME));
        si.setSharingFolderId(folderId);
        // Only the first path is used for a folder linked in several places.
        si.setSharingFolderPath(((IDfFolder)context.getFirstObject()).getFolderPath(0));
        si.setShareOwner(getEmailFromContext(context));
        si.setSharingKind(SHARING_KIND_PUBLISHING);
        si.setVersionNumber(1);
      }
      else
      {
        // Existing Share: bump its version number
        int vn = si.getVersionNumber();
        // The stored version is raised by one but never below 1, so 5 becomes 6, while 0 or a
        // negative value becomes 1. An overflow from Integer.MAX_VALUE wraps negative and also
        // lands on 1.
        vn = Math.max(1, vn+1);
        si.setVersionNumber(vn);
      }
      
      // Add a couple of fields that are independent of whether we created or recreated the Share object
      si.setPersonalNote(context.getParameterParser().getStringParameter(TEXTAREA_INVITATION));
      // Recipients are replaced rather than merged, so an update drops anyone no longer listed in
      // the text area.
      si.getRecipient().clear();
      si.getRecipient().addAll(getParticipantList(context));
      
      // Scan the JSON for the profile name
      String profileJson = context.getParameterParser().getStringParameter(PROFILE_SELECTOR);
      // The selector value must be a JSON object with a "properties" array, the same shape
      // getProfileSummary builds. A missing key makes JSONObject throw, which aborts the share.
      JSONObject jo = new JSONObject(profileJson);
      JSONArray properties = (JSONArray)jo.get("properties");
      // The first property that carries "name" wins. If none does, an existing share keeps its
      // previous profile name and a new share gets none.
      for (int i = 0; i < properties.length(); i++)
      {
        JSONObject prop = properties.getJSONObject(i);
        if (prop.has("name"))
        {
          String profileName = prop.getString("name");
          si.setProfileName(profileName);
          break;
        }
      }
      
      // Write the data to the Connector
      SyncplicityUtil.getSyncAgent(repository).shareFolder(si);
    }
    catch(Exception e)
    {
      LOG.error("Exception while attempting to share folder");
      LOG.error(e.getClass().getName() + ": " + e.getMessage());
      throw e;
    }
    return super.validDialog(context);
  }

  /**
   * Scan the contents of the "Who should have access to this folder?"
   * textbox. Ensure that the entries are valid email adresses.
   * @param context
   * @return
   * @throws Exception if an email address is malformed.
   */
  private List<String> getParticipantList(D2fsContext context) throws Exception
  {
    MultiResourceBundle strings = context.getDialogBundle();

    // The method returns null when the parameter is absent, and an empty list when the text holds
    // only separators.
    List<String> result = null;
    String rawList = context.getParameterParser().getStringParameter(TEXTAREA_USERS);
    
    if (rawList != null)
    {
      result = new ArrayList<String>();
      // The regex matches a literal backslash followed by "n", not a newline character. It turns
      // escaped line breaks coming from the text area into spaces.
      rawList = rawList.replaceAll("\\\\n", " ");
      rawList = rawList.replaceAll("[,;\\s]", " ");
      String[] aParticipants = rawList.split("\\s");
      for (String p : aParticipants)
      {
        if (p != null && p.length() > 0)
        {
          if (p.matches("^[a-zA-Z0-9_\\.\\-]+@[a-zA-Z0-9_\\-]+(\\.[a-zA-Z_\\-]+)+$"))
          {
            // Try it
            new InternetAddress(p);
            result.add(p);
          }
          else
          {
            throw new D2fsException(strings.getString(INVALID_EMAIL) + p);
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Get values of various data from the existing Share object and format the dialog
   * accordingly.
   */
  @Override
  public XmlNode buildDialog (D2fsContext context, List <Attribute> attributes) throws Exception
  {
    // Privilege decides between the editable view and the read-only summary.
    boolean userHasSyncpPrivs = SyncplicityUtil.isCurrentUserSyncplicityPrivileged(context.getSession());
    MultiResourceBundle strings = context.getDialogBundle();
    String id = context.getFirstId().getId();
    String repository = context.getSession().getDocbaseName();
    ISyncAgentClient syncAgent = SyncplicityUtil.getSyncAgent(repository);
    Share si = syncAgent.getSharingInfo(id);
    XmlNode result = super.buildDialog(context, attributes);
    XmlNode content = result.getFirstXmlNode("content");
    XmlNode sharingTab = getChildById(content, SHARING_TAB);
    XmlNode buttons = result.getXPathNode(BUTTONS);

    // Set the folder's path in the dialog
    String path = ((IDfFolder)context.getFirstObject()).getFolderPath(0);
    setChildAttribute(content, LABEL_FOLDER_PATH, "value", path);
    Profile profile = null;

    // Provide an informational note based on whether or not the user is privileged in Syncplicity
    if (userHasSyncpPrivs)
    {
      setChildAttribute(content, INFORMATIONAL_MSG, "value", strings.getString("infoMsgWritable"));
    }
    else
    {
      setChildAttribute(content, INFORMATIONAL_MSG, "value", strings.getString("infoMsgReadOnly"));
    }
    
    // Set the default text for the message area that presents the publishing rules
    setChildAttribute(content, NO_PUB_RULES, "value", strings.getString(NO_PUB_RULES));
    
    if (si != null)
    {
      // We found an existing Share object.
      
      // Start by inserting the contents of the Share into areas of the dialog. (This applies
      // even if the user is not privileged in Syncplicity.)
      setChildAttribute(content, LABEL_SHARE_OWNER, "value", si.getShareOwner());
      

      if (userHasSyncpPrivs)
      {
        // User is privileged. Show everything.
        StringBuilder sb = new StringBuilder();
        for (String recipient : si.getRecipient())
        {
          sb.append(recipient);
          sb.append("\n");
        }
        setChildAttribute(sharingTab, TEXTAREA_USERS, "value", sb.toString());        
        setChildAttribute(sharingTab, TEXTAREA_INVITATION, "value", si.getPersonalNote());
        setChildAttribute(sharingTab, OBJECT_NAME, "value", si.getSyncpointName());
        
        // Don't allow the shared folder name to be changed
        setChildAttribute(sharingTab, OBJECT_NAME, "condition_enabled_edit", "false");

        // If the current user is not an owner of this share, don't allow the user
        // to stop syncing.
        if (!getEmailFromContext(context).equals(si.getShareOwner()))
        {
          // The node is searched in the whole dialog but removed from the buttons node.
          buttons.removeXmlNode(getChildById(result, BUTTON_STOP_SHARING));
        }
      }
      else
      {
        // Remove some elements
        sharingTab.removeXmlNode(getChildById(result, TEXTAREA_USERS));
        // Non-privileged users see the share read-only. Editing fields and all action buttons
        // except cancel are removed.
        sharingTab.removeXmlNode(getChildById(result, TEXTAREA_INVITATION));
        sharingTab.removeXmlNode(getChildById(result, OBJECT_NAME));
        sharingTab.removeXmlNode(getChildById(result, LABEL_USERS));
        sharingTab.removeXmlNode(getChildById(result, LABEL_INVITATION_TEXT));
        buttons.removeXmlNode(getChildById(result, BUTTON_UPDATE_SHARING));
        buttons.removeXmlNode(getChildById(result, BUTTON_STOP_SHARING));
        buttons.removeXmlNode(getChildById(result, BUTTON_OK));
        
        // Choose a better title for the Folder Path field
        setChildAttribute(content, LABEL_FOLDER_PATH, "label", strings.getString(LABEL_SHARED_FOLDER));
        
        // Change the label on the CANCEL button
        setChildAttribute(buttons, BUTTON_CANCEL, "label", strings.getString("close"));
      }
      
      // Get the current profile for summary display
      profile = syncAgent.getProfile(si.getProfileName());
    
      // There is an existing share, so remove the OK button
      buttons.removeXmlNode(getChildById(result, BUTTON_OK));
    }
    else
    {
      // No existing share
      
      // Get the default profile for summary display
      profile = getDefaultProfile(repository);
      
      // Insert the current user's email address into the sharing owner field
      setChildAttribute(content, LABEL_SHARE_OWNER, "value", getEmailFromContext(context));
      
      // Remove the UpdateSharing and StopSharing buttons
      buttons.removeXmlNode(getChildById(result, BUTTON_UPDATE_SHARING));
      buttons.removeXmlNode(getChildById(result, BUTTON_STOP_SHARING));
    }
    
    // Format the message that introduces the PUB_RULES field
    setChildAttribute(content, PUB_RULES_MESSAGE, "value", strings.getString(PUB_RULES_MESSAGE));
    
    if (profile != null)
    {
      setChildAttribute(content, CURRENT_PUB_RULES, "value", profile.getName());

      // Show summary.
      // FIND the OPTION ELEMENT WITH > L ="CURRENT NAME" AND SET IT AS SELECTED;
      XmlNode selectedProfile = this.getChildByAttribute(content, "l", profile.getName());
      // A node found by attribute "l" is marked with "s" only when it is named "o". A match on any
      // other element is left unchanged.
      if  (selectedProfile != null && "o".equals(selectedProfile.getName()))
      {
        selectedProfile.setAttribute("s", true);
      }
      String profileJson = getProfileSummary(context, profile).toString();
      setChildAttribute(content, PUB_RULES, "value", profileJson);
      
      // Show Content types
      List<String> objectTypesList = profile.getFilterRules().getDctmFilterRules().getIncludedObjectTypes();
      // A ", " is appended after each type and trimmed at the end, so ["a", "b"] gives "a, b" and
      // an empty list gives "".
      String objectTypes = "";
      for (String typeName : objectTypesList)
      {
        objectTypes += typeName + ", ";
      }
      
      if (objectTypes.length() > 0)
      {
        objectTypes = objectTypes.substring(0, objectTypes.length()-2);
      }
      setChildAttribute(content, CONTENT_TYPES, "value", objectTypes);

      // Show Max file size
      String mfs = profile.getFilterRules().getDctmFilterRules().getMaxFileSizeInBytes();
      setChildAttribute(content, MAX_FILE_SIZE, "value", mfs);
      
      // Show other conditions
      List<String> conditionList = profile.getFilterRules().getDctmFilterRules().getPublishingConditions();
      String conditions = "";
      // The separator goes before every entry but the first, so ["x", "y"] gives "x, y".
      for (String c : conditionList)
      {
        if (conditions.length() > 0)
        {
          conditions += ", ";
        }
        conditions += c;
      }
      setChildAttribute(content, OTHER_CONDITIONS, "value", conditions);
    }
    else
    {
      // This is also reached when the profile named by an existing share cannot be retrieved.
      LOG.error("Unable to retrieve default profile from Connector");
    }

    return result;
  }

  /**
   * Get the default profile from Connector
   * @param repository
   * @return
   * @throws Exception
   */
  private Profile getDefaultProfile(String repository) throws Exception
  {
    return SyncplicityUtil.getSyncAgent(repository).getProfile(DEFAULT_PROFILE_NAME);
  }

  /**
   * Return a summary of a profile's content.
   * @param context
   * @param p
   * @return the summary, or null if it could not be built.
   */
  public static JSONObject getProfileSummary(D2fsContext context, Profile p)
  {
    try
    {
      JSONObject jo = new JSONObject();

      DctmFilterRuleType dfr = p.getFilterRules().getDctmFilterRules();
      List<FormatCategoryType> includedFormats = dfr.getIncludedFormats();
      
      // Array of 2-element arrays: for each item in the profile,
      // id and description of a document format category
      List<String[]> formatDescriptions = getFormatDescriptions(context, includedFormats);
      JSONArray fmtArray = new JSONArray();
      for (String[] pair : formatDescriptions)
      {
        JSONObject fmt = new JSONObject();
        fmt.put("format", pair[0]);
        fmt.put("description", pair[1]);
        fmtArray.put(fmt);
      }
      jo.put("formats", fmtArray);
      
      // Array of document types
      JSONArray typeArray = new JSONArray();
      List<String> objectTypes = dfr.getIncludedObjectTypes();
      for (String t : objectTypes)
      {
        JSONObject type = new JSONObject();
        type.put("name", t);
        typeArray.put(type);
      }
      jo.put("included_types", typeArray);
      
      // Array with a few single-element objects
      JSONArray propsArray = new JSONArray();

      // Each property sits in its own one-key object. The "name" entry is what shareFolder looks
      // for when reading the selector value.
      JSONObject prop = new JSONObject();
      prop.put("maxFileSize", dfr.getMaxFileSizeInBytes());
      propsArray.put(prop);
     
      prop = new JSONObject();
      // A missing rendition flag is reported as "false".
      Boolean useRend = dfr.isUseRenditionIfNoPrimary();
      if (useRend == null)
      {
        useRend = false;
      }
      prop.put("useRendition", useRend.toString());
      propsArray.put(prop);
      
      prop = new JSONObject();
      prop.put("name", p.getName());
      propsArray.put(prop);
      
      jo.put("properties", propsArray);

      return jo;
    }
    catch(Exception e)
    {
      // Any failure returns null rather than throwing.
      LOG.error("Failed to get summary from profile: " + e.getClass().getName() +  ":" + e.getMessage());
      return null;
    }
  }

  /**
   * Given a list of format categories, return a list of corresponding textual descriptions.
   * @param context
   * @param categories
   * @return the list; it is never null.
   * @throws Exception 
   */
  private static List<String[]> getFormatDescriptions(D2fsContext context, List<FormatCategoryType> categories) throws Exception
  {
    IDfQuery query = new DfQuery();

    String inClause = "(";
    boolean first = true;
    
    List<String[]> results = new ArrayList<String[]>();
    List<String> includedFormats = new ArrayList<String>();

    // An empty category list returns before any query is built. This avoids executing "in ()".
    if (categories.size() == 0)
    {
      return results;
    }
    
    for (FormatCategoryType fmtCat : categories)
    {
      // Get CategoryName array
      List<FormatCategoryType.CategoryName> catNames = fmtCat.getCategoryName();
      String[] localizedCatNameAndDesc = getLocalizedCategoryName(catNames, context.getLocale());
      // A null result marks a custom category, whose format names are collected for one dm_format
      // query below.
      if (localizedCatNameAndDesc == null)
      {
        // These are CUSTOM formats. Get the list of included formats and query
        // the database for the corresponding descriptions
        includedFormats.addAll(fmtCat.getIncludedFormat());
      }
      else
      {
        // This is not a custom category
        results.add(localizedCatNameAndDesc);
      }
    }
    
    // Were any custom formats found?
    if (includedFormats.size() == 0)
    {
      return results;
    }
    
    // Create the query
    for (String fmt : includedFormats)
    {
      if (!first)
      {
        inClause += ",";
      }
      else
      {
        first = false;
      }
      // Single quotes are doubled for the DQL literal. For example, the formats pdf and o'x give
      // the clause ('pdf','o''x').
      inClause += "'" + fmt.replace("'", "''") + "'";
    }
    inClause += ")";
    String dql = "select name, description from dm_format where name in " + inClause;
    query.setDQL(dql);
    IDfCollection rows = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
    // The collection is closed even if reading a row fails.
    try
    {
      while (rows.next())
      {
        // The list holds the non-custom categories first, in input order, followed by the custom
        // formats in query result order.
        results.add(new String[] {rows.getString("name"), rows.getString("description")});
      }
    }
    finally
    {
      rows.close();
    }

    return results;
  }

  /**
   * Given a list of CategoryName elements, return the name and description of the one
   * that corresponds to the specified locale.
   * @param catNames
   * @param locale
   * @return the name and description, or null for a custom category or an empty list.
   */
  private static String[] getLocalizedCategoryName(List<CategoryName> catNames, String locale)
  {
    // If this is a custom category name, return null
    if (catNames.size() > 0 && catNames.get(0).getName().equals(DEFAULT_CATEGORY_NAME))
    {
      return null;
    }
    
    // This looks for descriptions whose locale equals the requested locale
    for (CategoryName catName : catNames)
    {
      String catLocale = catName.getLocale();
      if (catLocale != null)
      {
        if (catLocale.equals(locale))
        {
          return new String[] {catName.getName(), catName.getDescription()};
        }
      }
    }
    
    // This looks for descriptions of the form <language>_<country> where
    // <language> matches the language of the requested locale
    String lang = locale.substring(0,2);
    for (CategoryName catName : catNames)
    {
      String catLocale = catName.getLocale();
      // A two-letter entry such as "fr" is matched only by the exact comparison above, never by
      // prefix.
      if (catLocale != null && catLocale.length() > 2)
      {
        if (catLocale.substring(0, 2).equals(lang))
        {
          return new String[] {catName.getName(), catName.getDescription()};
        }
      }
    }
    
    // This looks for descriptions of the form <language>_<country> where
    // <language> is "en".
    lang = "en";
    for (CategoryName catName : catNames)
    {
      String catLocale = catName.getLocale();
      if (catLocale != null && catLocale.length() > 2)
      {
        if (catLocale.substring(0, 2).equals(lang))
        {
          return new String[] {catName.getName(), catName.getDescription()};
        }
      }
    }

    // Give up and return the first item
    if (catNames.size() > 0)
    {
      CategoryName catName = catNames.get(0);
      return new String[] {catName.getName(), catName.getDescription()};
    }

    // An empty list ends here. The caller treats null as a custom category and queries its
    // included formats.
    return null;
  }
  
  /**
   * Return the XmlNode whose tree contains the child with the specified id.
   * @param root
   * @param id
   * @return the matching element or null if none is found.
   */
  private XmlNode getChildById(XmlNode root, String id)
  {
    return getChildByAttribute(root, "id", id);
  }
  
  /**
   * Return the XmlNode with the specified attribute/value pair.
   * @param root
   * @param attribute
   * @param value
   * @return the node or null if no match is found.
   */
  private XmlNode getChildByAttribute(XmlNode root, String attribute, String value)
  {
    XmlNode result = null;
    // Direct children are checked before descending, so a direct child wins over a deeper node
    // with the same value. The depth-first search returns the first match found.
    int pos = root.findXmlNodeByAttribute(attribute, value);
    if (pos == -1)
    {
      List<XmlNode> children = root.getChildNodes();
      for (XmlNode child : children)
      {
        XmlNode target = getChildByAttribute(child, attribute, value);
        if (target != null)
        {
          result = target;
          break;
        }
      }
    }
    else
    {
      result  = root.getChildNode(pos);
    }
    return result;
  }
  /**
   * If there is a node with the incoming id, set the attribute {attrName} to {attrValue}
   * @param root
   * @param id
   * @param attrName
   * @param attrValue
   */
  private void setChildAttribute(XmlNode root, String id, String attrName, String attrValue)
  {
    // A missing id is a silent no-op, so layouts lacking a field still build.
    XmlNode node = getChildById(root, id);
    if (node != null)
    {
      node.setAttribute(attrName, attrValue);
    }
  }

  /**
   * Return the current user's email address, obtained from DCTM.
   * @param context
   * @return
   * @throws Exception
   */
  private static String getEmailFromContext(D2fsContext context) throws Exception
  {
    // The login user's address serves both as owner of new shares and in the ownership check that
    // hides stop sharing.
    return context.getSession().getUser(context.getSession().getLoginUserName()).getUserAddress();
  }
}
