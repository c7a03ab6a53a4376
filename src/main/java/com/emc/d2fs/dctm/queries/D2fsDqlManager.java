/*
 * Declares DQL queries as String-returning methods whose @DefaultDql text holds $value(name)
 * placeholders matching the @DqlReplace names on the parameters. The queries list cabinet, folder
 * and document types, and the detail panes of an object: locations, group memberships, versions,
 * renditions, retentions and markups, relations, audits, snapshots, workflows, workflow trackers
 * and d2_link rows. Callers pass column lists such as default_attributes and
 * preferences_attributes, and suffixes such as all or display_all, which are spliced into the
 * text, so each argument must already be valid DQL for its position.
 */
package com.emc.d2fs.dctm.queries;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.d2.api.preferences.DqlOrder;

/**
 * The two relation queries each union a parent side (is_relation_parent 'T') with a child side
 * ('F') and exclude a fixed list of relation names; on the parent side that list also holds
 * 'P2_PUBLISH_COMPONENT'. getDetailRelations also requires a CURRENT version when child_label is
 * 'all' on the parent side, and on the child side a non-permanent link or a CURRENT version;
 * getDetailAllRelations applies neither limit. The group queries drop names starting with dm, d2
 * or grp_wf_, escaping the underscores with a backslash so that they match literally.
 */
public interface D2fsDqlManager {


  /**
   * Get types of cabinets
   */
  @DefaultDql("select r_type_name as r_object_type from dmi_type_info where any r_supertype = 'dm_cabinet' order by r_type_name")
  String getCabinetTypes();

  /**
   * Get types of folders
   */
  @DefaultDql("select r_type_name as r_object_type from dmi_type_info where any r_supertype = '$value(r_object_type)' and not any r_supertype = 'dm_cabinet' order by r_type_name")
  String getFolderTypes(@DqlReplace("r_object_type") String r_object_type);

  /**
   * Get types of documents
   */
  @DefaultDql("select r_type_name as r_object_type from dmi_type_info where any r_supertype = 'dm_document' and r_type_name not in ('dm_docset', 'dm_docset_run', 'dm_email_message', 'dm_esign_template', 'dm_format_preferences', 'dm_java', 'dm_menu_system', 'dm_plugin', 'dm_staged', 'dm_xml_config', 'dm_xml_custom_code', 'dm_xml_style_sheet', 'dm_xml_zone') order by r_type_name")
  String getDocumentTypes();

  /**
   * Get details locations to load component Locations
   */
  @DefaultDql("select $value(default_attributes),r_folder_path $value(preferences_attributes) from dm_folder where r_object_id in ($value(i_folder_id)) order by 1")
  String getDetailLocationsFolder(@DqlReplace("_dctm_") IDfFolder _dctm_, @DqlReplace("default_attributes") String default_attributes, @DqlReplace("preferences_attributes") String preferences_attributes);

  /**
   * Get locations form [r_containment] "Locations"
   */
  @DefaultDql("select $value(default_attributes), r_object_id as r_folder_path $value(preferences_attributes) from dm_sysobject $value(all) where r_object_id <> '$value(r_object_id)' and r_object_id in (select parent_id from dmr_containment where component_id = '$value(i_chronicle_id)' and (version_label is nullstring or version_label in ($value(r_version_label)))) union select $value(default_attributes),r_folder_path $value(preferences_attributes) from dm_folder where r_object_id in ($value(i_folder_id)) order by 1")
  String getDetailLocations(@DqlReplace("_dctm_") IDfSysObject _dctm_, @DqlReplace("default_attributes") String default_attributes, @DqlReplace("preferences_attributes") String preferences_attributes, @DqlReplace("all") String all);

