/*
 * Connects DFC objects and sessions to DFS services and converts between the two data models. The
 * download, checkin and rendition methods each take a sysobject, turn its session into a fresh DFS
 * service context through getServiceContext and getRepositoryIdentity, and turn the object into an
 * ObjectIdentity through getObjectIdentity. They then send content profiles to the object or
 * version control service and reload the local object afterwards. The remaining helpers read typed
 * values out of DFS Property objects, open sessions and an install-owner session from identities,
 * look up content objects, and package a local file as uploadable content. The class keeps no
 * state besides its logger.
 */
package com.emc.d2fs.dctm.api.services;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.contents.D2FileCleaningTracker;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.exceptions.D2MissingRenditionException;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.ObjectIdentityType;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.datamodel.core.Qualification;
import com.emc.documentum.fs.datamodel.core.VersionStrategy;
import com.emc.documentum.fs.datamodel.core.content.BinaryContent;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.content.ContentTransferMode;
import com.emc.documentum.fs.datamodel.core.content.DataHandlerContent;
import com.emc.documentum.fs.datamodel.core.content.RenditionType;
import com.emc.documentum.fs.datamodel.core.content.UcfContent;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.datamodel.core.profiles.CheckinProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ContentProfile;
import com.emc.documentum.fs.datamodel.core.profiles.ContentTransferProfile;
import com.emc.documentum.fs.datamodel.core.profiles.FormatFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PageFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PageModifierFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PropertyFilterMode;
import com.emc.documentum.fs.datamodel.core.profiles.PropertyProfile;
import com.emc.documentum.fs.datamodel.core.properties.BooleanProperty;
import com.emc.documentum.fs.datamodel.core.properties.ObjectIdProperty;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.StringArrayProperty;
import com.emc.documentum.fs.datamodel.core.properties.StringProperty;
import com.emc.documentum.fs.rt.ServiceException;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.DfcSessionManager;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;
import com.emc.documentum.fs.rt.impl.ResourceLookupException;
import com.emc.documentum.fs.services.core.CoreServiceException;
import com.emc.documentum.fs.services.core.client.IObjectService;
import com.emc.documentum.fs.services.core.client.IVersionControlService;
import com.sun.xml.ws.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds static helpers only; the private constructor keeps it from being instantiated.
 */
public final class D2DfsUtil {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(D2DfsUtil.class
			.getName());

	/**
	 * Constructor
	 */
	private D2DfsUtil() {
		super();
	}

	/**
	 * Get the object identity from the object identifier
	 * 
	 * @param objectId
	 * @return
	 * @throws DfException
	 */
	public static ObjectIdentity<ObjectId> getObjectIdentity(IDfId objectId)
			throws DfException {
		// The local client resolves the repository name from the id alone, so no open session is
		// needed, unlike the sysobject overload.
		final IDfClient client = DfClient.getLocalClient();
		final String docbase = client.getDocbaseNameFromId(objectId);
		return new ObjectIdentity<ObjectId>(new ObjectId(objectId.toString()),
				docbase);
	}

	/**
	 * Get the object identity from the sysobject
	 * 
	 * @param sysObject
	 * @return
	 * @throws DfException
	 */
	public static ObjectIdentity<ObjectId> getObjectIdentity(
			IDfSysObject sysObject) throws DfException {
		// The repository name comes from the session the object was loaded in rather than from the
		// id.
		return new ObjectIdentity<ObjectId>(new ObjectId(sysObject
				.getObjectId().getId()), sysObject.getSession()
				.getDocbaseName());
	}

	/**
	 * Get the file of the primary rendition from DFS
	 * 
	 * @param sysObject
	 * @param fileName
	 * @return
	 * @throws CoreServiceException
	 * @throws ServiceException
	 * @throws DfException
	 * @throws ResourceLookupException
	 * @throws IOException
	 */
	public static File getFile(IDfSysObject sysObject, String fileName)
			throws CoreServiceException, ServiceException, DfException,
			ResourceLookupException, IOException {
		// Delegates with the object's own content type, page 0, and null modifier and location.
		// Page 0 leaves the page number unset, and the null location makes the full overload look
		// up the local network location.
		return D2DfsUtil.getFile(sysObject, fileName,
				sysObject.getContentType(), 0, null, null);
	}

