/*
 * Defines a flat set of String constants that name repository types, tree nodes, detail views,
 * context menus, dialogs, request parameters and lookup modes, grouped by blank lines and by the
 * prefix of each name. There are no methods and no mutable state, and every member is a fixed
 * literal. Fields of an interface are implicitly public, static and final, so the explicit
 * modifiers change nothing, and any class implementing the interface can use the names without
 * qualification. Each field is a compile-time constant, so Java copies its value into classes
 * compiled against it, and after a value changes those classes must be recompiled to see it.
 */
package com.emc.d2fs.service;

/**
 * The D2FS constants.
 * 
 * 
 */
public interface D2fsConstants {

	/**
	 * Values in this group are capitalised words, while VD is lower case. String.equals is
	 * case-sensitive, so "Folder" here and "folder" in CHECK_FOLDER are different values.
	 */
	public static final String REPOSITORY = "Repository";
	public static final String FOLDER = "Folder";
	public static final String VD = "vd";

	public static final String NODE_FAVORITES = "node_favorites";
	public static final String ROOT = "Root";
	public static final String SPACE_CABINET = "space_cabinet";
	public static final String DMC_ROOM = "dmc_room";

	public static final String DISTRIBUTION_REPORT = "distribution_report";

	/**
	 * Most values in this group start with node_, but NODE_FACET_VALUE and NODE_FACET_DEFINITION
	 * hold values starting with d2_. For these two, the constant name and its value do not share a
	 * prefix.
	 */
	public static final String NODE_SEARCH = "node_search";
	public static final String NODE_CHECKOUT = "node_checkout";
	public static final String NODE_LAST_SEARCH = "node_last_search";
	public static final String NODE_SAVED_SEARCHES = "node_saved_searches";
	public static final String NODE_SAVED_PUBLIC_SEARCHES = "node_saved_public_searches";
	public static final String NODE_FACET_VALUE = "d2_facet_value";
	public static final String NODE_FACET_DEFINITION = "d2_facet_definition";
	public static final String NODE_ASYNC_SEARCHES = "node_async_searches";

	public static final String NODE_INBOX_TASKS = "node_inbox_tasks";
	public static final String NODE_INBOX_NOTIFICATIONS = "node_inbox_notifications";

	public static final String NODE_ADMIN_USERS = "node_admin_users";
	public static final String NODE_ADMIN_GROUPS = "node_admin_groups";

	public static final String NODE_ADMIN_DICTIONARIES = "node_admin_dictionaries";
	public static final String NODE_ADMIN_TAXONOMIES = "node_admin_taxonomies";

	public static final String NODE_DISTRIBUTION = "node_distribution";

	/**
	 * The value of D2_QUERY_FORM_CONFIG starts with d2_ rather than d2c_ and joins query and form
	 * without an underscore. It cannot be derived from its neighbours' values by swapping a
	 * prefix, so copy each value exactly rather than rebuilding it.
	 */
	public static final String D2C_QUERY = "d2c_query";
	public static final String D2C_QUERY_WIZARD = "d2c_query_wizard";
	public static final String D2C_QUERY_FORM = "d2c_query_form";
	public static final String D2_QUERY_FORM_CONFIG = "d2_queryform_config";
	public static final String D2C_QUERY_CATEGORY = "d2c_query_category";

	public static final String DMC_RPS_RETENTION_POLICY = "dmc_rps_retention_policy";
	public static final String DMC_RPS_RETENTION_MARKUP = "dmc_rps_retention_markup";

	/**
	 * The two view modes are plain lower-case words with no prefix.
	 */
	public static final String VIEW_MODE_DETAILS = "details";
	public static final String VIEW_MODE_THUMBNAILS = "thumbnails";

	/**
	 * These values mix a plain word with camelCase compounds, unlike the underscore style of most
	 * other constants here. For example, CHECK_FOLDER_VD holds "folderOrVD" with an upper-case VD.
	 */
	public static final String CHECK_GROUP = "group";
	public static final String CHECK_FOLDER = "folder";
	public static final String CHECK_FOLDER_DOCUMENT = "folderOrDocument";
	public static final String CHECK_FOLDER_VD = "folderOrVD";