  /**
   * This id-only overload resolves the chronicle id, version labels and folder ids itself, through
   * subselects on dm_sysobject(all) keyed by r_object_id. The IDfSysObject overload's text uses
   * $value(i_chronicle_id), $value(r_version_label) and $value(i_folder_id) in their place. Both
   * return the object's containment parents, excluding the object itself, with r_object_id as
   * r_folder_path, unioned with the r_folder_path of its folders and ordered by the first column.
   * A containment row matches when its version_label is empty or equals one of the object's
   * labels.
   */
  @Deprecated
  /**
   * Get locations form [r_containment] "Locations"
   */
  @DefaultDql("select $value(default_attributes), r_object_id as r_folder_path $value(preferences_attributes) from dm_sysobject $value(all) where r_object_id <> '$value(r_object_id)' and r_object_id in (select parent_id from dmr_containment where component_id = (select i_chronicle_id from dm_sysobject(all) where r_object_id = id('$value(r_object_id)')) and (version_label is nullstring or (version_label is not nullstring and version_label in (select r_version_label from dm_sysobject(all) where r_object_id = id('$value(r_object_id)'))))) union select $value(default_attributes),r_folder_path $value(preferences_attributes) from dm_folder where r_object_id in (select i_folder_id from dm_sysobject(all) where r_object_id = id('$value(r_object_id)')) order by 1")
  String getDetailLocations(@DqlReplace("r_object_id") IDfId r_object_id, @DqlReplace("default_attributes") String default_attributes, @DqlReplace("preferences_attributes") String preferences_attributes, @DqlReplace("all") String all);

  /**
   * Get Detail Locations Users
   */
  @DefaultDql("select upper(group_name), group_name as object_name, r_object_id $value(preferences_attributes) from dm_group where any i_all_users_names = '$value(user_name)' and not group_name like 'dm%' and not group_name like 'd2%' and not group_name like 'grp\\_wf\\_%' escape '\\' $value(display_all) order by 1")
  String getDetailLocationsUsers(@DqlReplace("preferences_attributes") String preferences_attributes, @DqlReplace("user_name") String user_name, @DqlReplace("display_all") String display_all);

  /**
   * Get Detail Location of Groups from When Member Of Group
   */
  @DefaultDql("select upper(group_name), group_name as object_name, r_object_id $value(preferences_attributes) from dm_group where group_name in (select i_supergroups_names from dm_group where group_name = '$value(group_name)') and not group_name = '$value(group_name)' and not group_name like 'dm%' and not group_name like 'd2%' and not group_name like 'grp\\_wf\\_%' escape '\\' $value(display_all) order by 1")
  String getDetailLocationsGroups(@DqlReplace("preferences_attributes") String preferences_attributes, @DqlReplace("group_name") String group_name, @DqlReplace("display_all") String display_all);

  /**
   * Get versions of sysobject [dm_sysobject] "Version"
   */
  @DefaultDql("select $value(default_attributes) $value(preferences_attributes) from dm_sysobject(all) where i_chronicle_id = '$value(i_chronicle_id)' order by r_object_id desc")
  String getDetailVersions(@DqlReplace("i_chronicle_id") IDfId i_chronicle_id, @DqlReplace("default_attributes") String default_attributes, @DqlReplace("preferences_attributes") String preferences_attributes);

  /**
   * Get renditions of sysobject [dmr_content] "Renditions"
   */
  @DefaultDql("select r_object_id, 'dmr_content' as r_object_type, full_format as a_content_type, full_content_size, set_time from dmr_content where any parent_id = '$value(r_object_id)' and full_format not in ('pdflink', 'jpeg_lres', 'jpeg_story') order by set_time")
  String getDetailRenditions(@DqlReplace("r_object_id") IDfId r_object_id);

  /**
   * Get retentions of sysobject [dmc_rps_retainer] "Retention"
   */
  @DefaultDql("select r_object_id, object_name, 'dmc_rps_retention_policy' as r_object_type, phase_name, entry_date, event_date, global_event_date, qualification_date, disposition_status from dmc_rps_retainer where r_object_id in ($value(i_retainer_id)) or r_object_id in (select ultimate_ancestor_id from dmc_rps_structural_retainer where r_object_id in ($value(i_retainer_id)))")
  String getDetailRetentions(@DqlReplace("i_retainer_id") DqlRepeatingValuesList i_retainer_id);