	/**
	 * Get the file of a specifie format rendition from DFS
	 * 
	 * @param sysObject
	 * @param fileName
	 * @param formatName
	 * @return
	 * @throws CoreServiceException
	 * @throws ServiceException
	 * @throws DfException
	 * @throws ResourceLookupException
	 * @throws IOException
	 */
	public static File getFile(IDfSysObject sysObject, String fileName,
			String formatName) throws CoreServiceException, ServiceException,
			DfException, ResourceLookupException, IOException {
		// An empty or null formatName still ends up as the object's content type, because the full
		// overload substitutes it.
		return D2DfsUtil.getFile(sysObject, fileName, formatName, 0, null,
				null);
	}

	/**
	 * Get the file of a specifie format rendition from DFS
	 * 
	 * @param sysObject
	 * @param fileName
	 * @param formatName
	 * @param pageNumber
	 * @param pageModifier
	 * @param location
	 * @return
	 * @throws CoreServiceException
	 * @throws ServiceException
	 * @throws DfException
	 * @throws ResourceLookupException
	 * @throws IOException
	 */
	public static File getFile(IDfSysObject sysObject, String fileName,
			String formatName, int pageNumber, String pageModifier,
			String location) throws CoreServiceException, ServiceException,
			DfException, ResourceLookupException, IOException {
		// Stays null unless the service returns exactly one content for the object.
		File result = null;

		final ObjectIdentity<ObjectId> objectIdentity = D2DfsUtil
				.getObjectIdentity(sysObject);

		final ServiceFactory serviceFactory = ServiceFactory.getInstance();
		// The service context carries the session user's name and a login ticket, so the fetch
		// runs as that user.
		final IObjectService objectService = serviceFactory
				.getService(IObjectService.class,
						D2DfsUtil.getServiceContext(sysObject.getSession()));

		final ObjectIdentitySet objIdSet = new ObjectIdentitySet();
		objIdSet.getIdentities().add(objectIdentity);

		final OperationOptions operationOptions = new OperationOptions();

		final ContentProfile contentProfile = new ContentProfile();
		// A null or empty format falls back to the primary content type; for example, getFile(obj,
		// "out", "") fetches the content in obj.getContentType().
		formatName = (formatName == null || formatName.length() == 0) ? sysObject
				.getContentType() : formatName;
		contentProfile.setFormatFilter(FormatFilter.SPECIFIED);
		contentProfile.setFormat(formatName);
		D2DfsUtil.LOG.debug("setFormat : {}", formatName);

		// The page filter is always SPECIFIED, but a page number is written only when it is
		// nonzero. For page 0 the profile keeps its own default page.
		contentProfile.setPageFilter(PageFilter.SPECIFIED);
		if (pageNumber != 0) {
			contentProfile.setPageNumber(pageNumber);
			D2DfsUtil.LOG.debug("setPageNumber : {}", new Integer(pageNumber));
		}

		// The modifier filter is likewise always SPECIFIED, while the modifier value is set only
		// when it is non-empty.
		contentProfile.setPageModifierFilter(PageModifierFilter.SPECIFIED);
		if (pageModifier != null && pageModifier.length() != 0) {
			contentProfile.setPageModifier(pageModifier);
			D2DfsUtil.LOG.debug("setPageModifier : {}", pageModifier);
		}

		operationOptions.setContentProfile(contentProfile);

		final ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
		// Content travels by UCF, and cached transfer is allowed for this download.
		contentTransferProfile.setTransferMode(ContentTransferMode.UCF);
		contentTransferProfile.setCachedContentTransferAllowed(true);

		// Only a null location triggers the network-location lookup. An explicit empty string
		// skips both the lookup and setGeolocation because of the length check.
		final String tmpLocation = (location == null) ? D2DfsUtil
				.getLocation() : location;
		if (tmpLocation != null && tmpLocation.length() != 0) {
			contentTransferProfile.setGeolocation(tmpLocation);
			D2DfsUtil.LOG.debug("setGeolocation : {}", tmpLocation);
		}

		operationOptions.setContentTransferProfile(contentTransferProfile);

		final PropertyProfile propertyProfile = new PropertyProfile();
		// The property filter is set to NONE because only the content list of the reply is read
		// below.
		propertyProfile.setFilterMode(PropertyFilterMode.NONE);
		operationOptions.setPropertyProfile(propertyProfile);

		final DataPackage dataPackage = objectService.get(objIdSet,
				operationOptions);

		// One identity was sent, so the first data object of the package is taken as the answer.
		final DataObject dataObject = dataPackage.getDataObjects().get(0);
		final List<Content> contents = dataObject.getContents();

		// With zero or several contents nothing is returned, and result remains null.
		if (contents.size() == 1) {
			result = contents.get(0).getAsFile();
			D2DfsUtil.LOG.debug("Get file from DFS for {} is {}",
					sysObject.getObjectId(), result);
			// When a target name is given, the downloaded file is moved there. An existing file at
			// that path is deleted first, because FileUtils.moveFile refuses an existing
			// destination.
			if (fileName != null && fileName.length() != 0) {
				final File tmpFile = new File(fileName);
				if (tmpFile.exists()) {
					FileUtils.forceDelete(tmpFile);
				}
				FileUtils.moveFile(result, tmpFile);
				result = tmpFile;
			} else {
				// Without a target name, the service's own file is returned and registered with
				// D2FileCleaningTracker.
				D2FileCleaningTracker.add(result);
			}
		}

		return result;
	}

