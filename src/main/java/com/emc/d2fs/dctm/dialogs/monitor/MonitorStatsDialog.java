/*
 * Gathers monitoring data for a dialog: Documentum sessions, resources and docbroker targets from
 * server commands, JVM figures from the java.lang.management beans, EhCache counters, and the
 * reachability of ACS/BOCS URLs and other D2 instances. buildDialog collects everything first,
 * putting single values into a default-value map and tables into lists of Object[] rows keyed by
 * grid id. The base class builds the XML from the dialog file with those defaults. Each row list
 * is then appended under the content child of the node whose id matches its grid id. Remote checks
 * use testConnection, which runs one GET per URL on its own thread and returns results in input
 * order.
 */
package com.emc.d2fs.dctm.dialogs.monitor;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfDocbrokerClient;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.cache.C6CacheManager;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.utils.FormatUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Statistics;
import net.sf.ehcache.Status;
import net.sf.ehcache.statistics.LiveCacheStatistics;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NoHttpResponseException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Dialog MonitorStatsDialog, to give some usefull informations such as :
 * <ul>
 * <li> Documentum Statistics
 * <li> D2 instances status
 * <li> JVM informations
 * <li> EhCache Statistics
 * <li> ACS and BOCS status
 * </ul>
 */
public final class MonitorStatsDialog extends AbstractDialog implements ID2Dialog {
	/**
	 * XML_ID is the attribute searched to find a grid node, and XML_CONTENT names the child under
	 * which that grid's rows are appended.
	 */
	private static final String XML_ID = "id";
	private static final String XML_CONTENT = "content";
	/**
	 * The grid ids below must match id attributes in the dialog XML, since setContentFromBuiltInfo
	 * locates each grid by searching for that exact value.
	 */
	private static final String GRID_TARGETS = "gridTargets"; // grid Id
	private static final String GRID_RESOURCES = "gridResources";
	private static final String GRID_SESSIONS = "gridSessions";
	private static final String GRID_LOADING = "gridLoading";
	private static final String GRID_POOL = "gridPool";
	private static final String GRID_GARBAGE = "gridGarbage";
	private static final String GRID_THREAD = "gridThread";
	private static final String GRID_EHCACHE = "gridEhCache";
	private static final String GRID_EHCACHE_STATS = "gridEhCacheStats";
	private static final String GRID_EHCACHE_LIVE = "gridEhCacheLive";
	private static final String GRID_ACS = "gridAcs";
	private static final String GRID_BOCS = "gridBocs";

	protected static final Logger LOG = LoggerFactory.getLogger(MonitorStatsDialog.class.getName());

	/**
	 * Data is gathered before the XML is built because the JVM and EhCache builders fill
	 * defaultValues, which super.buildDialog consumes. The grids are filled afterwards because
	 * they need the nodes that call creates. Only the loading grid is written with style, so only
	 * its cells also carry their value as a class attribute.
	 */
	@Override
	public XmlNode buildDialog(final D2fsContext context, final List<Attribute> attributes) throws Exception {
		XmlNode result = null;

		final URL dialogFile = context.getXmlDialogFile();
		final MultiResourceBundle labelsBundle = context.getDialogBundle();

		// Shared map of single values keyed by field name, filled by buildJvmMonitoring and
		// buildEhCacheMonitoring and handed to the base class as default values.
		final Map<String, Object> defaultValues = new HashMap<String, Object>();

		// ---------- D2 ----------
		final List<Object[]> loadingList = buildD2UrlMonitoring(context);
		// ---------- JVM ----------
		final Map<String, List<Object[]>> builtJvm = buildJvmMonitoring(defaultValues, labelsBundle);
		// ---------- DOCUMENTUM ----------
		final Map<String, List<Object[]>> builtDocumentum = buildDocumentumMonitoring(context, labelsBundle);
		// ---------- EHCACHE ----------
		final Map<String, List<Object[]>> builtEhCache = buildEhCacheMonitoring(defaultValues, labelsBundle);
		// ---------- ACS & BOCS ----------
		final Map<String, List<Object[]>> builtAcsBocs = buildAcsBocsMonitoring(context, defaultValues, labelsBundle);

		// -----------------------------------------------------------------------------------------------

		result = super.buildDialog(context, dialogFile, labelsBundle, null, defaultValues);

		// ---------- D2 ----------
		setContentFromBuiltInfo(loadingList, result, GRID_LOADING, true);
		// ---------- JVM ----------
		setContentFromBuiltInfo(builtJvm, result);
		// ---------- DOCUMENTUM ----------
		setContentFromBuiltInfo(builtDocumentum, result);
		// ---------- EHCACHE ----------
		setContentFromBuiltInfo(builtEhCache, result);
		// ---------- ACS & BOCS ----------
		setContentFromBuiltInfo(builtAcsBocs, result);

		return result;
	}