	/**
	 * These capitalised plural words share a stem with the lower-case DETAIL_ values further down.
	 * For example, AUDITS is "Audits" while DETAIL_AUDITS is "detail_audits", so the two sets are
	 * distinct strings and not interchangeable.
	 */
	public static final String AUDITS = "Audits";
    public static final String LOCATIONS = "Locations";
	public static final String RELATIONS = "Relations";
	public static final String RENDITIONS = "Renditions";
	public static final String SNAPSHOTS = "Snapshots";
	public static final String VERSIONS = "Versions";

	public static final String RETENTIONS = "Retentions";
	public static final String MARKUPS = "Markups";

	public static final String WORKFLOW_DETAILS = "WorkflowDetails";
	public static final String WORKFLOW_NOTES = "WorkflowNotes";
	public static final String WORKFLOW_PERFORMERS = "WorkflowPerformers";

	public static final String NODE_CABINETS = "node_cabinets";

	/**
	 * Every DETAIL_ value here starts with detail_. DETAIL_AUDITS_EXTENDED extends the
	 * DETAIL_AUDITS value with a suffix, so a startsWith test on "detail_audits" matches both.
	 */
	public static final String DETAIL_AUDITS = "detail_audits";
	public static final String DETAIL_AUDITS_EXTENDED = "detail_audits_extended";
    public static final String DETAIL_LOCATIONS = "detail_locations";
	public static final String DETAIL_RELATIONS = "detail_relations";
	public static final String DETAIL_RENDITIONS = "detail_renditions";
	public static final String DETAIL_RETENTIONS = "detail_retentions";
	public static final String DETAIL_MARKUPS = "detail_markups";
	/**
	 * SEARCH and DEFAULT carry no detail_ prefix, even though they sit among the detail constants.
	 */
	public static final String SEARCH = "search";

	public static final String DEFAULT = "default";

	public static final String DETAIL_VERSIONS = "detail_versions";
	public static final String DETAIL_WORKFLOWS = "detail_workflows";
	public static final String DETAIL_WORKFLOW_NOTES = "detail_workflow_notes";

	public static final String DETAIL_WORKFLOW_PERFORMERS = "detail_workflow_performers";
	public static final String DETAIL_WORKFLOW_RELATIONS = "detail_workflow_relations";
	public static final String DETAIL_WORKFLOW_OVERVIEW = "detail_workflow_overview";
	public static final String DETAIL_WORKFLOW_ATTACHMENTS = "detail_workflow_attachments";

	public static final String DETAIL_SNAPSHOTS = "detail_snapshots";

	/**
	 * Four dialog kinds, each a single lower-case word, all distinct.
	 */
	public static final String DIALOG_TYPE_DIALOG = "dialog";
	public static final String DIALOG_TYPE_MESSAGE = "message";
	public static final String DIALOG_TYPE_RESULT = "result";
	public static final String DIALOG_TYPE_SILENT = "silent";