	/**
	 * Set the file to the primary rendition in DFS
	 * 
	 * @param sysObject
	 * @param uploadFile
	 * @param formatName
	 * @param location
	 * @param asynchronous
	 * @throws CoreServiceException
	 * @throws ServiceException
	 * @throws DfException
	 * @throws ResourceLookupException
	 */
	public static void setFile(IDfSysObject sysObject, File uploadFile,
			String formatName, String location, boolean asynchronous)
			throws CoreServiceException, ServiceException, DfException,
			ResourceLookupException {
		final IDfSession session = sysObject.getSession();

		// Records whether this call made the checkout, so the finally block undoes only its own
		// checkout. An object the caller already checked out stays checked out.
		boolean checkout = false;
		try {
			if (!sysObject.isCheckedOut()) {
				sysObject.checkout();
				final IDfSessionManager sessionManager = session
						.getSessionManager();
				// Any active transaction on the object's session manager is committed right after
				// the checkout, before the remote checkin runs.
				if (sessionManager.isTransactionActive()) {
					sessionManager.commitTransaction();
				}
				checkout = true;
			}
			final StopWatch stopWatch = new StopWatch(true);
			DfLogger.info(session, "Start D2 DFS setFile", null, null);
			final IServiceContext serviceContext = D2DfsUtil
					.getServiceContext(session);
			final ServiceFactory serviceFactory = ServiceFactory.getInstance();
			final IVersionControlService versionService = serviceFactory
					.getRemoteService(IVersionControlService.class,
							serviceContext);
			final OperationOptions operationOptions = new OperationOptions();
			final ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
			contentTransferProfile.setTransferMode(ContentTransferMode.UCF);
			// The location is passed through as given; unlike getFile, no lookup is made when it
			// is null.
			contentTransferProfile.setGeolocation(location);
			contentTransferProfile.setCachedContentTransferAllowed(true);
			contentTransferProfile.setAsyncContentTransferAllowed(asynchronous);
			// The same transfer profile is set on the service context and on the operation
			// options.
			serviceContext.setProfile(contentTransferProfile);
			operationOptions.setContentTransferProfile(contentTransferProfile);
			final CheckinProfile checkinProfile = new CheckinProfile();
			// The new content is made current, and the hint asks that the local upload file be
			// kept.
			checkinProfile.setMakeCurrent(Boolean.TRUE);
			checkinProfile.setDeleteLocalFileHint(Boolean.FALSE);
			operationOptions.setCheckinProfile(checkinProfile);
			final DataObject dataObject = new DataObject(
					D2DfsUtil.getObjectIdentity(sysObject));
			final List<Content> contents = new ArrayList<Content>();
			// The file path becomes the PRIMARY rendition at page 0 with no page modifier, in the
			// given format.
			contents.add(new UcfContent(uploadFile.toString(), formatName, 0,
					null, RenditionType.PRIMARY));
			dataObject.setContents(contents);
			// SAME_VERSION checks the content in without creating a new version of the object.
			versionService.checkin(new DataPackage(dataObject),
					VersionStrategy.SAME_VERSION, false, null, operationOptions);
			DfLogger.info(session, "End D2 DFS setFile " + stopWatch, null,
					null);
			// Reloads the local object so that it reflects the checkin made through the remote
			// service.
			sysObject.fetch(null);
		} catch (final Exception ex) {
			// Logs only the message and rethrows the same exception; the finally block still runs
			// afterwards.
			D2DfsUtil.LOG.error(ex.getMessage());
			throw ex;
		} finally {
			if (checkout) {
				// Runs on success and on failure alike, whenever this method performed the
				// checkout itself.
				sysObject.cancelCheckout();
			}
		}
	}

