package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Locale;

/**
 * Saves the group dialog (DmGroupDialog): creates the group (of the type r_object_type, dm_group by default) named
 * by the parameter group_name with the other properties of the dialog (description, group_address, group_admin,
 * owner_name, is_private, users_names, groups_names ...), or saves the properties of the selected group(s).
 */
public class SaveGroup extends Save implements ID2Action
{
  public static final String DM_GROUP = "dm_group";
  public static final String GROUP_NAME = "group_name";

  @Override
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    ParameterParser parameterParser = context.getParameterParser();
    String mode = parameterParser.getStringParameter(PARAM_MODE, "");
    boolean edition = !"create".equalsIgnoreCase(mode) && (firstSelected(context, IDfGroup.class) != null);
    if (edition)
    {
      return super.executeAction(context);
    }
    return createGroup(context);
  }

  /** Creates the group of the dialog. */
  protected XmlNode createGroup(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    ParameterParser parameterParser = context.getParameterParser();
    IDfSession session = context.getSession();

    String typeName = parameterParser.getStringParameter(PARAM_OBJECT_TYPE, DM_GROUP);
    // the repository keeps group names in lower case
    String groupName = parameterParser.getStringParameter(GROUP_NAME, "").trim().toLowerCase(Locale.ENGLISH);
    if (groupName.length() == 0)
    {
      throwFailure(context, "missingParameter", "The parameter {0} is missing", GROUP_NAME);
    }
    if (session.getGroup(groupName) != null)
    {
      throwFailure(context, "groupAlreadyExists", "The group {0} already exists", groupName);
    }

    IDfPersistentObject group = session.newObject(typeName);
    group.setString(GROUP_NAME, groupName);
    return saveProperties(context, result, group, true, false);
  }

  @Override
  protected XmlNode saveProperties(D2fsContext context, XmlNode result, IDfPersistentObject object, boolean creation,
      boolean importCreation) throws Exception
  {
    setProperties(context, object, creation, importCreation);
    object.save();
    context.commitTransaction();
    addResultId(result, object.getObjectId());
    return result;
  }

  @Override
  protected List<String> getAttrNames(D2fsContext context, IDfPersistentObject object) throws Exception
  {
    // the name of a group is given at its creation
    List<String> result = super.getAttrNames(context, object);
    result.remove(GROUP_NAME);
    return result;
  }
}
