/*
 * Lists and loads operation configuration XML for an application from the jar holding its
 * versioned app.xml, and exposes the root path and app name stored by initialize. loadConfigFiles
 * maps the app name to a version number through OperationVersionMapper and finds that version's
 * app.xml on the class path with getResource. listFiles then rewrites the URL, using
 * addJarSeparator where needed, into a jar: URL and collects matching config entries; files from
 * the docbase are added after them. State is per instance: initialize must store the root folder
 * path and setConfigService the service before the load methods run. The constructor and each
 * instance method run the same tracing sequence: before-advice, the body, then after-returning
 * advice, or after-throwing advice followed by rethrowing the original exception.
 */
package com.seldevia.operations.impl.config.reader;

import com.seldevia.fc.common.DfRuntimeException;
import com.seldevia.fc.impl.util.UrlUtil;
import com.seldevia.fc.tracing.impl.aspects.BaseTracingAspect;
import com.seldevia.fc.tracing.impl.aspects.TracingAspect;
import com.seldevia.operations.impl.config.IOperationsConfig;
import com.seldevia.operations.impl.config.OperationVersionMapper;
import com.seldevia.services.config.IConfigFile;
import com.seldevia.services.config.IConfigReader;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IDocbaseContext;

import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as both config reader and operations config; the superclass receives the docbase context
 * and supplies the inherited helpers addConfigFiles and listDocbaseConfigFiles used by
 * loadConfigFiles.
 */