	/**
	 * Return data for all documentum grid.
	 * 
	 * @param context
	 *            {@link D2fsContext}
	 * @param labelsBundle
	 *            {@link MultiResourceBundle}
	 * @return {@link Map} containing all {@link Object} for each grid by the
	 *         GridId
	 * @throws DfException
	 *             {@link DfException}
	 * @throws D2fsException
	 *             {@link D2fsException}
	 */
	private Map<String, List<Object[]>> buildDocumentumMonitoring(final D2fsContext context, final MultiResourceBundle labelsBundle) throws DfException, D2fsException {
		// Runs three server commands in turn on the context session and stores each result list
		// under its grid id. Each query's collection is closed in finally before the next query
		// begins, and a DfException from any query propagates out of the method.
		final Map<String, List<Object[]>> builtInfo = new HashMap<String, List<Object[]>>();
		List<Object[]> list;
		StringBuilder dql;
		Object[] objects;
		IDfQuery query;
		IDfCollection col = null;
		// ------------------------------
		LOG.info("LIST_SESSIONS DOCUMENTUM");
		dql = new StringBuilder(128);
		list = new ArrayList<Object[]>();
		String session_status;

		dql.append("execute show_sessions");
		query = new DfQuery();
		try {
			query.setDQL(dql.toString());
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);

			while (col.next()) {
				session_status = col.getString("session_status");
				if (session_status != null) {
					// Only rows whose session_status is exactly "Active" are kept; rows with a
					// null or any other status are skipped.
					if (session_status.equals("Active")) {
						// [0] - name
						// [1] - authentication
						// [2] - DFC version
						// [3] - host
						// [4] - last used
						
						objects = new Object[] { col.getString("user_name"), col.getString("user_authentication"), col.getString("client_lib_ver"), col.getString("client_host"), col.getString("last_used") };
						list.add(objects);
					}
				}
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}
		builtInfo.put(GRID_SESSIONS, list);

		// ------------------------------
		LOG.info("LIST_RESOURCES DOCUMENTUM");
		dql = new StringBuilder(128);
		list = new ArrayList<Object[]>();
		String sessionHeap;
		dql.append("execute list_resources");
		query = new DfQuery();
		col = null;
		try {
			query.setDQL(dql.toString());
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);

			while (col.next()) {
				// Reset for every row, so a row with neither heap attribute yields null rather
				// than the previous row's value.
				sessionHeap = null;
				// The heap column name differs between server results, so either attribute name is
				// accepted, with session_heap_size_in_use taking precedence.
				if (col.hasAttr("session_heap_size_in_use")) {
					sessionHeap = col.getString("session_heap_size_in_use");
				} else if (col.hasAttr("heap_size_in_use")) {
					sessionHeap = col.getString("heap_size_in_use");
				}
				try {
					// A numeric heap value is shown as formatted bytes and an empty value stays as
					// is. A non-numeric value makes parseLong throw, which leaves the raw string
					// in the row.
					if ((sessionHeap != null) && (sessionHeap.length() != 0)) {
						sessionHeap = new FormatUtils(labelsBundle).formatBytes(Long.parseLong(sessionHeap), false);
					}
				} catch (final NumberFormatException nfe) {
				}
				// [0] - fileUsage
				// [1] - fileMax
				// [2] - sessionHeap
				objects = new Object[] { col.getString("file_handles_in_use"), col.getString("file_handles_max"), sessionHeap };
				list.add(objects);
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}
		builtInfo.put(GRID_RESOURCES, list);

		// ------------------------------
		LOG.info("LIST_TARGET DOCUMENTUM");
		dql = new StringBuilder(128);
		list = new ArrayList<Object[]>();
		dql.append("execute list_targets");
		query = new DfQuery();
		col = null;
		try {
			query.setDQL(dql.toString());
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				// [0] - ip
				// [1] - port
				// [2] - status
				objects = new Object[] { col.getString("projection_targets"), col.getString("projection_ports"), col.getString("docbroker_status") };
				list.add(objects);
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}
		builtInfo.put(GRID_TARGETS, list);

		return builtInfo;
	}

	/**
	 * Return data for all D2 instances grid.
	 * 
	 * @param context
	 *            {@link D2fsContext}
	 * @return {@link List} of {@link Object}[] with the status of each D2
	 *         instance
	 */
	private List<Object[]> buildD2UrlMonitoring(final D2fsContext context) {
		// Builds this instance's own row first, from the LoadOnStartup type and state, then adds
		// one row for each other configured instance.
		LOG.info("LIST D2 LOADING STATUS");
		final D2DownloadService service = new D2DownloadService();
		final String callerUrl = service.getBaseUrl(context);
		final List<Object[]> loadingList = new ArrayList<Object[]>();

		loadingList.add(new String[] { callerUrl, LoadOnStartup.getType(), LoadOnStartup.getState() });
		try {
			// Any failure while checking the other instances is only logged as a warning, leaving
			// the list with just the caller's row.
			loadingList.addAll(getAllStatus(context, callerUrl));
		} catch (final Exception e) {
			LOG.warn(e.getMessage());
		}

		return loadingList;
	}