	/**
	 * Every value in this group begins with "MenuContext" except MENU_PORTAL, whose value is
	 * "MenuPortal".
	 */
	public static final String MENU_PORTAL = "MenuPortal";
	public static final String MENU_CTX_MULTISEARCH = "MenuContextMultiSearch";
	public static final String MENU_CTX = "MenuContext";
	public static final String MENU_CTX_VD = "MenuContextVD";
	public static final String MENU_CTX_VD_SNAPSHOT = "MenuContextVDSnapshot";
	public static final String MENU_CTX_DETAIL_LOCATIONS = "MenuContextDetailLocations";
	public static final String MENU_CTX_DETAIL_RELATIONS = "MenuContextDetailRelations";
	public static final String MENU_CTX_DETAIL_RENDITIONS = "MenuContextDetailRenditions";
	public static final String MENU_CTX_DETAIL_VERSIONS = "MenuContextDetailVersions";
	public static final String MENU_CTX_DETAIL_WORKFLOWS = "MenuContextDetailWorkflows";
	/**
	 * The value omits the word Detail that the constant name contains. It reads
	 * "MenuContextWorkflowOverview" rather than following the pattern of the other
	 * MENU_CTX_DETAIL_ values.
	 */
	public static final String MENU_CTX_DETAIL_WORKFLOWS_OVERVIEW = "MenuContextWorkflowOverview";
	public static final String MENU_CTX_DETAIL_SNAPSHOTS = "MenuContextDetailSnapshots";
	public static final String MENU_CTX_DISTRIBUTION = "MenuContextDistribution";
	public static final String MENU_CTX_TASKS_LIST = "MenuContextTasksList";
	public static final String MENU_CTX_DETAIL_WORKFLOW_DETAILS = "MenuContextDetailWorkflowDetails";
	public static final String MENU_CTX_ADMIN_USERS = "MenuContextAdminUsers";
	public static final String MENU_CTX_ADMIN_GROUPS = "MenuContextAdminGroups";
	public static final String MENU_CTX_ADMIN_DICTIONARIES = "MenuContextAdminDictionaries";
	public static final String MENU_CTX_ADMIN_TAXONOMIES = "MenuContextAdminTaxonomies";
	public static final String MENU_CTX_TREE_NODE_TASK = "MenuContextTreeNodeInboxTasks";
	public static final String MENU_CTX_TREE_NODE_SEARCH = "MenuContextTreeNodeSearch";
	public static final String MENU_CTX_SAVE_SEARCH_DIALOG = "MenuContextSaveSearchDialog";

	/**
	 * Parameter names are written in camelCase, matching neither the underscore style of the node
	 * values nor the capitalised dialog values.
	 */
	public static final String PARAM_WIDGET_TYPE = "widgetType";
	public static final String PARAM_CONTENT_PATH_ID = "contentPathId";
	public static final String PARAM_OVERRIDE_CONTENT_ID = "overrideContentId";

