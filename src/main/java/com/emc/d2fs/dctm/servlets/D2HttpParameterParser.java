package com.emc.d2fs.dctm.servlets;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.servlets.multipart.DefaultFileRenamePolicy;
import com.emc.d2fs.dctm.servlets.multipart.MultipartRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extract request and uploadFile parameter from servlets.
 */
public final class D2HttpParameterParser {
  /**
   * The logger.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(D2HttpParameterParser.class.getName());

  /** Upload file parameter name. */
  public static final String PARAM_UPLOAD_FILE = "uploadFile";

  /** Upload xml properties parameter name. */
  public static final String PARAM_UPLOAD_XML_PROPERTIES =
      "uploadXmlProperties";

  /** Upload file name parameter name. */
  public static final String PARAM_UPLOAD_FILE_NAME = "uploadFileName";

  /**
   * The context.
   */
  private final D2HttpContext m_context;

  /**
   * The servletRequest.
   */
  private final ServletRequest m_request;

  /**
   * The multiparts informations.
   */
  private MultipartRequest m_multipart;

  /** The uploaded files. */
  private final Map<String, D2UploadFile> m_uploadFiles = new HashMap<String, D2UploadFile>();


  /**
   * The cached persistent objects.
   */
  private final Map<IDfId, IDfPersistentObject> m_persistentObjects =
      new HashMap<IDfId, IDfPersistentObject>();

  /**
   * The main constructor
   *
   * @param request
   *          The http servlet request.
   */
  public D2HttpParameterParser(final ServletRequest request) {
    m_context = null;
    m_request = request;

    try {
      // IOException means the request could not be read as multipart. The parser is then left
      // null, and every lookup falls back to the plain request. Uploaded parts are written under
      // java.io.tmpdir and decoded as UTF-8.
      m_multipart = new MultipartRequest((HttpServletRequest) m_request,
          System.getProperty("java.io.tmpdir"), Integer.MAX_VALUE, "utf-8",
          new DefaultFileRenamePolicy());
    } catch (IOException e) {
      m_multipart = null;
    }
  }

  /**
   * The main constructor
   *
   * @param context
   *          the context
   */
  public D2HttpParameterParser(final D2HttpContext context) {
    m_context = context;
    m_request = context.getHttpServletRequest();

    try {
      m_multipart = new MultipartRequest((HttpServletRequest) m_request,
          System.getProperty("java.io.tmpdir"), Integer.MAX_VALUE, "utf-8",
          new DefaultFileRenamePolicy());
    } catch (IOException e) {
      m_multipart = null;
    }
  }

  /**
   * Gets all the parameter names in this parser.
   *
   * @return the parameter names
   */
  public Enumeration<?> getParameterNames() {
    Enumeration<?> result;

    // When a multipart parser exists, names come from it instead of the request. Attributes set
    // through the set methods are never listed here, so hasParameter does not see them.
    if (m_multipart == null) {
      result = m_request.getParameterNames();
    } else {
      result = m_multipart.getParameterNames();
    }

    return result;
  }