	/**
	 * Add a client rendition to the object in DFS
	 * 
	 * @param sysObject
	 * @param uploadFile
	 * @param formatName
	 * @param pageNumber
	 * @param pageModifier
	 * @param location
	 * @param asynchronous
	 * @throws CoreServiceException
	 * @throws ServiceException
	 * @throws DfException
	 * @throws ResourceLookupException
	 */
	public static void addRendition(IDfSysObject sysObject, File uploadFile,
			String formatName, int pageNumber, String pageModifier,
			String location, boolean asynchronous)
			throws CoreServiceException, ServiceException, DfException,
			ResourceLookupException {
		// No checkout is done here, because the rendition is attached with an object service
		// update rather than a checkin.
		final IServiceContext serviceContext = D2DfsUtil
				.getServiceContext(sysObject.getSession());
		final ServiceFactory serviceFactory = ServiceFactory.getInstance();
		final IObjectService objectService = serviceFactory
				.getRemoteService(IObjectService.class, serviceContext);
		final OperationOptions operationOptions = new OperationOptions();
		final ContentTransferProfile contentTransferProfile = new ContentTransferProfile();
		contentTransferProfile.setTransferMode(ContentTransferMode.UCF);
		contentTransferProfile.setGeolocation(location);
		contentTransferProfile.setCachedContentTransferAllowed(true);
		contentTransferProfile.setAsyncContentTransferAllowed(asynchronous);
		serviceContext.setProfile(contentTransferProfile);
		operationOptions.setContentTransferProfile(contentTransferProfile);
		final DataObject dataObject = new DataObject(
				D2DfsUtil.getObjectIdentity(sysObject));
		final List<Content> contents = new ArrayList<Content>();
		// Adds the file as a CLIENT rendition, using the caller's format, page number and
		// modifier.
		contents.add(new UcfContent(uploadFile.toString(), formatName,
				pageNumber, pageModifier, RenditionType.CLIENT));
		dataObject.setContents(contents);
		objectService.update(new DataPackage(dataObject), operationOptions);
		// Reloads the object so the new rendition is visible through the local copy.
		sysObject.fetch(null);
	}

	/**
	 * Get the repository identity from the session
	 * 
	 * @param session
	 * @return
	 * @throws DfException
	 */
	public static RepositoryIdentity getRepositoryIdentity(IDfSession session)
			throws DfException {
		final RepositoryIdentity result = new RepositoryIdentity();
		final IDfLoginInfo loginInfo = session.getLoginInfo();
		result.setRepositoryName(session.getDocbaseName());
		result.setUserName(loginInfo.getUser());
		// The password slot receives a login ticket from the current session, not a stored
		// password. It is requested with scope "global" and Integer.MAX_VALUE as the time value.
		result.setPassword(session.getLoginTicketEx(null, "global",
				Integer.MAX_VALUE, false, null));
		result.setDomain(loginInfo.getDomain());
		return result;
	}

