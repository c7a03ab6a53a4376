/*
 * Builds the distribution tree shown to the current user. It has one folder node for each
 * distribution configuration that has documents for that user, and each folder holds those
 * documents as child nodes. process asks the tracker API for the user's configuration names and
 * resolves each one to a configuration. It then calls getDistributionDocList, which runs the DQL
 * built by getDql and turns each row into a node. The query is a UNION of three selects that
 * differ only in the user state they match ("1", "3" or "2"). That literal is returned as the
 * distribution_state column and later swapped for a dictionary label. The helpers read the context
 * stored by process, so they only work once process has set it.
 */
package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

public class DistributionContent {
   /**
    * Column alias produced by each select in getDql, and also the prefix of the dictionary key
    * used to label the state.
    */
   private static final String DISTRIBUTION_STATE = "distribution_state";

   /**
    * Set at the start of process and read by getDistributionDocList and getDql, which take no
    * context argument of their own.
    */
   private D2fsContext d2fsContext;

   public List<Node> process(D2fsContext d2fsContext) throws Exception {
      List<Node> result = new ArrayList<Node>();
      this.d2fsContext = d2fsContext;

      IDfSession session = d2fsContext.getSession();

      ContentBuilder builder = new ContentBuilder();

      // Prepare headers
      ID2cPreferences preferences = d2fsContext.getPreferences();

      // The column list of the node_distribution view decides which attributes a folder node gets
      // below, and (read again in getDistributionDocList) which columns the query result is mapped
      // to.
      List<String> listColNames = preferences.getColNames("node_distribution");

      // Get the config names
      List<String> lConfigName = null;
      // Any failure while reading the configuration names is treated as "no distributions", so
      // process returns an empty list instead of throwing.
      try {
         lConfigName = D2cDistributionTracker.getAllConfigNameForUser(session);
      } catch (Exception e) {
         lConfigName = null;
      }

      if (lConfigName == null) {
         return result;
      } else {
         for (int i = 0; i < lConfigName.size(); i++) {
            ID2DistributionConfig config = null;
            try {
               // A name that no longer resolves to a configuration leaves config null, and the
               // loop moves on to the next name.
               config = D2DistributionConfig.getInstanceByName(session, lConfigName.get(i));
            } catch (C6ObjectNotFoundByNameException e) {
               // unknown configuration: skipped
            }

            if (config != null) {
               // instantiate all node under the config name
               // filter on the config_name
               List<Node> childrenNode = getDistributionDocList(config.getObjectName(), builder, preferences);

               // configurations without documents are not shown
               if (!childrenNode.isEmpty()) {
                  // The localized label is HTML-escaped. An empty label falls back to the
                  // configuration's object name, so a folder is never shown without a name.
                  String labelConfig = StringUtil.replaceByHtmlCharacters(config.getLabelValue(d2fsContext.getSessionLocale()));
                  if (labelConfig.length() == 0) {
                     labelConfig = config.getObjectName();
                  }

                  Node distribNode = builder.getTreeNode(config.getObjectName(),
                                                         "node_distribution",
                                                         "None",
                                                         "d2c_distribution_tracker",
                                                         labelConfig,
                                                         false,
                                                         true);

                  List<Attribute> attributes = distribNode.getAttributes();
                  // The object_name column and the name column both map to an object_name
                  // attribute holding the folder label. A view listing both columns therefore
                  // gives the folder two such attributes.
                  for (int j = 0; j < listColNames.size(); j++) {
                     String colName = listColNames.get(j);
                     if (colName.equals(DfDocbaseConstants.OBJECT_NAME)) {
                        attributes.add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME,
                                                                      labelConfig));
                     } else if (colName.equals("name")) {
                        attributes.add(AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME,
                                                                      labelConfig));
                     }
                  }

                  // Documents are attached only after the folder node is fully built. Folders are
                  // added in the order getAllConfigNameForUser returned the names.
                  distribNode.getNodes().addAll(childrenNode);
                  result.add(distribNode);
               }
            }
         }
      }

      return result;
   }

   // /////// get the document list from each distribution tracker object /////
   private List<Node> getDistributionDocList(String configName, ContentBuilder builder, ID2cPreferences preferences) throws DfException,
         D2fsException {
      List<Node> result = new ArrayList<Node>();

      // One Attribute instance is created per configuration and added to every document node of
      // that configuration, so each node carries the configuration it was listed under.
      Attribute configAttribute = AttributeUtils.createAttribute("config_name", configName);

      IDfSession session = d2fsContext.getSession();
      D2Query d2Query = new D2Query(session);

      // Attributes mapping
      IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
      d2Query.setMapping(mapping);

      // Date format
      d2Query.setDateFormat(preferences.getD2DateFormat());

      // Prepare headers
      List<String> listColNames = preferences.getColNames("node_distribution");

      // get the dictionary data
      MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");

      // Each row becomes one node. A document can appear in more than one UNION branch if it
      // matches several user states.
      ID2Collection d2Col = d2Query.execute(getDql(configName), listColNames);
      while (d2Col.next()) {
         Node node = builder.getTreeNode(d2Col, listColNames, true, null, preferences);

         // get the state and mapped it with the dictionary value
         Attribute stateAttr = AttributeUtils.getAttributeFromList(node.getAttributes(), DISTRIBUTION_STATE);
         // The dictionary key is the column name plus the raw state. For example, a row from the
         // "3" branch is looked up as distribution_state3.
         String stateLabel = dictionary.getString(new StringBuilder(DISTRIBUTION_STATE).append(stateAttr.getValue())
                                                                                         .toString());

         // The raw code is kept as distribution_state_int before the visible attribute is
         // overwritten with the label. Reversing these two steps would copy the label instead of
         // the code.
         node.getAttributes().add(AttributeUtils.createAttribute("distribution_state_int", stateAttr.getValue()));

         stateAttr.setValue(stateLabel);

         node.getAttributes().add(configAttribute);
         result.add(node);

      }

      return result;
   }

   // /////// for each distribution tracker object, get the corresponding document list /////
   private String getDql(String configName) throws DfException, D2fsException {
      // Builds three selects with identical select lists joined by UNION. The columns must keep
      // the same count and order in every branch, so any column change has to be repeated in all
      // three.
      StringBuilder result = new StringBuilder(128);
      ID2cPreferences preferences = d2fsContext.getPreferences();

      // userName is appended without quotes, so the query compares u.user_name with the DQL USER
      // keyword for the session's user rather than with a literal string. typeName selects the
      // default column set passed to getDQLColNames.
      String userName = "USER";
      String typeName = "default";
      // The state is selected as a quoted constant, so every row from this branch reports "1" no
      // matter what the document holds.
      result.append("select ");
      result.append("'");
      result.append("1");
      result.append("'");
      result.append(" as ");
      result.append(DISTRIBUTION_STATE);
      result.append(",");
      result.append("r_object_id");
      result.append(",upper(");
      result.append(DfDocbaseConstants.OBJECT_NAME);
      result.append(")");
      result.append(",");
      result.append(DfDocbaseConstants.OBJECT_NAME);
      result.append(",");
      result.append("r_object_type");
      result.append(",");
      result.append("a_content_type");
      result.append(",");
      result.append("r_is_virtual_doc");
      result.append(",");
      result.append("r_link_cnt");
      result.append(",");
      result.append("r_lock_owner");
      result.append(",");
      result.append("r_policy_id");
      result.append(",");
      result.append("r_assembled_from_id");
      result.append(",");
      result.append("r_immutable_flag");
      result.append(",");
      result.append("r_frozen_flag");

      // When versions are shown, each branch gets the preference columns plus r_version_label. The
      // check is repeated identically in all three branches so the UNION columns stay aligned.
      if (preferences.isShowVersion()) {
         List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
         attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
         attrList.add(DISTRIBUTION_STATE);

         result.append(preferences.getDQLColNames(typeName, attrList));
         result.append(',');
         result.append(DfDocbaseConstants.R_VERSION_LABEL);
      }

      result.append(" from ");
      // The inner select keeps the outer query to documents linked to a tracker. A document
      // matches a D2_DIST_TRACKER_DOCUMENT relation through its chronicle id plus any version
      // label equal to the relation's child label, so a specific version is picked rather than the
      // whole version tree.
      result.append(" dm_sysobject (all) where r_object_id in (select r_object_id from dm_sysobject(all),");
      result.append("d2c_distribution_tracker");
      result.append(" dt,");
      result.append("dm_relation");
      result.append(" r, ");
      result.append("dm_relation");
      result.append(" r2, ");
      result.append("dm_user");
      result.append(" u where i_chronicle_id= r.child_id and any r_version_label=r.child_label and r.relation_name='");
      result.append("D2_DIST_TRACKER_DOCUMENT");
      // The second relation r2 shares its parent tracker with r and points at the user. Its
      // description must equal this branch's state literal.
      result.append("' and r2.description='");
      result.append("1");
      result.append("' and r.parent_id=dt.r_object_id and dt.");
      result.append("config_name");
      result.append("='");
      // The configuration name is embedded between single quotes after escapeQuote, so a quote
      // inside the name does not end the string literal.
      result.append(StringUtil.escapeQuote(configName));
      result.append("' and dt.");
      result.append("a_status");
      result.append("<>'");
      // Trackers whose a_status is '12' are left out of all three branches.
      result.append("12");
      result.append("'");
      result.append(" and r.parent_id=r2.parent_id and r2.relation_name='");
      result.append("D2_DIST_TRACKER_USER");
      result.append("' and r2.child_id=u.r_object_id and u.user_name=");
      result.append(userName);
      result.append(")");

      // The second branch repeats the first with "3", the state DistributionAction writes on
      // accept, both as the selected constant and in the description filter.
      result.append(" UNION select ");
      result.append("'");
      result.append("3");
      result.append("'");
      result.append(" as ");
      result.append(DISTRIBUTION_STATE);
      result.append(",");
      result.append("r_object_id");
      result.append(",upper(");
      result.append(DfDocbaseConstants.OBJECT_NAME);
      result.append(")");
      result.append(",");
      result.append(DfDocbaseConstants.OBJECT_NAME);
      result.append(",");
      result.append("r_object_type");
      result.append(",");
      result.append("a_content_type");
      result.append(",");
      result.append("r_is_virtual_doc");
      result.append(",");
      result.append("r_link_cnt");
      result.append(",");
      result.append("r_lock_owner");
      result.append(",");
      result.append("r_policy_id");
      result.append(",");
      result.append("r_assembled_from_id");
      result.append(",");
      result.append("r_immutable_flag");
      result.append(",");
      result.append("r_frozen_flag");

      if (preferences.isShowVersion()) {
         List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
         attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
         attrList.add(DISTRIBUTION_STATE);

         result.append(preferences.getDQLColNames(typeName, attrList));
         result.append(',');
         result.append(DfDocbaseConstants.R_VERSION_LABEL);
      }

      result.append(" from ");
      result.append(" dm_sysobject (all) where r_object_id in (select r_object_id from dm_sysobject(all),");
      result.append("d2c_distribution_tracker");
      result.append(" dt,");
      result.append("dm_relation");
      result.append(" r, ");
      result.append("dm_relation");
      result.append(" r2, ");
      result.append("dm_user");
      result.append(" u where i_chronicle_id= r.child_id and any r_version_label=r.child_label and r.relation_name='");
      result.append("D2_DIST_TRACKER_DOCUMENT");
      result.append("' and r2.description='");
      result.append("3");
      result.append("' and r.parent_id=dt.r_object_id and dt.");
      result.append("config_name");
      result.append("='");
      result.append(StringUtil.escapeQuote(configName));
      result.append("' and dt.");
      result.append("a_status");
      result.append("<>'");
      result.append("12");
      result.append("'");
      result.append(" and r.parent_id=r2.parent_id and r2.relation_name='");
      result.append("D2_DIST_TRACKER_USER");
      result.append("' and r2.child_id=u.r_object_id and u.user_name=");
      result.append(userName);
      result.append(")");

      // The third branch uses "2", the state DistributionAction writes on reject. The select
      // constant and the description filter must stay equal in each branch, or rows would be
      // labelled with the wrong state.
      result.append(" UNION select ");
      result.append("'");
      result.append("2");
      result.append("'");
      result.append(" as ");
      result.append(DISTRIBUTION_STATE);
      result.append(",");
      result.append("r_object_id");
      result.append(",upper(");
      result.append(DfDocbaseConstants.OBJECT_NAME);
      result.append(")");
      result.append(",");
      result.append(DfDocbaseConstants.OBJECT_NAME);
      result.append(",");
      result.append("r_object_type");
      result.append(",");
      result.append("a_content_type");
      result.append(",");
      result.append("r_is_virtual_doc");
      result.append(",");
      result.append("r_link_cnt");
      result.append(",");
      result.append("r_lock_owner");
      result.append(",");
      result.append("r_policy_id");
      result.append(",");
      result.append("r_assembled_from_id");
      result.append(",");
      result.append("r_immutable_flag");
      result.append(",");
      result.append("r_frozen_flag");

      if (preferences.isShowVersion()) {
         List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
         attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
         attrList.add(DISTRIBUTION_STATE);

         result.append(preferences.getDQLColNames(typeName, attrList));
         result.append(',');
         result.append(DfDocbaseConstants.R_VERSION_LABEL);
      }

      result.append(" from ");
      result.append(" dm_sysobject (all) where r_object_id in (select r_object_id from dm_sysobject(all),");
      result.append("d2c_distribution_tracker");
      result.append(" dt,");
      result.append("dm_relation");
      result.append(" r, ");
      result.append("dm_relation");
      result.append(" r2, ");
      result.append("dm_user");
      result.append(" u where i_chronicle_id= r.child_id and any r_version_label=r.child_label and r.relation_name='");
      result.append("D2_DIST_TRACKER_DOCUMENT");
      result.append("' and r2.description='");
      result.append("2");
      result.append("' and r.parent_id=dt.r_object_id and dt.");
      result.append("config_name");
      result.append("='");
      result.append(StringUtil.escapeQuote(configName));
      result.append("' and dt.");
      result.append("a_status");
      result.append("<>'");
      result.append("12");
      result.append("'");
      result.append(" and r.parent_id=r2.parent_id and r2.relation_name='");
      result.append("D2_DIST_TRACKER_USER");
      result.append("' and r2.child_id=u.r_object_id and u.user_name=");
      result.append(userName);
      result.append(")");

      return result.toString();
   }
}
