/*
 * Builds Excel spreadsheets from repository content lists and produces export links. exportTo
 * picks a data source from the column type and content type: a DQL string run through D2Query, a
 * ready collection for full-text searches, or a list of items read directly. It hands that source
 * to one of two private helpers that write the file, then wraps the file as an xls FileContent.
 * getExportUrl first runs verifyExport, which repeats the same branch choice only to check that a
 * query can be found, and then appends the request parameters to a servlet URL.
 * getExportFolderUrls walks every content-bearing object below a folder and pairs each matching
 * folder path with download URLs.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.D2Collection;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.D2QueryBuilder;
import com.emc.common.dctm.queries.DfQueryToExcel;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.content.D2cQueryContent;
import com.emc.d2fs.dctm.content.D2cQueryDqlContent;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.NodeInboxTasksContent;
import com.emc.d2fs.dctm.details.ID2Detail;
import com.emc.d2fs.dctm.servlets.export.ExportContent;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.content.D2ContentService;
import com.emc.d2fs.dctm.web.services.details.D2DetailsService;
import com.emc.d2fs.dctm.web.services.distribution.D2DistributionService;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.dctm.web.services.preference.D2PreferenceService;
import com.emc.d2fs.dctm.web.services.vd.D2VDContentService;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowContentService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDistributionService;
import com.emc.d2fs.interfaces.IExportService;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.export_folder_entry.ExportFolderEntry;
import com.emc.d2fs.models.filecontent.FileContent;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.Column;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.ws.soap.MTOM;

/**
 * Exports collection contents to Excel files and builds export URLs.
 */
@MTOM
public class D2ExportService extends D2fsAbstractService implements IExportService
{

	/**
	 * Base name used when the generated Excel file name contains no dot.
	 */
	private static String DEFAULT_FILE_NAME = "ExportedFile";

	/**
	 * Turns a query result collection into an Excel file through DfQueryToExcel. Relevance scores
	 * are switched to percentages on the collection before export. Column names and widths are
	 * passed through as parallel lists, so widths apply by position.
	 */
	private File getExcelFromD2Collection(String fileName, D2fsContext d2fsContext, D2AttributeMapping d2AttribMapping,
			ID2Collection d2Col, String objectType, List<String> colNames, List<Integer> colWidths)
					throws DfException, D2fsException, IOException
	{
		File excelFile = null;
		d2Col.setScoreReturnedAsPercent(true);
		DfQueryToExcel queryToExcel = new DfQueryToExcel(d2fsContext.getSession(), d2AttribMapping);
		excelFile = queryToExcel.exportQuery(d2Col, objectType, colNames, colWidths);

		if(fileName == null)
		{
			// get the file name from the file name generated
			int pos = excelFile.getName().indexOf(".");
			if( pos != -1 )
			{
				fileName = excelFile.getName().substring(0,pos);
			}
			else
			{
				fileName = DEFAULT_FILE_NAME;
			}
		}

		return excelFile;
	}

	/**
	 * Item-list counterpart of the collection export. D2ItemsToExcel takes Column preference
	 * objects instead of separate name and width lists, so it serves sources that are read as rows
	 * rather than queried.
	 */
	private File getExcelFromItemList(String fileName, D2fsContext d2fsContext, D2AttributeMapping d2AttribMapping,
			List<Item> items, String objectType, List<Column> colNames)
					throws DfException, D2fsException, IOException
	{
		File excelFile = null;
		D2ItemsToExcel d2ItemsToExcel = new D2ItemsToExcel(d2fsContext.getSession(), d2AttribMapping);
		excelFile = d2ItemsToExcel.exportItems(items, objectType, colNames);

		if(fileName == null)
		{
			// get the file name from the file name generated
			int pos = excelFile.getName().indexOf(".");
			if( pos != -1 )
			{
				fileName = excelFile.getName().substring(0,pos);
			}
			else
			{
				fileName = DEFAULT_FILE_NAME;
			}
		}

		return excelFile;
	}


	/** The rows of a node list (id, type and attributes of each node), as the items of an export. */
	private static List<Item> toItems(List<Node> nodes)
	{
		List<Item> items = new ArrayList<Item>();
		for (Node node : nodes)
		{
			Item item = new Item();
			item.setId(node.getId());
			item.setType(node.getType());
			// addAll puts the node's attribute objects into the item's own list, so item and node
			// share the same attribute instances.
			item.getAttributes().addAll(node.getAttributes());
			items.add(item);
		}
		return items;
	}