	/**
	 * Get the service context from the session
	 * 
	 * @param session
	 * @return
	 * @throws DfException
	 * @throws ResourceLookupException
	 */
	public static IServiceContext getServiceContext(IDfSession session)
			throws DfException, ResourceLookupException {
		// A new context is built on every call, and nothing is cached between service calls.
		final IServiceContext result = ContextFactory.getInstance()
				.newContext();
		final RepositoryIdentity identity = D2DfsUtil
				.getRepositoryIdentity(session);
		result.addIdentity(identity);
		// Only the language part of the session locale is passed; for example, a French-France
		// locale gives "fr".
		result.setLocale(DfSessionUtil.getLocale(session).getLanguage());
		D2DfsUtil.LOG.debug("Add identity : {}", identity.getUserName());
		return result;
	}

	/**
	 * Commit a transaction
	 * 
	 * @throws DfServiceException
	 * @throws ResourceLookupException
	 */
	public static void commitTransaction() throws DfServiceException,
			ResourceLookupException {
		// Uses the session manager held by DfcSessionManager rather than the manager of any
		// particular session, and does nothing when no transaction is active.
		final IDfSessionManager sessionManager = DfcSessionManager
				.getSessionManager();
		if (sessionManager.isTransactionActive()) {
			sessionManager.commitTransaction();
		}
	}

	/**
	 * Get the session from the object identity
	 * 
	 * @param objectIdentity
	 * @return
	 * @throws DfServiceException
	 * @throws ResourceLookupException
	 */
	public static IDfSession getSession(ObjectIdentity<?> objectIdentity)
			throws DfServiceException, ResourceLookupException {
		final IDfSessionManager sessionManager = DfcSessionManager
				.getSessionManager();
		// Looks up a session for the identity's repository name from that same shared manager.
		return sessionManager.getSession(objectIdentity.getRepositoryName());
	}

	/**
	 * Get the network location of the local host
	 * 
	 * @return
	 * @throws DfException
	 */
	public static String getLocation() throws DfException {
		// Returns null when no network location entry matches the host.
		String result = null;
		final IDfClientX clientX = new DfClientX();
		final IDfAcsClient acsClient = clientX.getAcsClient();
		String ip = null;
		// If the local host cannot be resolved, ip stays null and the lookup below is still made
		// with null.
		try {
			final InetAddress addr = InetAddress.getLocalHost();
			ip = addr.getHostAddress();
		} catch (final UnknownHostException e) {

		}
		final IDfEnumeration enumLocations = acsClient
				.getClientNetworkLocations(ip, null);
		// Only the first matching network location is used; any further entries are ignored.
		if (enumLocations.hasMoreElements()) {
			final IDfNetworkLocationEntry location = (IDfNetworkLocationEntry) enumLocations
					.nextElement();
			D2DfsUtil.LOG.debug("Network location for {} is {}", ip,
					location.getId());
			result = location.getId();
		}
		return result;
	}

	/**
	 * Get a string property from a DFS property object
	 * 
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	public static String getStringProperty(Property property,
			String defaultValue) {
		if (property == null) {
			return defaultValue;
		}

		String sResult = null;
		// A StringProperty is read through its typed value, and any other property through
		// getValueAsString.
		if (property instanceof StringProperty) {
			sResult = ((StringProperty) property).getValue();
		} else {
			sResult = property.getValueAsString();
		}
		// A null value falls back to the default, the same as a null property.
		if (sResult == null) {
			sResult = defaultValue;
		}
		return sResult;
	}

	/**
	 * Get a string property from a DFS property object
	 * 
	 * @param property
	 * @return
	 */
	public static String getStringProperty(Property property) {
		return D2DfsUtil.getStringProperty(property, null);
	}