	/**
	 * Return data for all JVM grid.
	 * 
	 * @param labelsBundle
	 *            {@link MultiResourceBundle}
	 * @return {@link Map} containing all {@link Object} for each grid by the
	 *         GridId
	 */
	private Map<String, List<Object[]>> buildJvmMonitoring(final Map<String, Object> defaultValues, final MultiResourceBundle labelsBundle) {
		// Each formatted value comes from a new FormatUtils built on the labels bundle: sizes go
		// through formatBytes, millisecond durations through formatTime and nanosecond ones
		// through formatNanoTime.
		final Map<String, List<Object[]>> builtInfo = new HashMap<String, List<Object[]>>();
		final List<Object[]> gcList;
		final List<Object[]> poolList;
		final List<Object[]> threadList;
		Object[] objects;

		LOG.info("RUNTIME INFO");
		final RuntimeMXBean rtBean = ManagementFactory.getRuntimeMXBean();
		final List<String> listArgs = rtBean.getInputArguments();
		final StringBuilder sb = new StringBuilder();
		// Each argument is followed by a space and the final trailing space is then removed, so
		// "-Xmx1g" and "-Dx=1" become "-Xmx1g -Dx=1". With no arguments the builder stays empty
		// and nothing is deleted.
		for (final String arg : listArgs) {
			sb.append(arg).append(" ");
		}
		if (sb.length() > 2) {
			sb.delete(sb.length() - 1, sb.length());
		}
		defaultValues.put("vmArg", sb.toString());
		defaultValues.put("bootPath", rtBean.getBootClassPath());
		defaultValues.put("classPath", rtBean.getClassPath());
		defaultValues.put("libPath", rtBean.getLibraryPath());
		defaultValues.put("name", rtBean.getName());
		// Uptime is reported by the runtime bean in milliseconds, hence formatTime.
		defaultValues.put("upTime", new FormatUtils(labelsBundle).formatTime(rtBean.getUptime()));
		defaultValues.put("jvm", rtBean.getVmName() + " version " + rtBean.getVmVersion());
		defaultValues.put("vendor", rtBean.getVmVendor());

		// ------------------------------

		LOG.info("MEMORY INFO");
		final MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
		final MemoryUsage heap = memBean.getHeapMemoryUsage();
		final MemoryUsage nonHeap = memBean.getNonHeapMemoryUsage();
		defaultValues.put("heapUsed", new FormatUtils(labelsBundle).formatBytes(heap.getUsed(), false));
		// Free heap is measured against the maximum, not the committed size: a 1024 MB maximum
		// with 300 MB used gives 724 MB.
		defaultValues.put("heapFree", new FormatUtils(labelsBundle).formatBytes((heap.getMax() - heap.getUsed()), false));
		defaultValues.put("heapMax", new FormatUtils(labelsBundle).formatBytes(heap.getMax(), false));
		// commitedMem is the heap the JVM has reserved from the system, which can exceed what is
		// used.
		defaultValues.put("commitedMem", new FormatUtils(labelsBundle).formatBytes(heap.getCommitted(), false));
		defaultValues.put("pendFinalize", memBean.getObjectPendingFinalizationCount());

		final List<GarbageCollectorMXBean> garbageBeans = ManagementFactory.getGarbageCollectorMXBeans();
		gcList = new ArrayList<Object[]>();
		for (final GarbageCollectorMXBean garbageCollectorMXBean : garbageBeans) {
			// Each collector row holds its name, its collection count and its accumulated
			// collection time, formatted.
			objects = new Object[] {garbageCollectorMXBean.getName(), garbageCollectorMXBean.getCollectionCount(), new FormatUtils(labelsBundle).formatTime(garbageCollectorMXBean.getCollectionTime()) };
			gcList.add(objects);
		}
		builtInfo.put(GRID_GARBAGE, gcList);

		defaultValues.put("nonHeapUsed", new FormatUtils(labelsBundle).formatBytes(nonHeap.getUsed(), false));
		defaultValues.put("nonHeapFree", new FormatUtils(labelsBundle).formatBytes((nonHeap.getMax() - nonHeap.getUsed()), false));
		defaultValues.put("nonHeapMax", new FormatUtils(labelsBundle).formatBytes(nonHeap.getMax(), false));
		defaultValues.put("nonCommitedMem", new FormatUtils(labelsBundle).formatBytes(nonHeap.getCommitted(), false));

		// ------------------------------

		LOG.info("OS INFO");
		final OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		defaultValues.put("osName", osBean.getName());
		defaultValues.put("osVersion", osBean.getVersion());
		defaultValues.put("osArch", osBean.getArch());
		defaultValues.put("osCPU", osBean.getAvailableProcessors());

		// ------------------------------

		LOG.info("COMPILATION INFO");
		final CompilationMXBean compileBean = ManagementFactory.getCompilationMXBean();
		// Total compilation time is reported in milliseconds.
		defaultValues.put("compileTime", new FormatUtils(labelsBundle).formatTime(compileBean.getTotalCompilationTime()));

		// ------------------------------

		LOG.info("CLASSLOADING INFO");
		final ClassLoadingMXBean classBean = ManagementFactory.getClassLoadingMXBean();
		// classTotal counts every class loaded since start, including the ones later unloaded;
		// classLoaded counts only those currently loaded.
		defaultValues.put("classTotal", classBean.getTotalLoadedClassCount());
		defaultValues.put("classUnloaded", classBean.getUnloadedClassCount());
		defaultValues.put("classLoaded", classBean.getLoadedClassCount());

		// ------------------------------

		LOG.info("THREAD INFO");
		final ThreadMXBean thBean = ManagementFactory.getThreadMXBean();
		// These two times belong to the thread serving this request and are reported in
		// nanoseconds.
		defaultValues.put("thCurrentCPUTime", new FormatUtils(labelsBundle).formatNanoTime(thBean.getCurrentThreadCpuTime()));
		defaultValues.put("thCurrentUserTime", new FormatUtils(labelsBundle).formatNanoTime(thBean.getCurrentThreadUserTime()));
		defaultValues.put("thCount", thBean.getThreadCount());
		defaultValues.put("thPeak", thBean.getPeakThreadCount());
		defaultValues.put("thDeamon", thBean.getDaemonThreadCount());
		defaultValues.put("thStarted", thBean.getTotalStartedThreadCount());
		threadList = new ArrayList<Object[]>();
		// One row per thread id with its CPU time; ThreadMXBean returns -1 for a thread that has
		// already ended or when CPU time measurement is disabled.
		for (final long id : thBean.getAllThreadIds()) {
			objects = new Object[] {id, new FormatUtils(labelsBundle).formatNanoTime(thBean.getThreadCpuTime(id)) };
			threadList.add(objects);
		}
		builtInfo.put(GRID_THREAD, threadList);

		// ------------------------------

		LOG.info("POOL INFO");
		final List<MemoryPoolMXBean> memPoolList = ManagementFactory.getMemoryPoolMXBeans();
		poolList = new ArrayList<Object[]>();
		for (final MemoryPoolMXBean memoryPoolMXBean : memPoolList) {
			memoryPoolMXBean.getType();
			final MemoryUsage pool = memoryPoolMXBean.getUsage();
			final MemoryUsage peak = memoryPoolMXBean.getPeakUsage();
			// Pool row columns are name and type, then used, committed and max of current usage,
			// then the same three values of peak usage.
			objects = new Object[] { memoryPoolMXBean.getName(), memoryPoolMXBean.getType(), new FormatUtils(labelsBundle).formatBytes(pool.getUsed(), false),
					new FormatUtils(labelsBundle).formatBytes(pool.getCommitted(), false), new FormatUtils(labelsBundle).formatBytes(pool.getMax(), false),
					new FormatUtils(labelsBundle).formatBytes(peak.getUsed(), false), new FormatUtils(labelsBundle).formatBytes(peak.getCommitted(), false),
					new FormatUtils(labelsBundle).formatBytes(peak.getMax(), false) };
			poolList.add(objects);
		}

		builtInfo.put(GRID_POOL, poolList);

		return builtInfo;
	}