	/**
	 * Repeats exportTo's choice of data source without running any query, so a request that cannot
	 * be exported is reported before a URL is handed out. Both return statements return true. When
	 * no DQL is found and the source is not an xPlore search, the warning helper is called with
	 * exportType.
	 */
	private boolean verifyExport(Context context, String parentId, String contentType, String colType, String exportType) throws Exception
	{
		D2fsContext d2fsContext = (D2fsContext)context;

		String dql = null;

		if(colType == null)
		{
			colType = "default";
		}

		// Detail branch: any colType containing "detail_" other than exactly
		// "detail_workflow_overview", or the WorkflowDetails content type. For example,
		// "detail_workflow_history" enters here, while "detail_workflow_overview" falls through to
		// the later branches.
		if( (colType.contains("detail_") &&
				!"detail_workflow_overview".equals(colType)) ||
				contentType.equals("WorkflowDetails"))
		{
			// get Dql from detail classes
			ID2Detail detailInstance = D2DetailsService.getD2DetailInstance(d2fsContext, contentType);
			if(detailInstance != null)
			{
				//get the query
				dql = detailInstance.getDQL(d2fsContext, parentId);

				// Workflow details that have no DQL are read as item rows in exportTo. An empty
				// string marks them as exportable here, so the null check at the end does not
				// reject them.
				if(dql == null && colType.contains("detail_workflow_"))
				{
					dql = "";
				}
			}

		}

		else if(contentType != null && contentType.equals("vd"))
		{
			dql = D2VDContentService.getDQL(d2fsContext, parentId);
		}

		else if(contentType != null && contentType.equals("distribution_report"))
		{
			// A distribution report needs a parentId that resolves to a sysobject. Otherwise dql
			// stays null and the warning is raised.
			if(parentId != null)
			{
				IDfPersistentObject perObj = d2fsContext.getSession().getObject(new DfId(parentId));
				IDfSysObject sysObject = null;

				if(perObj instanceof IDfSysObject)
				{
					sysObject = (IDfSysObject) perObj;
					dql = D2DistributionService.getDqlReport(sysObject.getObjectId().toString());
				}
			}
		}

		else if((colType == null || !colType.equals("detail_workflow_overview")) &&
				(contentType == null || !contentType.equals("node_distribution")))
		{
			//get the dql from content classes
			ID2Content contentInstance = D2ContentService.getD2ContentInstance(d2fsContext, parentId, contentType);

			// When no content class matches the content type, dql stays null and the request is
			// rejected.
			if(contentInstance != null)
			{
				Object parentObject = d2fsContext.getObject(parentId);

				// Without an object for parentId, the "node_last_search" content falls back to the
				// session's last saved search.
				if(parentObject == null && contentType.equals("node_last_search"))
				{
					parentObject = D2cQuery.getLastSearch(d2fsContext.getSession());
				}

				// xPlore searches are accepted without a DQL string, because exportTo fetches
				// their result collection directly.
				if(parentObject != null && parentObject instanceof ID2cQuery
						&& ((ID2cQuery)parentObject).isXploreSearch())
				{
					return true;
				}
				else if(parentObject != null && parentObject instanceof ID2cQueryCommon)
				{
					// DQL and form searches go through D2cQueryDqlContent. Other search objects go
					// through D2cQueryContent. Both ask for the "details" view.
					if(parentObject instanceof ID2cQueryDql ||
							parentObject instanceof ID2cQueryForm)
					{
						D2cQueryDqlContent content = new D2cQueryDqlContent();
						dql = content.getDQL(d2fsContext, ((ID2cQueryCommon)parentObject).getObjectId().toString(), "details", false);
					}
					else if(parentObject instanceof ID2cQuery)
					{
						D2cQueryContent content = new D2cQueryContent();
						dql = content.getDQL(d2fsContext, ((ID2cQuery)parentObject).getObjectId().toString(), "details", false);
					}
				}
				else
				{
					// standard content
					dql = contentInstance.getDQL(d2fsContext, parentId, "details", false);
				}
			}
		}

		if(dql == null )
		{
			D2fsExceptionManager.throwD2WarningException((D2fsContext)context, "exportContent",new String[] { exportType });
		}

		return true;
	}