	/**
	 * Get an int property from a DFS property object
	 * 
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	public static int getIntProperty(Property property, int defaultValue) {
		if (property == null) {
			return defaultValue;
		}

		int result;
		// Parses the string form of the value. For example, "42" gives 42, while "4.2", "abc" or a
		// null value give defaultValue.
		final String sResult = property.getValueAsString();
		if (sResult != null) {
			try {
				result = Integer.parseInt(sResult);
			} catch (final NumberFormatException nfe) {
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Get a boolean property from a DFS property object
	 * 
	 * @param property
	 * @return
	 */
	public static boolean getBooleanProperty(Property property) {
		return D2DfsUtil.getBooleanProperty(property, false);
	}

	/**
	 * Get a boolean property from a DFS property object
	 * 
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBooleanProperty(Property property,
			boolean defaultValue) {
		if (property == null) {
			return defaultValue;
		}

		boolean result;
		// A BooleanProperty is read directly. Any other property goes through
		// Boolean.parseBoolean, so "TRUE" gives true, while "yes" or a null value give false. In
		// this path defaultValue is used only when the property itself is null.
		if (property instanceof BooleanProperty) {
			result = ((BooleanProperty) property).getValue();
		} else {
			final String sResult = property.getValueAsString();
			result = Boolean.parseBoolean(sResult);
		}
		return result;
	}

	/**
	 * Get a list of string property from a DFS property object
	 * 
	 * @param property
	 * @param defaultSeparator
	 * @return
	 */
	public static List<String> getListProperty(Property property,
			String defaultSeparator) {
		// A null property gives null, not an empty list.
		if (property == null) {
			return null;
		}
		List<String> list = null;
		// A StringArrayProperty yields its values as a list; any other property is read as a
		// string and split on the separator.
		if (property instanceof StringArrayProperty) {
			list = ((StringArrayProperty) property).getValuesAsList();
		} else {
			final String sResult = D2DfsUtil.getStringProperty(property);
			list = StringUtil.split(sResult, defaultSeparator);
		}
		return list;
	}

	/**
	 * Get a list of string property from a DFS property object
	 * 
	 * @param property
	 * @return
	 */
	public static List<String> getListProperty(Property property) {
		// Splits non-array properties on a fixed single-character separator.
		return D2DfsUtil.getListProperty(property, "\u00AC");
	}

	/**
	 * Get a DFC ID object from a DFS property object
	 * 
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	public static IDfId getIdParameter(Property property, IDfId defaultValue) {
		if (property == null) {
			return defaultValue;
		}

		String sId = null;
		if (property instanceof ObjectIdProperty) {
			// An ObjectIdProperty contributes the id string of its value; other properties are
			// read as strings.
			sId = ((ObjectIdProperty) property).getValue().getId();
		} else {
			sId = D2DfsUtil.getStringProperty(property, null);
		}

		// When no id string is found, the default is returned; otherwise the string is converted
		// with DfUtil.toId.
		if (sId == null) {
			return defaultValue;
		}
		return DfUtil.toId(sId);
	}

	/**
	 * Get a DFC ID object from a DFS property object
	 * 
	 * @param property
	 * @return
	 */
	public static IDfId getIdParameter(Property property) {
		return D2DfsUtil.getIdParameter(property, null);
	}

	/**
	 * Get the session using the install owner credentials
	 * 
	 * @param objectIdentity
	 * @return
	 * @throws DfException
	 * @throws ResourceLookupException
	 */
	public static IDfSession getAdminSession(ObjectIdentity<?> objectIdentity)
			throws DfException, ResourceLookupException {
		// The public entry allows exactly one retry after an authentication failure.
		return D2DfsUtil.getAdminSession(objectIdentity, true);
	}