  /**
   * Indicates if the parameter name is present in this parser.
   *
   * @param name
   *          The parameter name
   * @return true if the parameter name is present in this parser
   */
  public boolean hasParameter(final String name) {
    boolean result = false;
    Enumeration<?> enumeration = getParameterNames();

    while (enumeration.hasMoreElements()) {
      String paramName = (String) enumeration.nextElement();

      if (paramName.equals(name)) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Get a persistent object from a parameter name.
   *
   * @param name
   *          The parameter name
   * @return The persistent object
   */
  public IDfPersistentObject getPersistentObjectParameter(final String name) {
    IDfPersistentObject result = null;

    IDfId objectId = getIdParameter(name, DfId.DF_NULLID);

    // Returns null when the id is absent, is not an object id, or when the parser was built from a
    // bare request and has no context to open a session.
    if ((!objectId.isNull()) && (objectId.isObjectId()) && (m_context != null)) {
      if (m_persistentObjects.containsKey(objectId)) {
        result = m_persistentObjects.get(objectId);
      } else {
        try {
          // Only successful fetches are cached. A failed fetch is logged and will be tried again
          // on the next call.
          result = m_context.getSession().getObject(objectId);
          m_persistentObjects.put(objectId, result);
        } catch (DfException e) {
          LOG.error("{}", e);
        }
      }
    }

    return result;
  }

  /**
   * Get a string from a parameter name.
   *
   * @param name
   *          The parameter name
   * @param defaultValue
   *          The default value if the string was not found
   * @return The string
   */
  public String getStringParameter(final String name,
      final String defaultValue) {
    try {
      return getStringParameter(name);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Get a character from a parameter name.
   *
   * @param name
   *          The parameter name
   * @param defaultValue
   *          The default value
   * @return The character
   */
  public char getCharParameter(final String name, final char defaultValue) {
    try {
      // An empty attribute makes charAt throw, and the default is returned in that case.
      return getStringParameter(name).charAt(0);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * Get a string from a parameter name.
   *
   * @param name
   *          The parameter name
   * @return The string
   * @throws D2HttpParameterNotFoundException
   *           if the parameter does not exist
   */
  private String getParameter(final String name)
      throws D2HttpParameterNotFoundException {
    String[] values = m_request.getParameterValues(name);

    if (values == null) {
      throw new D2HttpParameterNotFoundException(name + " not found");
    }

    // Only the first value of a repeated parameter is used, and an empty value counts as missing.
    if (values[0].length() == 0) {
      throw new D2HttpParameterNotFoundException(name + " was empty");
    }

    return values[0];
  }

  /**
   * Get a string from a parameter name.
   *
   * @param name
   *          The parameter name
   * @return The string
   * @throws D2HttpParameterNotFoundException
   *           if the parameter does not exist
   */
  public String getStringParameter(final String name)
      throws D2HttpParameterNotFoundException {
    String result;

    try {
      // Attributes are checked before request parameters, so a value stored through one of the set
      // methods overrides whatever the client sent under the same name.
      Object tmpResult = m_request.getAttribute(name);

      if (tmpResult != null) {
        result = tmpResult.toString();
      } else {
        result = getParameter(name);

        if (m_request.getCharacterEncoding() == null) {
          try {
            // With no declared request encoding the container decodes parameters as ISO-8859-1, so
            // re-encoding to those bytes and decoding as UTF-8 recovers the text the client sent.
            // For example, "é" arrives as the bytes C3 A9 and is read as "Ã©"; this turns it back
            // into "é".
            result = new String(result.getBytes("iso-8859-1"), "utf-8");
          } catch (UnsupportedEncodingException e) {
            LOG.error("{}", e);
          }
        }
      }
    } catch (D2HttpParameterNotFoundException e) {
      // A parameter that is missing from, or empty in, the plain request is looked up again in the
      // multipart body. When there is no multipart parser, not-found is thrown again.
      if (m_multipart == null) {
        throw new D2HttpParameterNotFoundException(name + " not found");
      }

      result = m_multipart.getParameter(name);

      if ((result == null) || (result.length() == 0)) {
        throw new D2HttpParameterNotFoundException(name + " not found");
      }

      if (m_request.getCharacterEncoding() == null) {
        try {
          result = new String(result.getBytes("iso-8859-1"), "utf-8");
        } catch (UnsupportedEncodingException e2) {
          LOG.error("{}", e2);
        }
      }
    }

    return result;
  }

  /**
   * Get an integer from the parameter name.
   *
   * @param name
   *          The parameter name
   * @return The integer
   * @throws D2HttpParameterNotFoundException
   *           if the parameter does not exist
   */
  public int getIntParameter(final String name)
      throws D2HttpParameterNotFoundException {
    String value = getStringParameter(name);

    // NumberFormatException from a non-numeric value propagates here. Only the overload with a
    // default catches it.
    return Integer.parseInt(value);
  }

  /**
   * Get an integer from the parameter name.
   *
   * @param name
   *          The parameter name
   * @param defaultValue
   *          The default value
   * @return The integer
   */
  public int getIntParameter(final String name, final int defaultValue) {
    int result;

    try {
      result = getIntParameter(name);
    } catch (Exception e) {
      result = defaultValue;
    }

    return result;
  }

  /**
   * Gets a list.
   *
   * @param name
   *          The name
   * @return The list
   */
  public List<String> getListParameter(final String name) {
    String value = this.getStringParameter(name, null);
    return StringUtil.split(value, "¬");
  }

  /**
   * Gets a grid.
   *
   * @param name
   *          The name
   * @return The grid.
   */
  public List getGridParameter(final String name) {
    String value = this.getStringParameter(name, null);
    // Rows are separated by ¦ and each row's cells by ¬, so "a¬b¦c" yields the rows [a, b] and
    // [c]. Each string element is replaced in place by its list of cells.
    List result = StringUtil.split(value, "¦");

    for (int i = 0; i < result.size(); i++) {
      result.set(i, StringUtil.split((String) result.get(i), "¬"));
    }

    return result;
  }

  /**
   * Sets a string list.
   *
   * @param name
   *          The name
   * @param values
   *          The values
   */
  public void setListParameter(final String name, final List<?> values) {
    // Joins with the same ¬ separator that getListParameter splits on, so the stored attribute
    // reads back as the same list.
    setStringParameter(name, ArrayUtil.join(values, "¬"));
  }

  /**
   * Get the decrypted value for the parameter name.
   *
   * @param name
   *          The parameter name
   * @return The decrypted string
   * @throws D2HttpParameterNotFoundException
   *           if the parameter does not exist
   */
  public String getDecryptParameter(final String name)
      throws D2HttpParameterNotFoundException {
    String result;

    try {
      result = XORCrypto.decrypt(getStringParameter(name), "C6");
    } catch (Exception e) {
      // If decryption throws, the raw value is returned. If the parameter is missing, the first
      // lookup's exception is caught here and this second lookup throws it again to the caller.
      result = getStringParameter(name);
    }

    return result;
  }

  /**
   * Get the decrypted value for the parameter name.
   *
   * @param name
   *          The parameter name
   * @param defaultValue
   *          The default value
   * @return The decrypted string
   */
  public String getDecryptParameter(final String name,
      final String defaultValue) {
    String result;

    try {
      // The default value is also passed through decryption. If decryption fails, the lookup runs
      // a second time and returns the raw value or the default.
      result = XORCrypto.decrypt(getStringParameter(name, defaultValue), "C6");
    } catch (Exception e) {
      result = getStringParameter(name, defaultValue);
    }

    return result;
  }

  /**
   * Get a boolean from a parameter name.
   *
   * @param name
   *          The parameter name
   * @return The boolean
   * @throws D2HttpParameterNotFoundException
   *           if the parameter does not exist
   */
  public boolean getBooleanParameter(final String name)
      throws D2HttpParameterNotFoundException, NumberFormatException {
    String value = getStringParameter(name);

    // Never throws on content: any value other than "true", ignoring case, gives false.
    return Boolean.parseBoolean(value);
  }

  /**
   * Get a boolean from a parameter name.
   *
   * @param name
   *          The parameter name
   * @param defaultValue
   *          The default value
   * @return The boolean
   */
  public boolean getBooleanParameter(final String name,
      final boolean defaultValue) {
    boolean result;

    try {
      result = getBooleanParameter(name);
    } catch (Exception e) {
      result = defaultValue;
    }

    return result;
  }

  /**
   * Get an IDfId from a parameter name.
   *
   * @param name
   *          The parameter name
   * @return The IDfId
   * @throws D2HttpParameterNotFoundException
   *           if the parameter does not exist
   */
  public IDfId getIdParameter(final String name)
      throws D2HttpParameterNotFoundException {
    IDfId result;
    Object tmpResult = m_request.getAttribute(name);

    if (tmpResult != null) {
      // An attribute under this name must hold an IDfId, as setIdParameter stores it. A String
      // stored by setStringParameter makes this cast throw ClassCastException.
      result = (IDfId) tmpResult;
    } else {
      String strId = getStringParameter(name);
      result = DfUtil.toId(strId);
    }

    return result;
  }

  /**
   * Get an IDfId from a parameter name.
   *
   * @param name
   *          The parameter name
   * @param defaultValue
   *          The default value
   * @return The IDfId
   */
  public IDfId getIdParameter(final String name, final IDfId defaultValue) {
    IDfId result;

    try {
      result = getIdParameter(name);
    } catch (D2HttpParameterNotFoundException e) {
      result = defaultValue;
    }

    return result;
  }

  /**
   * Set the value for a parameter name.
   *
   * @param name
   *          The parameter name
   * @param value
   *          The value
   */
  public void setStringParameter(final String name, final Object value) {
    // The value must be non-null, since toString is called on it.
    m_request.setAttribute(name, value.toString());
  }

  /**
   * Set the value for a parameter name.
   *
   * @param name
   *          The parameter name
   * @param value
   *          The value
   */
  public void setIntParameter(final String name, final int value) {
    // Stored as an Integer. getStringParameter reads it back through toString, so getIntParameter
    // can parse it.
    m_request.setAttribute(name, new Integer(value));
  }

  /**
   * Set the value for a parameter name.
   *
   * @param name
   *          The parameter name
   * @param value
   *          The value
   */
  public void setBooleanParameter(final String name, final boolean value) {
    m_request.setAttribute(name, new Boolean(value));
  }

  /**
   * Set the value for a parameter name.
   *
   * @param name
   *          The parameter name
   * @param value
   *          The value
   */
  public void setIdParameter(final String name, final IDfId value) {
    m_request.setAttribute(name, value);
  }

  /**
   * Set the value for a parameter name.
   *
   * @param name
   *          The parameter name
   * @param value
   *          The value
   */
  public void setParameter(final String name, final Object value) {
    m_request.setAttribute(name, value);
  }

  /**
   * Gets the file.
   *
   * @return The file
   */
  public File getUploadFile() {
    return getUploadFile(PARAM_UPLOAD_FILE, true);
  }

  /**
   * Gets the file.
   *
   * @param mustBeDeleted
   *          Delete the file at the end of the processing
   * @return The file
   */
  public File getUploadFile(boolean mustBeDeleted) {
    return getUploadFile(PARAM_UPLOAD_FILE, mustBeDeleted);
  }

  /**
   * Gets the xml properties file.
   *
   * @param mustBeDeleted
   *          Delete the file at the end of the processing
   * @return The file
   */
  public File getUploadXmlProperties(boolean mustBeDeleted) {
    return getUploadFile(PARAM_UPLOAD_XML_PROPERTIES, mustBeDeleted);
  }

  /**
   * Gets the file.
   *
   * @param paramName
   *          the final urlParameter name
   * @param mustBeDeleted
   *          Delete the file at the end of the processing
   * @return The file
   */
  public File getUploadFile(final String paramName, boolean mustBeDeleted) {
    File result = null;

    // The first request for a name fixes its mustBeDeleted flag. Later calls return the cached
    // file and ignore the flag passed in.
    if (m_uploadFiles.containsKey(paramName)) {
      D2UploadFile uploadFile = m_uploadFiles.get(paramName);
      result = uploadFile.getFile();
    } else if (m_multipart != null) {
      result = m_multipart.getFile(paramName);
      m_uploadFiles.put(paramName, new D2UploadFile(result, mustBeDeleted));
    } else {
      // Without a multipart body no file is returned. A plain parameter naming a file is only
      // logged.
      String strParamUploadFile = getStringParameter(paramName, null);
      if (strParamUploadFile != null) {
        LOG.error("This call is deprecated and disabled due to vulnerability issue", new FileNotFoundException(strParamUploadFile));
      }
    }

    return result;
  }

  /**
   * Gets the original file name with the default parameter name.
   *
   * @return The name
   */
  public String getOriginalFileName() {
    return getOriginalFileName(PARAM_UPLOAD_FILE);
  }

  /**
   * Gets the original file name for the given upload file parameter name.
   *
   * @param paramName
   *          the upload file parameter name
   *
   * @return the original file name
   */
  public String getOriginalFileName(final String paramName) {
    // The uploadFileName parameter takes precedence for every paramName. The multipart part's own
    // name is used only when that parameter is missing or empty.
    String result = getStringParameter(PARAM_UPLOAD_FILE_NAME, "");

    if ((result == null) || (result.length() == 0)) {
      if (m_multipart != null) {
        result = m_multipart.getOriginalFileName(paramName);
      }
    }

    return result;
  }

  /**
   * Deletes the uploaded files that must be deleted at the end of the request.
   */
  public void runFinalization() {
    for (Iterator<?> iterator = m_uploadFiles.values().iterator();
         iterator.hasNext();) {

      D2UploadFile uploadFile = (D2UploadFile) iterator.next();

      // Only files obtained through getUploadFile are tracked, so only those flagged for deletion
      // are removed here. This must run after the last use of those files.
      if (uploadFile.mustBeDeleted()) {
        FileUtil.deleteQuietly(uploadFile.getFile());
      }
    }
  }

  /**
   * This class contains a uploaded file.
   */
  private class D2UploadFile {
    /** The uploaded file. */
    private final File m_file;

    /** The boolean indicate if this file must be deleted at the end of the
     * request. */
    private final boolean m_mustBeDeleted;

    /**
     * The default constructor.
     * @param file The uploaded file
     * @param mustBeDeleted Indicate if this file must be deleted at the end of
     *                      the request
     */
    public D2UploadFile(final File file, final boolean mustBeDeleted) {
      m_file = file;
      m_mustBeDeleted = mustBeDeleted;
    }

    /**
     * Gets the file.
     * @return the calculated file
     */
    public File getFile() {
      return m_file;
    }

    /**
     * Gets the value of m_mustBeDeleted.
     * @return the boolean true or false
     */
    public boolean mustBeDeleted() {
      return m_mustBeDeleted;
    }
  }
}