	/**
	 * Produces the Excel file for one content list. The branches below fill either items with
	 * colList, or dql or d2Col with objectType, colNames and colWidths. The tail turns whichever
	 * was filled into a file. Returns null if no file was created.
	 */
	@InjectSession
    public FileContent exportTo(Context context, String parentId, String typeName, String colType, String exportType, String fileName) throws Exception
    {
        FileContent result = null;

        D2fsContext d2fsContext = (D2fsContext)context;
        ID2cPreferences preferences = d2fsContext.getPreferences();

        D2AttributeMapping d2AttribMapping = D2AttributeMappingCache.getMapping(d2fsContext.getSession());

        String dql = null;
        ID2Collection d2Col = null;

        String objectType = null;

        List<String> colNames = null;
        List<Integer> colWidths = null;

        List<Item> items = null;
        List<Column> colList = null;

        // A null colType is treated as "default", so the contains and equals calls below work on a
        // real string.
        if(colType == null)
        {
        	colType = "default";
        }

        if( (colType.contains("detail_") &&
        		!"detail_workflow_overview".equals(colType)) ||
				typeName.equals("WorkflowDetails"))
        {
        	// get Dql from detail classes
        	ID2Detail detailInstance = D2DetailsService.getD2DetailInstance(d2fsContext, typeName);
        	if(detailInstance != null)
        	{
        		//get the query
    			dql = detailInstance.getDQL(d2fsContext, parentId);

        		// Workflow detail types without DQL supply their rows directly. Their columns come
        		// from the column preferences stored for that colType.
        		if(dql == null && colType.contains("detail_workflow_"))
        		{
        			//get the content directly (not in query format)
        			DocItems docItems = detailInstance.getDetailContent(d2fsContext, parentId);
        			if(docItems != null)
        			{
        				items = docItems.getItems();
        				D2PreferenceService prefService2 = new D2PreferenceService();
        				colList = prefService2.getColumnPreferences(d2fsContext, colType);
        			}
        		}
        		else if(dql != null)
        		{
	        		// The object type configured for the column type decides which attributes are
	        		// exported. It falls back to dm_sysobject when none is configured.
	        		objectType = D2PreferenceService.getObjectType(colType);
	        		if(objectType == null)
	        		{
	        			objectType = DfDocbaseConstants.DM_SYSOBJECT;
	        		}

	        		colNames = preferences.getColNames(colType);
	        		colWidths = preferences.getColWidths(colType);
        		}
        	}

        }

        else if(typeName != null && typeName.equals("vd"))
        {
        	dql = D2VDContentService.getDQL(d2fsContext, parentId);

        	if(dql != null)
        	{
        		objectType = DfDocbaseConstants.DM_SYSOBJECT;

        		colNames = preferences.getColNames(colType);
        		colWidths = preferences.getColWidths(colType);
        	}
        }

        else if(typeName != null && typeName.equals("distribution_report"))
        {
        	if(parentId != null)
        	{
	        	IDfPersistentObject perObj = d2fsContext.getSession().getObject(new DfId(parentId));
				IDfSysObject sysObject = null;

	        	if(perObj instanceof IDfSysObject)
	        	{
	        		sysObject = (IDfSysObject) perObj;
	        		dql = D2DistributionService.getDqlReport(sysObject.getObjectId().toString());

		        	if(dql != null)
		        	{
		        		// Distribution reports always export the same two columns of dm_user rows,
		        		// with no widths set.
		        		objectType = "dm_user";

		        		colNames = new ArrayList<String>();
		        		colNames.add("user_name");
		        		colNames.add("distributionstate");
		        	}
	        	}
	        	else
	        	{
	        		// A parentId that names a non-sysobject fails at once. A null parentId instead
	        		// leaves dql null and ends in the warning below.
	        		throw new DfException("notASysObject");
	        	}
        	}
        }
        
        else if(typeName != null && typeName.equals("node_inbox_tasks"))
        {
        	// Inbox tasks are read as ready items and exported through the item-list path.
        	NodeInboxTasksContent content = new NodeInboxTasksContent();
        	items = content.getContent(d2fsContext, parentId, null, null);
        	D2PreferenceService prefService = new D2PreferenceService();
			colList = prefService.getColumnPreferences(d2fsContext, colType);
        }

        else if(colType != null && colType.equals("detail_workflow_overview"))
        {

	        		IWorkflowContentService content = new D2WorkflowContentService();
		        	// Reached only when colType is exactly "detail_workflow_overview" and typeName
		        	// matched none of the branches above. The first branch excludes this colType,
		        	// so it lands here. The workflow nodes are converted into items.
		        	items = toItems(content.getWorkflowContent(d2fsContext, parentId));
		        	D2PreferenceService prefService = new D2PreferenceService();
					colList = prefService.getColumnPreferences(d2fsContext, colType);
        }

        else if((typeName != null && typeName.equals("node_distribution")) )
        {

        					IDistributionService content = new D2DistributionService();
		        			// Distribution content is fetched with a null second argument and
		        			// exported as items with the colType's column preferences.
		        			items = toItems(content.getDistributionContent(d2fsContext, null));
				        	D2PreferenceService prefService = new D2PreferenceService();
							colList = prefService.getColumnPreferences(d2fsContext, colType);
        }

        else
        {
			//get the dql from content classes
			ID2Content contentInstance = D2ContentService.getD2ContentInstance(d2fsContext, parentId, typeName);

			if(contentInstance != null)
			{
				Object parentObject = d2fsContext.getObject(parentId);

				if(parentObject == null && typeName.equals("node_last_search"))
				{
					parentObject = D2cQuery.getLastSearch(d2fsContext.getSession());
				}

				// For an xPlore search, the collection is built from the search object with a null
				// root, so the full result is exported. d2Col is set and dql stays null.
				if(parentObject != null && parentObject instanceof ID2cQuery
						&& ((ID2cQuery)parentObject).isXploreSearch())
				{
					D2cQueryContent content = new D2cQueryContent();
			        D2QueryBuilder qb = new D2QueryBuilder(d2fsContext.getSession());

			        // null root object: get all the contents
			        d2Col = content.getCollection(d2fsContext, (ID2cQuery)parentObject,qb, null, false);
				}
				else if(parentObject != null && parentObject instanceof ID2cQueryCommon)
				{
					if(parentObject instanceof ID2cQueryDql ||
							parentObject instanceof ID2cQueryForm)
					{
						D2cQueryDqlContent content = new D2cQueryDqlContent();
						dql = content.getDQL(d2fsContext, ((ID2cQueryCommon)parentObject).getObjectId().toString(), "details", false);
					}
					else if(parentObject instanceof ID2cQuery)
					{
						D2cQueryContent content = new D2cQueryContent();
						dql = content.getDQL(d2fsContext, ((ID2cQuery)parentObject).getObjectId().toString(), "details", false);
					}
				}
				else
				{
					// standard content
					if(parentObject != null && parentObject instanceof IDfFolder)
					{
						//filters are valid only for folders
						Filter filter = null;

						 // read filter if necessary
						 filter = D2FilterConfig.findSelectedFilter((IDfFolder)parentObject, preferences.getFilterName());
						 // A selected filter's all-versions flag overrides the user's show-version
						 // preference. For example, a filter with all versions on gives true even
						 // when the preference is false.
						 boolean isShowVersion = false;

						// get the filter and show version options
						if (filter != null)
						{
							isShowVersion = filter.isAllVersions();
						}
						else
						{
							isShowVersion = preferences.isShowVersion();
						}

						// Filter and version settings are set on the content instance before
						// getDQL, so they shape the generated query.
						contentInstance.setFilter(filter);
						contentInstance.setShowVersion(isShowVersion);
					}

					dql = contentInstance.getDQL(d2fsContext, parentId, "details", false);
				}

			// Runs only inside the contentInstance check. With no content class, dql and d2Col
			// both stay null and the tail raises the warning.
			if(dql != null || d2Col != null)
			{
				objectType = D2PreferenceService.getObjectType(colType);
        		if(objectType == null)
        		{
        			objectType = DfDocbaseConstants.DM_SYSOBJECT;
        		}

        		// A search object carries its own column list, which takes precedence. Preference
        		// widths are read only when that list is null or empty, so widths stay null when
        		// the search's own columns are used.
        		if(parentObject instanceof ID2cQueryCommon)
        		{
        			ID2cQueryCommon d2cQuery = (ID2cQueryCommon)parentObject;

        			// preferences are stored within the search object
        			colNames = d2cQuery.getColNames();

        			if(colNames == null || colNames.size() == 0)
        			{
        				colNames = preferences.getColNames(colType);
                		colWidths = preferences.getColWidths(colType);
        			}

        			List<String> typeNames = d2cQuery.getSearchedTypes();

        			// The first searched type replaces the preference object type. For example, a
        			// search over a document type and a folder type exports against the document
        			// type.
        			if(typeNames != null && typeNames.size() > 0)
					{
        				//set the object type to the first type selected in the object search
						objectType = typeNames.get(0);
					}
        		}
        		else
        		{
	        		colNames = preferences.getColNames(colType);
	        		colWidths = preferences.getColWidths(colType);
        		}
        	}
			}
        }


        File excelFile = null;
        // An item list takes priority over any query, because the item branches never set dql or
        // d2Col.
        if(items != null)
        {
        	excelFile = getExcelFromItemList(fileName, d2fsContext, d2AttribMapping, items, objectType, colList);
        }
        else
        {
        	// With neither a query nor a collection, the warning is raised. An empty DQL string
        	// yields an empty D2Collection instead of running a query. Any other DQL is executed
        	// below.
        	if(dql == null && d2Col == null)
                {
                    D2fsExceptionManager.throwD2WarningException((D2fsContext)context, "exportContent",new String[] { exportType });
                }
                else if(dql != null && dql.length() == 0 && d2Col == null)
                {
                    //empty query
                    d2Col = new D2Collection(d2fsContext.getSession());
                }
                else if(d2Col == null)
                {
                    // The query uses the attribute mapping and the user's D2 date format, so the
                    // cell values follow the user's display settings.
                    D2Query d2Query = new D2Query(d2fsContext.getSession());
                    d2Query.setMapping(d2AttribMapping);
                    d2Query.setDateFormat(preferences.getD2DateFormat());
                    d2Col = d2Query.execute(dql, colNames, true);
                }

        	excelFile = getExcelFromD2Collection(fileName, d2fsContext, d2AttribMapping, d2Col, objectType, colNames, colWidths);
        }

        if(excelFile != null)
        {
        	// The file name falls back to the generated file name up to its first dot. For
        	// example, "export123.xls" gives "export123" and "a.b.xls" gives "a". A name with no
        	// dot gives "ExportedFile".
        	if(fileName == null)
    		{
    			// get the file name from the file name generated
    			int pos = excelFile.getName().indexOf(".");
    			if( pos != -1 )
    			{
    				fileName = excelFile.getName().substring(0,pos);
    			}
    			else
    			{
    				fileName = DEFAULT_FILE_NAME;
    			}
    		}

	    	result = new FileContent();
	    	result.setName(fileName);
			// The MIME type and the format are fixed, whichever path produced the file.
			result.setMime("excel8book");
			result.setFormat("xls");

			// The file is wrapped in a DataHandler, so the service, annotated with MTOM, can send
			// it as a binary attachment.
			DataHandler dh = new DataHandler(new FileDataSource(excelFile));
			result.setFileContent(dh);
        }

        return result;
    }