	/**
	 * Builds a new session manager under the install owner's name, with the admin ticket as its
	 * password, for the identity's repository. The caller's locale language is copied onto it. A
	 * transaction is begun on the new manager when none is active and is left open on return.
	 */
	private static IDfSession getAdminSession(
			ObjectIdentity<?> objectIdentity, boolean retry)
			throws DfException, ResourceLookupException {
		final IDfSession session = D2DfsUtil.getSession(objectIdentity);
		IDfSession adminSession = null;

		final Locale locale = DfSessionUtil.getLocale(session);
		final String language = locale.getLanguage();

		try {
			final String adminLogin = DfSessionUtil.getInstallOwnerName(session);
			final String adminTicket = D2Session.getAdminTicket(session);
			final IDfLoginInfo loginInfo = new DfLoginInfo();
			loginInfo.setUser(adminLogin);
			loginInfo.setPassword(adminTicket);
			final IDfClient client = DfClient.getLocalClient();

			final IDfSessionManager adminSessionManager = client
					.newSessionManager();
			adminSessionManager.setIdentity(objectIdentity.getRepositoryName(),
					loginInfo);
			adminSessionManager.setLocale(language);

			if (!adminSessionManager.isTransactionActive()) {
				adminSessionManager.beginTransaction();
			}
			adminSession = adminSessionManager.getSession(objectIdentity
					.getRepositoryName());
			// Initialize the TBOs on the admin session
			D2Session.initTBO(adminSession);
		} catch (final DfAuthenticationException e) {
			// The cached admin ticket is dropped, and the method calls itself once with retry
			// false. For example, a first call with retry true fails, the ticket is removed, and
			// the call with false either succeeds or rethrows the exception.
			D2Session.removeAdminTicket(session);
			if (!retry) {
				throw e;
			}
			adminSession = D2DfsUtil.getAdminSession(objectIdentity, false);
		}

		return adminSession;
	}

	/**
	 * Get the persistent object from an object identity
	 * 
	 * @param session
	 * @param objectIdentity
	 * @return
	 * @throws DfException
	 */
	public static IDfPersistentObject getPersistentObject(IDfSession session,
			ObjectIdentity<?> objectIdentity) throws DfException {
		IDfPersistentObject perObject = null;
		// Only qualification, object id and path identities are resolved; any other type returns
		// null.
		final ObjectIdentityType type = objectIdentity.getType();
		if (ObjectIdentityType.QUALIFICATION.equals(type)) {
			perObject = session.getObjectByQualification(objectIdentity
					.getValueAsString());
		} else if (ObjectIdentityType.OBJECT_ID.equals(type)) {
			perObject = session.getObject(new DfId(objectIdentity
					.getValueAsString()));
		} else if (ObjectIdentityType.OBJECT_PATH.equals(type)) {
			perObject = session.getObjectByPath(objectIdentity
					.getValueAsString());
		}
		return perObject;
	}

	/**
	 * Get the content profile for the download
	 * 
	 * @param objectIdentity
	 * @param formatName
	 * @param pageNumber
	 * @param pageModifier
	 * @return
	 * @throws ResourceLookupException
	 * @throws DfException
	 */
	public static ContentProfile getContentProfileForDownload(
			ObjectIdentity<?> objectIdentity, String formatName, int pageNumber,
			String pageModifier) throws ResourceLookupException, DfException {
		final IDfSession session = D2DfsUtil.getSession(objectIdentity);

		IDfSysObject result = null;
		final IDfSysObject sysObject = (IDfSysObject) getPersistentObject(
				session, objectIdentity);
		// A null format selects the object's primary content object.
		if (formatName == null) {
			final IDfId contentId = sysObject.getContentsId();
			if (!contentId.isNull()) {
				result = (IDfSysObject) session.getObject(contentId);
			}
		} else if (formatName.equals("_DEFAULT_")) {
			IDfId contentId = DfObjectUtil.getContentId(session,
					sysObject.getObjectId(), "pdf", 0, null);
			if (!contentId.isNull()) {
				result = (IDfSysObject) session.getObject(contentId);
			} else {
				contentId = sysObject.getContentsId();
				if (!contentId.isNull()) {
					result = (IDfSysObject) session.getObject(contentId);
				}
			}
		} else {
			// An explicit format must exist for the given page and modifier; otherwise a
			// D2MissingRenditionException is thrown at once.
			final IDfId contentId = DfObjectUtil.getContentId(session,
					sysObject.getObjectId(), formatName, pageNumber,
					pageModifier);
			if (contentId.isNull()) {
				throw new D2MissingRenditionException(session, formatName);
			}
			result = (IDfSysObject) session.getObject(contentId);
		}
		// Covers the null and "_DEFAULT_" cases when the object has no primary content either.
		if (result == null) {
			throw new D2MissingRenditionException(session, formatName);
		}
		// The returned profile takes the format from the content object's full_format, together
		// with the caller's page number and modifier.
		return new ContentProfile(null, result.getString("full_format"), null,
				pageNumber, null, pageModifier);
	}