  /**
   * Get retentions markups of sysobject [dmc_rps_retention_markup] "Retention"
   */
  @DefaultDql("select r_object_id, object_name, title, 'dmc_rps_retention_markup' as r_object_type from dmc_rps_retention_markup where r_object_id in (select retainer_root_id from dmc_rps_markup_retainer where r_object_id in (select i_retainer_id from dm_sysobject(all) where r_object_id = '$value(r_object_id)')) union select a.r_object_id, a.object_name, a.title, a.r_object_type from dmc_rps_retention_markup a, dm_relation b where a.r_object_id = b.parent_id and b.child_id = '$value(r_object_id)' and b.relation_name='dmc_rps_retmrkup_sysobj_rel_type'")
  String getDetailMarkups(@DqlReplace("r_object_id") IDfId r_object_id);

  /**
   * Get relations of sysobject [dm_sysobject] "Relations"
   */
  @DefaultDql("select $value(default_attributes), '$value(r_object_id)' as relation_from, permanent_link, relation_name, r.description as relation_description, 'T' as is_relation_parent, r.r_object_id as associate_id $value(preferences_attributes) from dm_sysobject(all) o, dm_relation r where (r.parent_id = '$value(r_object_id)') and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','P2_PUBLISH_COMPONENT', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) and (((o.r_object_id = r.child_id) and (r.child_label is nullstring)) or ((o.i_chronicle_id = r.child_id) and ((r.child_label = 'all' and any o.r_version_label = 'CURRENT') or any o.r_version_label = r.child_label))) union select $value(default_attributes),'$value(r_object_id)' as relation_from, permanent_link,relation_name, r.description as relation_description, 'F' as is_relation_parent, r.r_object_id as associate_id $value(preferences_attributes) from dm_sysobject(all) o, dm_relation r where (o.r_object_id = r.parent_id) and (((r.child_id = '$value(r_object_id)') and (r.child_label is nullstring)) or ((r.child_id = '$value(i_chronicle_id)') and ((r.permanent_link = false) or (r.permanent_link = true and any o.r_version_label = 'CURRENT')) and (r.child_label = 'all' or r.child_label in ($value(r_version_label))))) and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW', 'D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) order by 1")
  String getDetailRelations(@DqlReplace("r_object_id") IDfId r_object_id, @DqlReplace("i_chronicle_id") IDfId i_chronicle_id, @DqlReplace("default_attributes") String default_attributes,
      @DqlReplace("preferences_attributes") String preferences_attributes, @DqlReplace("r_version_label") DqlRepeatingValuesList r_version_label);

  /**
   * Get ALL relations of sysobject [dm_sysobject] "Relations"
   */
  @DefaultDql("select $value(default_attributes),'$value(r_object_id)' as relation_from,permanent_link,relation_name,r.description as relation_description,'T' as is_relation_parent,r.r_object_id as associate_id $value(preferences_attributes) from dm_sysobject(all) o, dm_relation r where (r.parent_id = '$value(r_object_id)') and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','P2_PUBLISH_COMPONENT','D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) and (((o.r_object_id = r.child_id) and (r.child_label is nullstring)) or ((o.i_chronicle_id = r.child_id) and ((r.child_label = 'all') or any o.r_version_label = r.child_label))) union select $value(default_attributes),'$value(r_object_id)' as relation_from,permanent_link,relation_name,r.description as relation_description,'F' as is_relation_parent,r.r_object_id as associate_id $value(preferences_attributes) from dm_sysobject(all) o, dm_relation r where (o.r_object_id = r.parent_id) and (((r.child_id = '$value(r_object_id)') and (r.child_label is nullstring)) or ((r.child_id = '$value(i_chronicle_id)') and (r.child_label = 'all' or r.child_label in ($value(r_version_label))))) and (r.relation_name not in ('dmc_topic_relation', 'dmc_rich_text_relation', 'D2_WF_TRACKER_DOCUMENT', 'D2_WF_TRACKER_TEMPLATE', 'D2_WF_TRACKER_WORKFLOW','D2_TASK_AUTO_FOLDER', 'D2_TASK_USER_FOLDER')) order by 1")
  String getDetailAllRelations(@DqlReplace("r_object_id") IDfId r_object_id, @DqlReplace("i_chronicle_id") IDfId i_chronicle_id, @DqlReplace("default_attributes") String default_attributes,
      @DqlReplace("preferences_attributes") String preferences_attributes, @DqlReplace("r_version_label") DqlRepeatingValuesList r_version_label);