public class JarReader extends ConfigReader
    implements IConfigReader, IOperationsConfig
{
    /**
     * Prefix for version folders; loadAppConfigFile and listFiles append the version and "/"
     * directly, so it needs a trailing separator, e.g. root "ops/" with version "7" gives
     * "ops/7/app.xml".
     */
    private String m_rootFolderPath;

    /**
     * Stored by initialize and returned by getAppName; the load methods take their own appName
     * argument and do not read this field.
     */
    private String m_primaryAppName;

    /**
     * Creates IConfigFile instances; it stays null from construction until setConfigService runs,
     * and loadAppConfigFile dereferences it without a check.
     */
    private IConfigService m_configService;

    /**
     * Static join point descriptors, one for each traced member; Factory.makeJP combines one with
     * the current target and arguments, so the signature is described only once per class.
     */
    private static final JoinPoint.StaticPart CONSTRUCTOR_JP;

    private static final JoinPoint.StaticPart INITIALIZE_JP;

    private static final JoinPoint.StaticPart GET_APP_NAME_JP;

    private static final JoinPoint.StaticPart GET_ROOT_FOLDER_PATH_JP;

    private static final JoinPoint.StaticPart SET_CONFIG_SERVICE_JP;

    private static final JoinPoint.StaticPart GET_RESOURCE_FILE_NAME_JP;

    private static final JoinPoint.StaticPart LOAD_APP_CONFIG_FILE_JP;

    private static final JoinPoint.StaticPart LOAD_CONFIG_FILES_JP;

    private static final JoinPoint.StaticPart LIST_FILES_JP;

    private static final JoinPoint.StaticPart ADD_JAR_SEPARATOR_JP;

    private static final JoinPoint.StaticPart GET_RESOURCE_JP;

    static
    {
        try
        {
            // A single Factory ties all descriptors below to this class and source file name.
            Factory factory = new Factory("JarReader.java",
                    Class.forName("com.seldevia.operations.impl.config.reader.JarReader"));
            // Each descriptor records the kind, the modifiers as java.lang.reflect.Modifier bits
            // (1 public, 2 private), the name, the declaring type, the colon-separated parameter
            // types and names, empty exception types, and the return type of the member it traces.
            INITIALIZE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "initialize", "com.seldevia.operations.impl.config.reader.JarReader",
                    "java.lang.String:java.lang.String:", "rootFolderPath:appName:", "", "void"), 38);
            GET_APP_NAME_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "getAppName", "com.seldevia.operations.impl.config.reader.JarReader",
                    "", "", "", "java.lang.String"), 49);
            // The constructor uses the initialization kind and a constructor signature, which
            // carries no name or return type.
            CONSTRUCTOR_JP = factory.makeSJP("initialization",
                    factory.makeConstructorSig("1", "com.seldevia.operations.impl.config.reader.JarReader",
                    "com.seldevia.services.config.IDocbaseContext:", "context:", ""), 168);
            GET_ROOT_FOLDER_PATH_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "getRootFolderPath",
                    "com.seldevia.operations.impl.config.reader.JarReader", "", "", "", "java.lang.String"), 57);
            SET_CONFIG_SERVICE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "setConfigService",
                    "com.seldevia.operations.impl.config.reader.JarReader",
                    "com.seldevia.services.config.IConfigService:", "configService:", "", "void"), 62);
            GET_RESOURCE_FILE_NAME_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "getResourceFileName",
                    "com.seldevia.operations.impl.config.reader.JarReader", "java.lang.String:", "resourcePath:", "",
                    "java.lang.String"), 67);
            LOAD_APP_CONFIG_FILE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "loadAppConfigFile",
                    "com.seldevia.operations.impl.config.reader.JarReader", "java.lang.String:", "appName:", "",
                    "com.seldevia.services.config.IConfigFile"), 72);
            LOAD_CONFIG_FILES_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "loadConfigFiles",
                    "com.seldevia.operations.impl.config.reader.JarReader", "java.lang.String:", "appName:", "",
                    "java.lang.Iterable"), 77);
            LIST_FILES_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "listFiles", "com.seldevia.operations.impl.config.reader.JarReader",
                    "java.lang.String:java.net.URL:", "version:appXMLUrl:", "", "java.util.List"), 88);
            ADD_JAR_SEPARATOR_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "addJarSeparator",
                    "com.seldevia.operations.impl.config.reader.JarReader", "java.lang.String:", "url:", "",
                    "java.lang.String"), 148);
            GET_RESOURCE_JP = factory.makeSJP("method-execution",
                    factory.makeMethodSig("2", "getResource", "com.seldevia.operations.impl.config.reader.JarReader",
                    "java.lang.String:", "path:", "", "java.net.URL"), 158);
        }
        catch (Throwable thrown)
        {
            // Written as a throw so this path ends abruptly and the final fields count as
            // definitely assigned; any failure here stops this class from loading.
            throw rethrow(thrown);
        }
    }

    /**
     * Requires a docbase context, passed to the superclass before any tracing advice, since
     * nothing may come before super(...).
     */
    public JarReader(IDocbaseContext context)
    {
        super(context);
        // Created lazily at most once and then reused, so the before, after-returning and
        // after-throwing advice all receive the same join point object.
        JoinPoint point = null;
        try
        {
            // Advice runs only when this check passes; otherwise the method does only its own
            // work.
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(CONSTRUCTOR_JP, this, this, context);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // Clears the service explicitly; it stays null until setConfigService supplies one.
            m_configService = null;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(CONSTRUCTOR_JP, this, this, context);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$6$509ea924(point);
            }
        }
        catch (Throwable e)
        {
            // Any throwable from the body or the advice is reported once as after-throwing and
            // then rethrown unchanged; Java accepts rethrowing the Throwable because the try body
            // throws only unchecked exceptions.
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(CONSTRUCTOR_JP, this, this, context);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Must run before loadAppConfigFile, loadConfigFiles and listFiles, because all three build
     * paths from the root stored here.
     */
    public void initialize(String rootFolderPath, String appName)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(INITIALIZE_JP, this, this, rootFolderPath, appName);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // No validation: null or empty values are stored as given, and a null root
            // concatenates as the text "null" in the paths built later.
            m_rootFolderPath = rootFolderPath;
            m_primaryAppName = appName;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(INITIALIZE_JP, this, this, rootFolderPath, appName);
                }
                // The method returns void, so the after-returning advice gets null as its result.
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(null, point);
            }
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(INITIALIZE_JP, this, this, rootFolderPath, appName);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public String getAppName()
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_APP_NAME_JP, this, this);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // The value is first held in a local so the advice and the caller receive the same
            // object.
            String s = m_primaryAppName;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_APP_NAME_JP, this, this);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(s, point);
            }
            return s;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_APP_NAME_JP, this, this);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    public String getRootFolderPath()
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_ROOT_FOLDER_PATH_JP, this, this);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // Returns null until initialize has run, like getAppName.
            String s = m_rootFolderPath;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_ROOT_FOLDER_PATH_JP, this, this);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(s, point);
            }
            return s;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_ROOT_FOLDER_PATH_JP, this, this);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Must be called before either load method; a later call replaces the earlier service for all
     * following loads.
     */
    public void setConfigService(IConfigService configService)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(SET_CONFIG_SERVICE_JP, this, this, configService);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            m_configService = configService;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(SET_CONFIG_SERVICE_JP, this, this, configService);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(null, point);
            }
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(SET_CONFIG_SERVICE_JP, this, this, configService);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Maps a resource path to a file name by returning it unchanged, e.g. "ops/7/config/a.xml"
     * comes back as the same string.
     */
    public String getResourceFileName(String resourcePath)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_RESOURCE_FILE_NAME_JP, this, this, resourcePath);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            String s1 = resourcePath;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_RESOURCE_FILE_NAME_JP, this, this, resourcePath);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(s1, point);
            }
            return s1;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_RESOURCE_FILE_NAME_JP, this, this, resourcePath);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Builds the app.xml path from the stored root and the version mapped from appName, and lets
     * the config service create the file object.
     */
    public IConfigFile loadAppConfigFile(String appName)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LOAD_APP_CONFIG_FILE_JP, this, this, appName);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // With root "ops/" and version "7" the path is "ops/7/app.xml"; if setConfigService
            // has not run this throws NullPointerException, which the catch reports and rethrows.
            IConfigFile iConfigFile = m_configService.newConfigFile(m_rootFolderPath + OperationVersionMapper.getVersionNumber(appName) + "/" + "app.xml");
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LOAD_APP_CONFIG_FILE_JP, this, this, appName);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(iConfigFile, point);
            }
            return iConfigFile;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LOAD_APP_CONFIG_FILE_JP, this, this, appName);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Collects config files for the mapped version: entries found inside the jar on the class path
     * first, then those listed from the docbase, all into one list.
     */
    public Iterable<IConfigFile> loadConfigFiles(String appName)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LOAD_CONFIG_FILES_JP, this, this, appName);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // The capacity of 1000 only presizes the list and is no upper limit.
            List list1 = new ArrayList(1000);

            // Uses the same version lookup as loadAppConfigFile, so both methods work on the same
            // version folder.
            String s = OperationVersionMapper.getVersionNumber(appName);

            // Class-path resource name with the fixed com/seldevia/operations prefix, not
            // m_rootFolderPath; it only serves to find the jar whose entries listFiles scans.
            String s2 = "com/seldevia/operations/" + s + "/" + "app.xml";

            // The jar entry names go to addConfigFiles before the docbase list, and both calls
            // share list1 as the target.
            addConfigFiles(m_configService, listFiles(s, getResource(s2)), list1);
            addConfigFiles(m_configService, listDocbaseConfigFiles(s), list1);

            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LOAD_CONFIG_FILES_JP, this, this, appName);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(list1, point);
            }
            // The ArrayList itself is returned as the Iterable.
            return list1;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LOAD_CONFIG_FILES_JP, this, this, appName);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Scans every entry of the jar containing appXMLUrl and returns the names of files under the
     * version's config folder.
     */
    private List<String> listFiles(String version, URL appXMLUrl)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LIST_FILES_JP, this, this, version, appXMLUrl);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // Holds raw jar entry names, not full URLs.
            List configFilepaths = new ArrayList(10);
            try
            {
                // The URL is handled as text so the separator and prefixes can be added with
                // string operations.
                String s2 = appXMLUrl.toExternalForm();
                // A jar: URL needs "!" between the archive and the entry path, and a URL from the
                // VFS protocol may lack it.
                if(UrlUtil.containsVFSProtocol(appXMLUrl))
                    s2 = addJarSeparator(s2);
                URL url2;
                // When UrlUtil asks for it, the text gets a "jar:" prefix, e.g.
                // "file:/x/ops.jar!/a" becomes "jar:file:/x/ops.jar!/a".
                if(UrlUtil.shouldPrefixJARForJBoss(appXMLUrl))
                    url2 = new URL("jar:" + s2);
                else
                    url2 = new URL(s2);
                URL url3;
                // Any URL that is still not jar: is rebuilt as jar:file: from the extracted file
                // path plus everything from the first "!"; s2 must contain "!" here, or
                // substring(-1) throws and the catch below turns that into DfRuntimeException.
                if(!url2.getProtocol().equals("jar"))
                {
                    url3 = new URL("jar:file:" + UrlUtil.extractFilePath(url2) + s2.substring(s2.indexOf('!')));
                } else
                {
                    url3 = url2;
                }
                // The cast relies on url3 having the jar protocol on both branches above.
                JarURLConnection jarurlconnection = (JarURLConnection)url3.openConnection();
                // Only the archive is used from here on; the entry named after "!" is not read.
                JarFile jarfile = jarurlconnection.getJarFile();

                Enumeration entries = jarfile.entries();
                while(entries.hasMoreElements())
                {
                    JarEntry je = (JarEntry)entries.nextElement();
                    if(!je.isDirectory())
                    {
                        // An entry matches when this folder text appears anywhere in its name,
                        // e.g. root "ops/" and version "7" match both "ops/7/config/a.xml" and
                        // "lib/ops/7/config/b.xml".
                        String filePath = m_rootFolderPath + version + "/" + "config" + "/";
                        // ".xml" is also a substring test, so a name such as "a.xml.bak" passes as
                        // well.
                        if(je.getName().contains(filePath) && je.getName().contains(".xml"))
                        {
                            configFilepaths.add(je.getName());
                        }
                    }
                }
            }
            catch (Exception ioe)
            {
                // Each Exception above, including malformed URLs, I/O errors and a null appXMLUrl,
                // becomes a DfRuntimeException that keeps only the original message; Errors are
                // not caught here and pass through.
                throw new DfRuntimeException(" IO Exception while reading operations definitions from jar file "
                        + ioe.getMessage());
            }

            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LIST_FILES_JP, this, this, version, appXMLUrl);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(configFilepaths, point);
            }
            return configFilepaths;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(LIST_FILES_JP, this, this, version, appXMLUrl);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    // Inserts a "!" right after the last ".jar" when the URL has no jar entry separator yet.
    private String addJarSeparator(String url)
    {
        // Kept separately because url is reassigned below, so each advice call sees the argument
        // as it was passed.
        String originalUrl = url;
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(ADD_JAR_SEPARATOR_JP, this, this, originalUrl);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // Example: "vfs:/a.jar/b" has ".jar" at index 6, so i is 10 and the result is
            // "vfs:/a.jar!/b"; a URL that already holds "!" is returned unchanged.
            if(url.indexOf('!') < 0)
            {
                int i = url.lastIndexOf(".jar") + 4;
                url = url.substring(0, i) + "!" + url.substring(i);
            }
            String s1 = url;
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(ADD_JAR_SEPARATOR_JP, this, this, originalUrl);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(s1, point);
            }
            return s1;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(ADD_JAR_SEPARATOR_JP, this, this, originalUrl);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * Finds a class-path resource and returns the URL as resolved by UrlUtil.
     */
    private URL getResource(String path)
    {
        JoinPoint point = null;
        try
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_RESOURCE_JP, this, this, path);
                }
                aspect.ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(point);
            }
            // The thread's context class loader is tried first; the loader of this class is used
            // for threads that have none set.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) {
                cl = this.getClass().getClassLoader();
            }

            // ClassLoader.getResource returns null when the path is not found, and that null is
            // passed on to UrlUtil.resolveURL unchanged.
            URL url = cl.getResource(path);
            URL url1 = UrlUtil.resolveURL(url);
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_RESOURCE_JP, this, this, path);
                }
                aspect.ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(url1, point);
            }
            return url1;
        }
        catch (Throwable e)
        {
            if (BaseTracingAspect.ajc$if_0())
            {
                TracingAspect aspect = TracingAspect.aspectOf();
                if (point == null)
                {
                    point = Factory.makeJP(GET_RESOURCE_JP, this, this, path);
                }
                aspect.ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(e, point);
            }
            throw e;
        }
    }

    /**
     * The cast is to a type variable that is erased at run time, so any Throwable, checked or not,
     * leaves unchanged without being declared; the return type exists only so callers can write
     * throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
