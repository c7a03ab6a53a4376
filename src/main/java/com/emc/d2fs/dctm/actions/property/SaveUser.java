package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the user dialog (DmUserDialog): creates the user (of the type r_object_type, dm_user by default) named by
 * the parameter user_name with the other properties of the dialog, or saves the properties of the selected user(s).
 * Besides the attributes: the privileges chosen as options (createOptions: the create privileges, bits 1, 2, 4 of
 * user_privileges; auditPrivs: the extended privileges, bits 8, 16, 32 of user_xprivileges) and the groups the user
 * is a member of (group_membership, group names separated by the character 172).
 */
public class SaveUser extends Save implements ID2Action
{
  public static final String DM_USER = "dm_user";
  public static final String USER_NAME = "user_name";
  public static final String USER_LOGIN_NAME = "user_login_name";
  public static final String USER_PRIVILEGES = "user_privileges";
  public static final String USER_XPRIVILEGES = "user_xprivileges";
  /** Options of the create privileges (values: bits of user_privileges). */
  public static final String PARAM_CREATE_OPTIONS = "createOptions";
  /** Options of the extended (audit) privileges (values: bits of user_xprivileges). */
  public static final String PARAM_AUDIT_PRIVS = "auditPrivs";
  /** Names of the groups the user is a member of. */
  public static final String PARAM_GROUP_MEMBERSHIP = "group_membership";

  private static final int CREATE_PRIVILEGES = 0x7;
  private static final int AUDIT_PRIVILEGES = 0x38;

  @Override
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    ParameterParser parameterParser = context.getParameterParser();
    String mode = parameterParser.getStringParameter(PARAM_MODE, "");
    boolean edition = !"create".equalsIgnoreCase(mode) && (firstSelected(context, IDfUser.class) != null);
    if (edition)
    {
      return super.executeAction(context);
    }
    return createUser(context);
  }

  /** Creates the user of the dialog. */
  protected XmlNode createUser(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    ParameterParser parameterParser = context.getParameterParser();
    IDfSession session = context.getSession();

    String typeName = parameterParser.getStringParameter(PARAM_OBJECT_TYPE, DM_USER);
    String userName = parameterParser.getStringParameter(USER_NAME, "").trim();
    if (userName.length() == 0)
    {
      throwFailure(context, "missingParameter", "The parameter {0} is missing", USER_NAME);
    }
    if (session.getUser(userName) != null)
    {
      throwFailure(context, "userAlreadyExists", "The user {0} already exists", userName);
    }

    IDfPersistentObject user = session.newObject(typeName);
    user.setString(USER_NAME, userName);
    if (StringUtil.isNullOrEmpty(parameterParser.getStringParameter(USER_LOGIN_NAME, null)) && user.hasAttr(USER_LOGIN_NAME))
    {
      user.setString(USER_LOGIN_NAME, userName);
    }
    return saveProperties(context, result, user, true, false);
  }

  @Override
  protected XmlNode saveProperties(D2fsContext context, XmlNode result, IDfPersistentObject object, boolean creation,
      boolean importCreation) throws Exception
  {
    ParameterParser parameterParser = context.getParameterParser();
    setProperties(context, object, creation, importCreation);
    setPrivileges(parameterParser, object, PARAM_CREATE_OPTIONS, USER_PRIVILEGES, CREATE_PRIVILEGES);
    setPrivileges(parameterParser, object, PARAM_AUDIT_PRIVS, USER_XPRIVILEGES, AUDIT_PRIVILEGES);
    object.save();

    if (parameterParser.hasParameter(PARAM_GROUP_MEMBERSHIP))
    {
      setGroupMembership(context.getSession(), object.getString(USER_NAME),
          StringUtil.split(parameterParser.getStringParameter(PARAM_GROUP_MEMBERSHIP, ""), SEPARATOR));
    }
    context.commitTransaction();
    addResultId(result, object.getObjectId());
    return result;
  }

  @Override
  protected List<String> getAttrNames(D2fsContext context, IDfPersistentObject object) throws Exception
  {
    // the name of a user is given at its creation
    List<String> result = super.getAttrNames(context, object);
    result.remove(USER_NAME);
    return result;
  }

  /** Replaces the bits (mask) of the privileges attribute by the option values chosen, when the options are given. */
  private void setPrivileges(ParameterParser parameterParser, IDfPersistentObject user, String optionsName, String attrName, int mask)
      throws Exception
  {
    if (!parameterParser.hasParameter(optionsName) || !user.hasAttr(attrName))
    {
      return;
    }
    int privileges = user.getInt(attrName) & ~mask;
    for (String option : parameterParser.getListParameter(optionsName))
    {
      try
      {
        privileges |= Integer.parseInt(option.trim()) & mask;
      }
      catch (NumberFormatException e)
      {
        // not an option value
      }
    }
    user.setInt(attrName, privileges);
  }

  /** Makes the user a member of the given groups only (among the groups it is directly a member of). */
  private void setGroupMembership(IDfSession session, String userName, List<String> groupNames) throws Exception
  {
    List<String> currentGroups = new ArrayList<String>();
    IDfQuery query = new DfQuery();
    query.setDQL("select group_name from dm_group where any users_names = '" + StringUtil.escapeQuote(userName) + "'");
    IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
    try
    {
      while (col.next())
      {
        currentGroups.add(col.getString("group_name"));
      }
    }
    finally
    {
      col.close();
    }

    for (String groupName : currentGroups)
    {
      if (!groupNames.contains(groupName))
      {
        IDfGroup group = session.getGroup(groupName);
        int index = group.findString("users_names", userName);
        if (index != -1)
        {
          group.remove("users_names", index);
          group.save();
        }
      }
    }
    for (String groupName : groupNames)
    {
      String name = groupName.trim();
      if ((name.length() == 0) || currentGroups.contains(name))
      {
        continue;
      }
      IDfGroup group = session.getGroup(name);
      if ((group != null) && (group.findString("users_names", userName) == -1))
      {
        group.appendString("users_names", userName);
        group.save();
      }
    }
  }
}