	/**
	 * Get an object identity of type object identifier
	 * 
	 * @param repositoryName
	 * @param id
	 * @return
	 */
	public static ObjectIdentity<ObjectId> getObjectIdentityFromId(
			String repositoryName, String id) {
		// Builds the identity without any lookup, so the id and repository name are used exactly
		// as given.
		return new ObjectIdentity<ObjectId>(new ObjectId(id), repositoryName);
	}

	/**
	 * Get an object identity of type DQL query
	 * 
	 * @param repositoryName
	 * @param qualification
	 * @return
	 */
	public static ObjectIdentity<Qualification<String>> getObjectIdentityFromQualification(
			String repositoryName, String qualification) {
		return new ObjectIdentity<Qualification<String>>(
				new Qualification<String>(qualification), repositoryName);
	}

	/**
	 * Get a content object from a file.
	 * 
	 * @param importFile
	 * @param formatName
	 * @return
	 */
	public static Content getContent2Upload(File importFile, String formatName) {
		// The file is copied into memory in chunks of 1024 bytes.
		final byte[] buf = new byte[1024];
		Content result = null;
		FileInputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			// The file length is cast to int and used only as the buffer's starting size.
			final int fileSize = (int) importFile.length();
			inputStream = new FileInputStream(importFile);
			outputStream = new ByteArrayOutputStream(fileSize);
			int len;
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}

			// Files of 5120 bytes or more are sent as MTOM data-handler content, and smaller ones
			// as BASE64 bytes. For example, 6000 bytes go by MTOM and 4000 bytes go by BASE64.
			if (fileSize >= 5120) {
				final DataSource byteDataSource = new ByteArrayDataSource(
						outputStream.toByteArray(), formatName);
				final DataHandler dataHandler = new DataHandler(byteDataSource);
				final DataHandlerContent dataHandlerContent = new DataHandlerContent();
				dataHandlerContent.setFormat(formatName);
				dataHandlerContent.setDataHandler(dataHandler);
				dataHandlerContent
						.setContentTransferMode(ContentTransferMode.MTOM);
				result = dataHandlerContent;
			} else {
				final BinaryContent binaryContent = new BinaryContent();
				binaryContent.setFormat(formatName);
				binaryContent.setBytes(outputStream.toByteArray());
				binaryContent.setContentTransferMode(ContentTransferMode.BASE64);
				result = binaryContent;
			}
		} catch (final IOException e) {
			// On a read failure the error is logged and null is returned.
			D2DfsUtil.LOG.error("{}", e);
		} finally {
			// Both streams are closed in every outcome, and a failure while closing is only
			// logged.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException e) {
				D2DfsUtil.LOG.error("{}", e);
			}
		}
		return result;
	}

	/**
	 * Get the first content of a data object as a file
	 * 
	 * @param dataObject
	 * @return
	 */
	public static File getFirstContentAsFile(DataObject dataObject) {
		File result = null;
		Content content = null;
		final List<Content> contents = dataObject.getContents();
		// A null or empty content list gives a null file.
		if (contents != null && !contents.isEmpty()) {
			content = contents.get(0);
		}
		if (content != null) {
			result = content.getAsFile();
		}
		return result;
	}
}