	@InjectSession
	public String getExportUrl(Context context, String parentId, String contentType, String colType, String exportType) throws Exception
	{
		// Verification runs first, so an export with no resolvable source fails before any URL is
		// built.
		verifyExport(context,parentId,contentType,colType,exportType);

    	StringBuilder url = new StringBuilder(buildServletUrlWithCredential(context,ExportContent.class.getSimpleName()));

		// Each non-empty parameter is appended as "&name=value" with the value URL-encoded in
		// UTF-8. Null or empty parameters are left out.
		if(!StringUtil.isNullOrEmpty(parentId))
		{
			url.append("&");
			url.append("parentId");
			url.append("=");
			url.append(URLEncoder.encode(parentId,"UTF-8"));
		}

		if(!StringUtil.isNullOrEmpty(contentType))
		{
			url.append("&");
			url.append("contentType");
			url.append("=");
			url.append(URLEncoder.encode(contentType,"UTF-8"));
		}

		if(!StringUtil.isNullOrEmpty(colType))
		{
			url.append("&");
			url.append("colType");
			url.append("=");
			url.append(URLEncoder.encode(colType,"UTF-8"));
		}

		if(!StringUtil.isNullOrEmpty(exportType))
		{
			url.append("&");
			url.append("exportType");
			url.append("=");
			url.append(URLEncoder.encode(exportType,"UTF-8"));
		}

    	return url.toString();
	}