  /**
   * Get audits of sysobject [dm_audittrail] "Audits"
   */
  @DefaultDql("select r_object_id, audited_obj_id, object_type, 'dm_audittrail' as r_object_type, user_name, event_name, event_source, event_description, time_stamp, version_label, string_1, string_2, string_3, string_4, string_5, attribute_list, attribute_list_id, attribute_list_old from dm_audittrail where chronicle_id = '$value(i_chronicle_id)' $value(filter) order by $value(order_by), r_object_id desc")
  String getDetailAudits(@DqlReplace("i_chronicle_id") IDfId i_chronicle_id, @DqlReplace("order_by") DqlOrder order_by);

  /**
   * Get snapshots [d2c_snapshot] "Snapshots"
   */
  @DefaultDql("select $value(default_attributes) $value(preferences_attributes) from d2c_snapshot where r_assembled_from_id in (select r_object_id from dm_sysobject(all) where i_chronicle_id = '$value(i_chronicle_id)') order by r_object_id")
  String getDetailSnapshots(@DqlReplace("i_chronicle_id") IDfId i_chronicle_id, @DqlReplace("default_attributes") String default_attributes, @DqlReplace("preferences_attributes") String preferences_attributes);

  /**
   * Get workflows [dm_sysobject]
   */
  @DefaultDql("select $value(default_attributes) $value(preferences_attributes) from dm_sysobject(all) where r_object_id in ($value(list_ids)) order by 2, r_object_id")
  String getDetailWorkflows(@DqlReplace("list_ids") DqlRepeatingValuesList list_ids, @DqlReplace("default_attributes") String default_attributes, @DqlReplace("preferences_attributes") String preferences_attributes);

  /**
   * Get audits of dm_workflow [dm_workflow] "Audits"
   */
  @DefaultDql("select r_object_id, 'dm_audittrail' as r_object_type, user_name, event_name, time_stamp, version_label, string_1, string_2, string_3, string_4, string_5, attribute_list from dm_audittrail where workflow_id = '$value(router_id)' order by $value(order_by), r_object_id desc")
  String getDetailAuditsWorkflow(@DqlReplace("router_id") IDfId router_id, @DqlReplace("order_by") DqlOrder order_by);

  /**
   * Get workflow trackers of a document [d2c_workflow_tracker]
   */
  @DefaultDql("select w.r_object_id, w.object_name as task_subject, w.owner_name as user_name, ' ' as task_details, w.tracker_state as task_state, w.start_date as date_sent, w.scheduled_end_date as due_date, 'Workflow' as object_type from d2c_workflow_tracker w where r_object_id in (select distinct w.r_object_id  from dm_relation r, d2c_workflow_tracker w where r.relation_name = 'D2_WF_TRACKER_DOCUMENT' and r.child_id = '$value(i_chronicle_id)' and r.parent_id = w.r_object_id) order by w.r_creation_date desc")
  String getDetailWorkflowManager(@DqlReplace("i_chronicle_id") IDfId i_chronicle_id);

  // [d2_link]
  @DefaultDql("select distinct d2_link.r_object_id, ' ' as def_of_validity, d2_link.validity as r_object_type, d2_link.dest_doc_chron_id as associate_id, d2_link.dest_doc_chron_id as object_name, d2_link.action_type as contextType $value(preferences_attributes) from d2_link where d2_link.src_doc_chron_id = '$value(i_chronicle_id)' and d2_link.src_doc_version <= '$value(src_doc_version)' and context_id in ('$value(context_id)', '0000000000000000')")
  String getDetailD2links(@DqlReplace("i_chronicle_id") IDfId i_chronicle_id, @DqlReplace("src_doc_version") String src_doc_version, @DqlReplace("context_id") IDfId context_id, @DqlReplace("preferences_attributes") String preferences_attributes);
}