	/**
	 * Every value in this group ends with "Dialog" except EXPORT_EXCEL, whose value is just
	 * "Excel".
	 */
	public static final String EXPORT_EXCEL = "Excel";
	public static final String IMPORT = "ImportDialog";
	public static final String MULTI_IMPORT = "MultiImportDialog";
	public static final String IMPORT_RENDITION = "ImportRenditionDialog";
	public static final String CREATE = "CreateDialog";
	public static final String IMPORT_ATTACHMENT = "ImportAttachmentDialog";
	public static final String PROPERTIES = "PropertiesDialog";
	public static final String D2WORKFLOW_LAUNCH = "D2WorkflowLaunchDialog";
	public static final String D2WORKFLOW_NOTE = "D2WorkflowNoteDialog";
	public static final String DISTRIBUTION_DIALOG = "DistributionDialog";
	public static final String TASK = "TaskDialog";
	public static final String TASK_PROPERTY = "TaskPropertyPageDialog";
	public static final String TASK_DELEGATE = "TaskDelegateDialog";
	public static final String SIGN_OFF = "SignOffDialog";
	public static final String QUERY_FORM = "QueryFormDialog";
	public static final String PREFERENCES = "PreferencesDialog";
	public static final String CHOOSE_TYPE = "ChooseTypeDialog";
	public static final String DESTROY = "DestroyDialog";
	public static final String CHANGE_STATE = "ChangeStateDialog";
	public static final String CHECKIN = "CheckinDialog";
	public static final String PERMISSIONS = "PermissionsDialog";
	public static final String CHANGE_PERMISSIONS = "ChangePermissionsDialog";
	public static final String PRINT = "PrintDialog";
	public static final String COMMENT = "CommentDialog";
	public static final String ANNOTATION_CONTROL = "AnnotationControlDialog";
	public static final String ADVANCED_SEARCH = "AdvancedSearchDialog";
	public static final String SAVE_SEARCH = "SaveSearchDialog";
	public static final String DM_USER_DIALOG = "DmUserDialog";
	public static final String DM_GROUP_DIALOG = "DmGroupDialog";
	public static final String ADMIN_DICTIONARY = "AdminDictionaryDialog";
	public static final String EXPORT_DICTIONARY = "ExportDictionaryDialog";
	public static final String IMPORT_DICTIONARY = "ImportDictionaryDialog";
	public static final String SAVE_VERSION_DICTIONARY = "SaveVersionDictionaryDialog";
	public static final String LOAD_VERSION_DICTIONARY = "LoadVersionDictionaryDialog";
	public static final String SYNCPLICITY = "SyncplicityDialog";
	public static final String EXPORT_TAXONOMY = "ExportTaxonomyDialog";
	public static final String IMPORT_TAXONOMY = "ImportTaxonomyDialog";
	public static final String SAVE_VERSION_TAXONOMY = "SaveVersionTaxonomyDialog";
	public static final String LOAD_VERSION_TAXONOMY = "LoadVersionTaxonomyDialog";
	public static final String RELATION_CREATE = "RelationCreateDialog";
	public static final String MASS_UPDATE_DIALOG = "MassUpdateDialog";
	public static final String MASS_UPDATE_MODE_DIALOG = "MassUpdateModeDialog";
	/**
	 * Name and value differ here. SET_CHILD_BINDING_VERSIONS holds
	 * "SetVDChildBindingVersionDialog", which is singular and adds VD, and the next constant,
	 * VD_INHERITED_TEMPLATES, holds "VdTemplateDialog". When tracing uses, search by value as well
	 * as by name.
	 */
	public static final String SET_CHILD_BINDING_VERSIONS = "SetVDChildBindingVersionDialog";
	public static final String VD_INHERITED_TEMPLATES = "VdTemplateDialog";
	public static final String EXPORT_VALUES = "ExportValuesDialog";
	public static final String IMPORT_VALUES = "ImportValuesDialog";
	public static final String QUERY_CATEGORY = "QueryCategoryDialog";
	public static final String FORMATS_PSEUDO_DIALOG = "FormatsPseudoDialog";
	public static final String VD_SNAPSHOT_CREATE_DIALOG = "VDSnapshotCreateDialog";
	public static final String SENDMAIL = "SendmailDialog";
	public static final String CONTENT_SUBSCRIPTION ="ContentSubscriptionDialog";

	/**
	 * Unlike the capitalised FOLDER value near the top, DM_FOLDER holds a lower-case,
	 * underscore-separated name with a dm_ prefix.
	 */
	public static final String DM_FOLDER = "dm_folder";

	/**
	 * Two of these values share the dm_ prefix of DM_FOLDER, while D2C_WORKFLOW_TRACKER uses the
	 * d2c_ prefix seen in the query constants.
	 */
	public static final String D2C_WORKFLOW_TRACKER = "d2c_workflow_tracker";
	public static final String DM_ACTIVITY = "dm_activity";
	public static final String DM_AUDIT_ROW = "dm_audit_row";

	/**
	 * Five lookup modes, each a single lower-case word and all distinct. Because equals is
	 * case-sensitive, "ID" or "Name" would not match any of them.
	 */
	public static final String LOCATE_TYPE_ID = "id";
	public static final String LOCATE_TYPE_NAME = "name";
	public static final String LOCATE_TYPE_DQL = "dql";
	public static final String LOCATE_TYPE_PATH = "path";
	public static final String LOCATE_TYPE_VERSION = "version";

	/**
	 * Both values are words wrapped in leading and trailing underscores, and neither contains a
	 * space or a dot itself.
	 */
	public static final String SPACE_SUBSTITUTION = "_space_substitution_";
	public static final String DOT_SUBSTITUTION = "_dot_substitution_";

}