	/**
	 * @see com.emc.d2fs.interfaces.IExportService#getExportFolderUrls(com.emc.d2fs.models.context.Context, java.lang.String, boolean)
	 */
	@InjectSession
	public List<ExportFolderEntry> getExportFolderUrls(Context context, String folderRootId, boolean nativeFormat)
			throws Exception {
		// One entry is produced per object and per folder path under the root, each with that
		// object's download URLs.
		List<ExportFolderEntry> result = new ArrayList<ExportFolderEntry>();
		D2fsContext d2fsContext = (D2fsContext) context;
		// The cast requires folderRootId to name a folder. Only the root's first folder path is
		// used as the prefix for matching.
		IDfFolder rootFolder = (IDfFolder) d2fsContext.getObject(folderRootId);

		String rootPath = rootFolder.getFolderPath(0);
		LOG.debug("Root path : {}", rootPath);

		// Export paths start with the root folder's name and use backslash separators. For
		// example, a root named "Proj" gives "Proj\".
		String exportPath = rootFolder.getObjectName() + "\\";

		StringBuilder dql = new StringBuilder(128);
		// Selects every object inside the root folder tree, at any depth, whose content size is
		// greater than zero.
		dql.append("select distinct r_object_id, i_folder_id from dm_sysobject where (folder(id('");
		dql.append(rootFolder.getObjectId());
		dql.append("'), descend)) and r_content_size > 0");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;

		try {
			IDfSession session = d2fsContext.getSession();

			D2DownloadService downloadService = new D2DownloadService();
			downloadService.setBaseUrl(getBaseUrl(d2fsContext));
			// Export download parameters are placed on the context's parameter parser once, before
			// the loop. The format is null for native content and "_DEFAULT_" otherwise.
			d2fsContext.getParameterParser().setParameter("event_name", D2DownloadProfile.DownloadAction.EXPORT.name());
			d2fsContext.getParameterParser().setParameter("format", nativeFormat ? null : "_DEFAULT_");
			d2fsContext.getParameterParser().setParameter("pageModifier", "");
			d2fsContext.getParameterParser().setParameter("pageNumber", 0);

			query.setDQL(dql.toString());
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				IDfId objectId = col.getId("r_object_id");
				IDfSysObject sysObject = (IDfSysObject) session.getObject(objectId);
				// An object may be linked to several folders, and each folder may have several
				// paths. Every path under the root gives its own entry, so the same object can
				// appear more than once.
				for (int i = 0; i < col.getValueCount("i_folder_id"); i++) {
					IDfId folderId = col.getRepeatingId("i_folder_id", i);
					IDfFolder folder = (IDfFolder) session.getObject(folderId);
					for (int j = 0; j < folder.getFolderPathCount(); j++) {
						String folderPath = folder.getFolderPath(j);
						// For example, with root path "/Cab/Proj" and folder path
						// "/Cab/Proj/Sub/A", the suffix "Sub/A" becomes "Proj\Sub\A\". A folder
						// path equal to the root path gives "Proj\".
						if (folderPath.startsWith(rootPath)) {
							if (folderPath.length() > rootPath.length()) {
								// 1 is for remove slash separator
								folderPath = folderPath.substring(rootPath.length() + 1);
								folderPath = StringUtil.replaceCharByAnother(folderPath, "/", "\\");
							} else {
								folderPath = "";
							}

							folderPath = exportPath + folderPath;
							if (!folderPath.endsWith("\\")) {
								folderPath += "\\";
							}

							// The current object is set as the context's first object before its
							// download URLs are requested.
							d2fsContext.setFirstObject(sysObject);

							try {
								ExportFolderEntry folderEntry = new ExportFolderEntry();
								folderEntry.setId(DfUtil.toString(objectId));
								folderEntry.setExportPath(folderPath);

								folderEntry.getExportUrls().addAll(downloadService.getDownloadUrls(d2fsContext, objectId.toString(), null));

								LOG.debug("{}", folderEntry);

								result.add(folderEntry);
							} catch (Exception e) {
								LOG.info("Error while generating export url", e);
							}
						}
					}
				}

			}
		} finally {
			// The query collection is closed in finally, so it is released even when an object or
			// folder lookup throws.
			if (col != null) {
				col.close();
			}
		}

		return result;
	}
}