	/**
	 * Return data for acs and bocs url
	 * 
	 * @param context
	 *            {@link D2fsContext}
	 * @param labelsBundle
	 *            {@link MultiResourceBundle}
	 * @return {@link Map} containing all {@link Object} for each grid by the
	 *         GridId
	 * @throws DfException
	 *             {@link DfException}
	 * @throws D2fsException
	 *             {@link D2fsException}
	 */
	private Map<String, List<Object[]>> buildAcsBocsMonitoring(final D2fsContext context, final Map<String, Object> defaultValues, final MultiResourceBundle labelsBundle) throws DfException,
			D2fsException {
		// Both lists come from getUrlStatus with the URL at index 1 of the attribute array, so
		// acs_base_url and base_url are the addresses that get probed.
		final Map<String, List<Object[]>> builtInfo = new HashMap<String, List<Object[]>>();
		final List<Object[]> acsList;
		final List<Object[]> bocsList;
		String query;
		String[] attributes;
		String testAttribute;

		// ------------------------------
		LOG.info("dm_acs_config DOCUMENTUM");
		query = "select r_object_id, object_name, acs_base_url, acs_supported_protocol from dm_acs_config";
		// ACS rows end up as name, base URL, status.
		attributes = new String[] { "object_name", "acs_base_url" };
		testAttribute = "acs_supported_protocol";
		acsList = getUrlStatus(context, query, attributes, testAttribute, 1);

		builtInfo.put(GRID_ACS, acsList);

		// ------------------------------
		LOG.info("dm_bocs_config DOCUMENTUM");
		query = "select r_object_id, object_name, base_url, supported_protocol, network_locations from dm_bocs_config";
		// BOCS rows end up as name, base URL, network locations, status.
		attributes = new String[] { "object_name", "base_url", "network_locations" };
		testAttribute = "supported_protocol";
		bocsList = getUrlStatus(context, query, attributes, testAttribute, 1);

		builtInfo.put(GRID_BOCS, bocsList);

		return builtInfo;
	}

	/**
	 * Return all status for an attribute list in parameter with a test on a
	 * list of http connection
	 * 
	 * @param context
	 *            {@link D2fsContext}
	 * @param queryString
	 *            {@link String}
	 * @param attributes
	 *            {@link String}[]
	 * @param protocolAttribute
	 *            {@link String}
	 * @param posUrl
	 *            index of the url in the attributes
	 * @return {@link List} {@link Object}[] for each ACS/BOCS url
	 * @throws DfException
	 *             {@link DfException}
	 * @throws D2fsException
	 *             {@link D2fsException}
	 */
	private List<Object[]> getUrlStatus(final D2fsContext context, final String queryString, final String[] attributes, final String protocolAttribute, int posUrl) throws DfException,
			D2fsException {
		// Keeps only config objects whose protocol attribute equals "http", probes their URLs,
		// then fills each row's last column with the probe result.
		final StringBuilder dql;
		final List<String> urls;
		final List<Object[]> list;
		IDfQuery query;
		IDfCollection col = null;
		Object[] objects;
		IDfSession session;
		List<String> statusUrls;
		boolean forceTimeout;

		dql = new StringBuilder(128);
		urls = new ArrayList<String>();
		list = new ArrayList<Object[]>();

		dql.append(queryString);
		query = new DfQuery();
		session = context.getSession();
		try {
			query.setDQL(dql.toString());
			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			while (col.next()) {
				final String protocol = col.getString(protocolAttribute);
				if (protocol != null) {
					if (protocol.equals("http")) {
						// One slot beyond the requested attributes holds the status; it starts
						// null because the array is new.
						objects = new String[attributes.length + 1];
						for (int i = 0; i < attributes.length; i++) {
							objects[i] = col.getString(attributes[i]);
						}
						// urls and list grow together, so the i-th URL always belongs to the i-th
						// row, which the status loop below relies on.
						urls.add((String) objects[posUrl]);
						list.add(objects);
					}
				}
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}
		forceTimeout = false;
		// More than five URLs turns on the 5000 ms connect timeout in testConnection; with exactly
		// five URLs no timeout is set here.
		if (urls.size() > 5) {
			forceTimeout = true;
		}
		statusUrls = testConnection(urls, forceTimeout);
		for (int i = 0; i < statusUrls.size(); i++) {
			final String status = statusUrls.get(i);
			objects = list.get(i);
			final Object elementStatus = objects[objects.length - 1];
			// A non-empty probe result, such as a response body, a status code like "404" or a
			// token like "TIMEOUT", is stored. A null or empty result becomes "No Status".
			if ((elementStatus == null) && (status != null) && (status.length() != 0)) {
				objects[objects.length - 1] = status;
			} else if (elementStatus == null) {
				objects[objects.length - 1] = "No Status";
			}
		}

		return list;
	}

	/**
	 * Return status of an acs server
	 * 
	 * @param docbase
	 *            {@link String}
	 * @return status {@link String}
	 */
	public static String getAcsServerStatus(final String docbase) {
		// Asks the docbroker for the ACS server map of the docbase and returns its r_last_status
		// value. Any exception along the way returns "Not started" instead.
		final String result;

		try {
			final IDfClientX clientX = new DfClientX();
			final IDfDocbrokerClient docbrokerClient = clientX.getDocbrokerClient();
			final IDfTypedObject typedObject = docbrokerClient.getAcsServerMap(docbase);
			result = typedObject.getString("r_last_status");
		} catch (final Exception e) {
			return "Not started";
		}

		return result;
	}

	/**
	 * Return data for all the ehCache grid.
	 * 
	 * @param labelsBundle
	 *            {@link MultiResourceBundle}
	 * @return {@link Map} containing all {@link Object} for each grid by the
	 *         GridId
	 */
	private Map<String, List<Object[]>> buildEhCacheMonitoring(final Map<String, Object> defaultValues, final MultiResourceBundle labelsBundle) {
		// Produces three parallel grids with one row per cache: sizes and status, the Statistics
		// counters, and the LiveCacheStatistics counters.
		final Map<String, List<Object[]>> builtInfo = new HashMap<String, List<Object[]>>();
		final List<Object[]> cacheList;
		final List<Object[]> cacheStatsList;
		final List<Object[]> cacheLiveStatsList;

		LOG.info("EhCache");
		final C6CacheManager manager = C6CacheManager.getInstance();
		final CacheManager cacheManager = manager.getCacheManager();
		final String[] cacheNames = cacheManager.getCacheNames();
		// cacheNumber counts every name returned, including names whose cache lookup below gives
		// null.
		defaultValues.put("cacheNumber", cacheNames.length);
		cacheList = new ArrayList<Object[]>();
		cacheStatsList = new ArrayList<Object[]>();
		cacheLiveStatsList = new ArrayList<Object[]>();

		int elements;
		long elementsInMemory;
		long elementsInDisk;
		float elementsGetTime;
		Status status;
		Ehcache cache;
		Object[] objects;
		for (int i = 0; i < cacheNames.length; i++) {
			cache = cacheManager.getEhcache(cacheNames[i]);
			// A name can map to no cache if that cache was removed after getCacheNames; such names
			// get no row in any of the three grids.
			if (cache != null) {
				elements = cache.getSize();
				elementsInMemory = cache.getMemoryStoreSize();
				elementsInDisk = cache.getDiskStoreSize();
				elementsGetTime = cache.getAverageGetTime();
				status = cache.getStatus();
				// Row: name, status text, total size, memory store size, disk store size, average
				// get time.
				objects = new Object[] { cache.getName(), status.toString(), elements, elementsInMemory, elementsInDisk, elementsGetTime };
				cacheList.add(objects);
				long hits;
				long hitsMemory;
				long hitsDisk;
				long hitsNotFound;
				long countObject;
				long countDiskObject;
				long countMemoryObject;
				long countEvictionObject;
				float statsGetTime;
				final Statistics stats = cache.getStatistics();
				hits = stats.getCacheHits();
				hitsMemory = stats.getInMemoryHits();
				hitsDisk = stats.getOnDiskHits();
				hitsNotFound = stats.getCacheMisses();
				countObject = stats.getObjectCount();
				countDiskObject = stats.getDiskStoreObjectCount();
				countMemoryObject = stats.getMemoryStoreObjectCount();
				countEvictionObject = stats.getEvictionCount();
				statsGetTime = stats.getAverageGetTime();
				// In this row the memory store count comes before the disk store count, unlike the
				// hit columns before them.
				objects = new Object[] {cache.getName(), hits, hitsMemory, hitsDisk, hitsNotFound, countObject, countMemoryObject,countDiskObject, countEvictionObject, statsGetTime };
				cacheStatsList.add(objects);
				long hitCount;
				long hitCountMemory;
				long hitCountDisk;
				long countMiss;
				long countPut;
				long countRemoved;
				long countUpdate;
				long countEvicted;
				float liveGetTime;
				final LiveCacheStatistics liveStats = cache.getLiveCacheStatistics();
				hitCount = liveStats.getCacheHitCount();
				hitCountMemory = liveStats.getInMemoryHitCount();
				hitCountDisk = liveStats.getOnDiskHitCount();
				countMiss = liveStats.getCacheMissCount();
				countPut = liveStats.getPutCount();
				countRemoved = liveStats.getRemovedCount();
				countUpdate = liveStats.getUpdateCount();
				countEvicted = liveStats.getEvictedCount();
				liveGetTime = liveStats.getAverageGetTimeMillis();
				// Live row: name, then hit, memory hit, disk hit, miss, put, removed, update and
				// evicted counts, then average get time in milliseconds.
				objects = new Object[] {cache.getName(), hitCount, hitCountMemory, hitCountDisk,countMiss, countPut, countRemoved, countUpdate, countEvicted, liveGetTime };
				cacheLiveStatsList.add(objects);
			}
		}

		builtInfo.put(GRID_EHCACHE, cacheList);
		builtInfo.put(GRID_EHCACHE_STATS, cacheStatsList);
		builtInfo.put(GRID_EHCACHE_LIVE, cacheLiveStatsList);

		return builtInfo;
	}

	/**
	 * Add the new content to the {@link XmlNode} concerned
	 * 
	 * @param builtMapInfo
	 *            {@link Map} containing all {@link Object} for each grid by
	 *            GridId
	 * @param result
	 *            {@link XmlNode}
	 */
	private void setContentFromBuiltInfo(final Map<String, List<Object[]>> builtMapInfo, final XmlNode result) {
		// Writes each grid in the map without style. Map order does not matter because each list
		// is placed by its own grid id.
		final Iterator<Map.Entry<String, List<Object[]>>> it = builtMapInfo.entrySet().iterator();
		Map.Entry<String, List<Object[]>> entry;
		while (it.hasNext()) {
			entry = it.next();
			final String gridId = entry.getKey();
			final List<Object[]> builtListInfo = entry.getValue();
			setContentFromBuiltInfo(builtListInfo, result, gridId);
		}
	}

	/**
	 * Add the new content to the {@link XmlNode} concerned
	 * 
	 * @param builtListInfo
	 *            {@link List} of {@link Object}
	 * @param result
	 *            {@link XmlNode}
	 * @param gridId
	 *            {@link String}
	 */
	private void setContentFromBuiltInfo(final List<Object[]> builtListInfo, final XmlNode result, final String gridId) {
		// Convenience overload that writes the grid with withStyle set to false.
		setContentFromBuiltInfo(builtListInfo, result, gridId, false);
	}

	/**
	 * Add the new content to the {@link XmlNode}
	 * 
	 * @param builtListInfo
	 *            {@link List} of {@link Object}
	 * @param result
	 *            {@link XmlNode}
	 * @param gridId
	 *            {@link String}
	 * @param withStyle
	 *            {@link Boolean}
	 */
	private void setContentFromBuiltInfo(final List<Object[]> builtListInfo, final XmlNode result, final String gridId, final boolean withStyle) {
		// The rows go under the first content child of the first node anywhere below result whose
		// id attribute equals gridId.
		final XmlNode nodeGrid = result.getFirstXmlNodeByAttributeDescent(XML_ID, gridId);
		final XmlNode nodeContent = nodeGrid.getFirstXmlNode(XML_CONTENT);
		setGridContent(builtListInfo, nodeContent, withStyle);
	}

	/**
	 * Add the content to the grid
	 * 
	 * @param list
	 *            {@link List} of {@link Object}
	 * @param content
	 *            {@link XmlNode}
	 * @param withStyle
	 *            {@link Boolean}
	 */
	private void setGridContent(final List<Object[]> list, final XmlNode content, final boolean withStyle) {
		// An empty list adds nothing, leaving the grid's content node as the dialog file defined
		// it.
		if (list.size() > 0) {
			for (final Object[] objects : list) {
				final XmlNode nodeRow = new XmlNode("row");
				XmlNode nodeCell = nodeRow.appendChildNode("cell");
				for (int i = 0; i < objects.length; i++) {
					final Object obj = objects[i];
					// Each value serves as both value and label. With withStyle set, the class
					// attribute repeats it, so a loading-grid state can be styled by its own text.
					nodeCell.setAttribute("value", obj);
					nodeCell.setAttribute("label", obj);
					if (withStyle) {
						nodeCell.setAttribute("class", obj);
					}
					nodeCell = nodeRow.appendChildNode("cell");
				}
				content.appendXmlNode(nodeRow);
			}
		}
	}

	/**
	 * Return an {@link List} of {@link Object} containing all status for each
	 * url of the environnement
	 * 
	 * @param context
	 *            {@link D2fsContext}
	 * @param callerUrl
	 *            {@link String}
	 * @return {@link List} of {@link Object}
	 * @throws Exception
	 *             {@link Exception}
	 */
	private List<Object[]> getAllStatus(final D2fsContext context, final String callerUrl) throws Exception {
		// Probes every configured client URL except this instance's, each with the ControlStatus
		// servlet query appended. Each response becomes a row of URL, type and state.
		final IDfSession session = context.getSession();
		final List<Object[]> listResult = new ArrayList<Object[]>();
		final ID2Options d2Options = D2Options.getInstance(session);
		final List clientUrls = d2Options.getClientURLS();
		final List<String> formattedClientUrls = new ArrayList<String>();

		// The same query, carrying a login ticket for the current user, is appended to every
		// probed URL.
		final StringBuilder formattedParameter = formatClientURL(context, session);

		// keep only not-called D2 instances
		for (int i = 0; i < clientUrls.size(); i++) {
			final String tmpUrl = (String) clientUrls.get(i);
			// A URL starting with the caller's base URL is removed from the list returned by
			// getClientURLS, so afterwards clientUrls and formattedClientUrls hold the same
			// instances in the same order. i is decreased so the element shifted into slot i is
			// not skipped.
			if ((callerUrl != null) && (tmpUrl.startsWith(callerUrl))) // do
																		// not
																		// test
																		// the
																		// caller
																		// instance
			{
				clientUrls.remove(i);
				i--;
			} else {
				// append servlet parameters
				final StringBuilder urlBuffer = new StringBuilder(255);
				urlBuffer.append(tmpUrl);
				if (!tmpUrl.endsWith("/")) {
					urlBuffer.append('/');
				}
				urlBuffer.append(formattedParameter);
				formattedClientUrls.add(urlBuffer.toString());
			}
		}

		boolean forceTimeout = false;
		// Same threshold as getUrlStatus: six or more instances get the 5000 ms connect timeout.
		if (formattedClientUrls.size() > 5) {
			forceTimeout = true;
		}

		// Process the call to the other instances
		final List<String> responses = testConnection(formattedClientUrls, forceTimeout);
		String tmpUrl; // point to the clientUrl, without the parameters
		for (int i = 0; i < responses.size(); i++) {
			// Index i is valid in clientUrls because the caller entries were removed above. Each
			// response is therefore paired with the bare URL, which is logged and shown without
			// its query.
			tmpUrl = (String) clientUrls.get(i);
			final String response = responses.get(i);
			LOG.info("Reponse de {} = {}", tmpUrl, response);
			listResult.add(parseResponse(tmpUrl, response));
		}
		return listResult;
	}

	/**
	 * Formate the url with the different info concerned
	 * 
	 * @param context
	 *            {@link D2fsContext}
	 * @param session
	 *            {@link IDfSession}
	 * @return destination url {@link StringBuilder}
	 * @throws UnsupportedEncodingException
	 *             {@link UnsupportedEncodingException}
	 * @throws DfException
	 *             {@link DfException}
	 */
	private StringBuilder formatClientURL(final D2fsContext context, final IDfSession session) throws UnsupportedEncodingException, DfException {
		// Builds the ControlStatus query: docbase, user name, and a login ticket passed as
		// _password, each URL-encoded as UTF-8, followed by the bare _internal flag. Callers
		// append the result after an instance URL ending in a slash.
		final StringBuilder formattedParameter;
		final StringBuilder urlBuffer = new StringBuilder(255);
		urlBuffer.append("servlet/ControlStatus?_docbase=");
		urlBuffer.append(URLEncoder.encode(context.getCurrentDocbase(), "UTF-8"));
		urlBuffer.append("&_username=");
		urlBuffer.append(URLEncoder.encode(session.getLoginUserName(), "UTF-8"));
		urlBuffer.append("&_password=");
		urlBuffer.append(URLEncoder.encode(session.getLoginTicketEx(null, "global", 0, true, null), "UTF-8"));
		urlBuffer.append("&_internal");
		formattedParameter = urlBuffer;
		return formattedParameter;
	}

	/**
	 * Return all attributes for an url
	 * 
	 * @param tmpUrl
	 *            {@link String}
	 * @param response
	 *            {@link String}
	 * @return {@link Object}[] for each url
	 * @throws SAXException
	 *             {@link SAXException}
	 */
	private String[] parseResponse(final String tmpUrl, final String response) throws SAXException {
		
		// A root element named "success" yields the URL with the text of its type and state
		// children. Any other root, or a body that fails to parse as XML (such as a status code or
		// error token from GetThread), yields the URL, "ERROR" and the raw response. SAXExceptions
		// that are not parse errors propagate to the caller.
		try {
			final XmlDocument xmlDoc = XmlUtil.loadFromString(response);
			final XmlNode node = xmlDoc.getRootXmlNode();

			if (!node.getName().equals("success")) {
				return new String[] { tmpUrl, "ERROR", response };
			} else {
				final String state = node.getFirstChildValue("state");
				final String type = node.getFirstChildValue("type");
				return new String[] { tmpUrl, type, state };
			}
		} catch (final SAXParseException e) {
			return new String[] { tmpUrl, "ERROR", response };
		}
	}

	/**
	 * Test the connection and return the state of the connection
	 * 
	 * @param urlRequest
	 *            {@link List} of {@link String}
	 * @param forceTimeout
	 *            {@link Boolean}
	 * @return {@link List} of {@link String}
	 */
	private List<String> testConnection(List<String> urlRequest, boolean forceTimeout) {
		// Returns one string per URL, in the order of urlRequest; an entry is null when its thread
		// recorded nothing. An empty list starts no threads and returns an empty list.
		final List<String> contents = new ArrayList<String>();
		// One client with a multithreaded connection manager is shared by all the request threads
		// so they can run at the same time.
		final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());

		// create a thread for each URI
		GetThread[] threads = new GetThread[urlRequest.size()];

		for (int i = 0; i < threads.length; i++) {
			final HttpMethod method = new GetMethod(urlRequest.get(i));
			// Every method uses the retry handler defined at the end of the class.
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, httpMethodHandler);
			if (forceTimeout) {
				// The timeout is set on the shared manager's parameters, so it covers every
				// connection of this client; setting it on each pass rewrites the same value.
				client.getHttpConnectionManager().getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, new Integer(5000));
			}
			method.setFollowRedirects(true);
			// Thread ids start at 1.
			threads[i] = new GetThread(client, method, i + 1);
		}

		// start the threads
		for (int i = 0; i < threads.length; i++) {
			threads[i].start();
		}

		// wait for completion of all threads
		boolean finish = false;
		// Loops without sleeping until every thread reports TERMINATED, so the results are read
		// only after all requests have ended.
		while (!finish) {
			finish = true;
			for (final Thread threade : threads) {
				if (!threade.getState().equals(Thread.State.TERMINATED)) {
					finish = false;
					break;
				}
			}
			if (finish) {
				break;
			}
		}

		for (int i = 0; i < threads.length; i++) {
			// Adding at index i keeps each result at the same position as its URL, which callers
			// rely on to pair results with rows.
			contents.add(i, threads[i].getContent());
		}

		return contents;

	}

	// -----------------------------------------------------------
	/**
	 * A thread that performs a GET.
	 */
	static class GetThread extends Thread {
		/**
		 * Each thread owns one method on the shared client and stores the outcome in content,
		 * which testConnection reads through getContent once the thread has ended.
		 */
		private final HttpClient httpClient;
		private final HttpMethod method;
		private String content;
		private final int id;

		public GetThread(HttpClient httpClient, HttpMethod method, int id) {
			this.httpClient = httpClient;
			this.method = method;
			this.id = id;
		}

		/**
		 * Execute the GET.
		 */
		@Override
		public void run() {
			// Starts empty so the log messages below still have a value if getPath fails.
			String urlRequest = "";

			try {
				// the query carries the login ticket, only the path is logged
				urlRequest = method.getPath();
				// A 200 response stores the body; any other status stores only the code as text,
				// for example "500".
				final int statusCode = httpClient.executeMethod(method);
				if (statusCode == HttpStatus.SC_OK) {
					content = method.getResponseBodyAsString();
				} else {
					content = String.valueOf(method.getStatusCode());
				}
			} catch (IllegalArgumentException e) {
				// Argument and state errors are only logged, leaving content null.
				LOG.info("An error occured while trying to communicate with the remote server: {}", urlRequest);
			} catch (IllegalStateException e) {
				LOG.info("An error occured while trying to communicate with the remote server: {}", urlRequest);
			} catch (HttpException e) {
				// HttpException is an IOException subclass, so it and the catches below must come
				// before the IOException catch; each maps to a short token instead of a body.
				LOG.info("An error occured while trying to communicate with the remote server: {}", urlRequest);
				content = "HTTP";
			} catch (UnknownHostException uhe) {
				// UnknownHostException, ConnectException and ConnectTimeoutException are also
				// IOException subclasses; they map to "HOST" or "TIMEOUT".
				LOG.info("An error occured while trying to communicate with the remote server: {}", uhe.getMessage());
				content = "HOST";
			} catch (ConnectException ce) {
				LOG.info("An error occured while trying to communicate with the remote server: {}", ce.getMessage());
				content = "TIMEOUT";
			} catch (ConnectTimeoutException cte) {
				LOG.info("An error occured while trying to communicate with the remote server: {}", cte.getMessage());
				content = "TIMEOUT";
			} catch (IOException e) {
				// Any other I/O failure during the exchange stores "I/O".
				LOG.info("An error occured during the process of communication or analysis of the response from: {}", e.getMessage());
				content = "I/O";
			} finally {
				// Release the connection.
				if (method != null) {
					// Releasing in finally returns the connection to the shared manager whatever
					// the outcome.
					method.releaseConnection();
				}
			}
		}

		public String getContent() {
			return content;
		}

	}

	// define a custom handler for the recovery
	HttpMethodRetryHandler httpMethodHandler = new HttpMethodRetryHandler() {
		// Returns false whenever executionCount is 1 or more, so the two checks below, retrying
		// after a dropped connection or an unsent request, only take effect for smaller counts.
		public boolean retryMethod(final HttpMethod method, final IOException exception, int executionCount) {
			if (executionCount >= 1) {
				// Do not retry if over max retry count
				return false;
			}
			if (exception instanceof NoHttpResponseException) {
				// Retry if the server dropped connection on us
				return true;
			}
			if (!method.isRequestSent()) {
				// Retry if the request has not been sent fully
				return true;
			}
			// otherwise do not retry
			return false;
		}
	};
}
