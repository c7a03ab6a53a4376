package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class allows to transform properties in a parameter map and to retrieve
 * them.<br>
 * 
 */
public final class ParameterParser {

	/** Logger */
	private static final Logger LOG = LoggerFactory.getLogger(ParameterParser.class.getName());

	/** Parameter for uploaded file */
	public static final String PARAM_UPLOAD_FILE = "uploadFile";
	/** Parameter for uploaded file properties */
	public static final String PARAM_UPLOAD_XML_PROPERTIES = "uploadXmlProperties";
	public static final String PARAM_UPLOAD_XML_STRING_PROPERTIES = "uploadXmlStringProperties";
	public static final String PARAM_UPLOAD_EXTRACT_STRING_PROPERTIES = "uploadExtractStringProperties";
	/** Parameter for uploaded file name */
	public static final String PARAM_UPLOAD_FILE_NAME = "uploadFileName";

	List<Attribute> params = null;
	/**
	 * Both maps are written and removed together, so they hold the same keys; the typed map may
	 * hold null when the raw value was null.
	 */
	Map<String, Object> paramMapTyped;
	Map<String, String> paramMapString;
	D2fsContext m_context;

	/** list of upload files. */
	private final Map<String, D2fsUploadFile> m_uploadFiles = new HashMap<String, D2fsUploadFile>();

	/** Persistent object to be retrieved */
	private final Map<IDfId, IDfPersistentObject> m_persistentObjects = new HashMap<IDfId, IDfPersistentObject>();

	/**
	 * Constructor.
	 * 
	 * @param parameters
	 *            the parameters
	 * @param context
	 *            the D2fs context
	 */
	public ParameterParser(List<Attribute> parameters, D2fsContext context) {
		m_context = context;

		if (parameters != null) {
			// The list is copied, so later changes by the caller are not seen; parsing happens
			// only once, in the constructor.
			params = new ArrayList<Attribute>(parameters);
		} else {
			params = new ArrayList<Attribute>();
		}

		paramMapTyped = new HashMap<String, Object>();
		paramMapString = new HashMap<String, String>();

		parseParameters();
	}

	// ----------------------------------------------------------------------------
	/**
	 * Parse the parameters.
	 */
	private void parseParameters() {
		Iterator<Attribute> it = params.iterator();
		while (it.hasNext()) {
			Attribute attribute = it.next();

			String key = attribute.getName();
			String strValue = attribute.getValue();
			Object objValue = null;

			// Ensure that the key is correct
			if ((key != null) && (key.trim().length() != 0)) {
				// Null or blank names are skipped; a repeated name keeps its last value because
				// both maps are overwritten.
				int type = attribute.getType();
				switch (type) {
				case IDfAttr.DF_BOOLEAN:
					// Only "true" or "false" in any case becomes a Boolean; "yes" or "1" stays a
					// string.
					if (Boolean.TRUE.toString().equalsIgnoreCase(strValue)
							|| Boolean.FALSE.toString().equalsIgnoreCase(strValue)) {
						objValue = Boolean.valueOf(strValue);
					}
					break;
				case IDfAttr.DF_INTEGER:
					try {
						// A null or out-of-range value, such as "3000000000", throws
						// NumberFormatException and stays a string.
						objValue = Integer.valueOf(strValue);
					} catch (NumberFormatException nfe) {
						// Do not throw exception
					}
					break;
				case IDfAttr.DF_ID:
					// "0000000000000000" means null repeating id
					if ((strValue != null) && (strValue.equals(DfId.DF_NULLID_STR) || DfId.isObjectId(strValue))) {
						// The null-id string is checked on its own, so it is stored as an id even
						// when isObjectId does not accept it.
						objValue = new DfId(strValue);
					}
					break;
				case IDfAttr.DF_TIME:
					String pattern = attribute.getFormat();
					// Without a format no time is built and the raw string is kept.
					if (pattern != null) {
						objValue = new DfTime(strValue, pattern);
					}
					break;
				case IDfAttr.DF_DOUBLE:
					try {
						// Double.valueOf throws NullPointerException on null rather than
						// NumberFormatException, hence the explicit null check.
						objValue = (strValue != null) ? Double.valueOf(strValue) : null;
					} catch (NumberFormatException nfe) {
						// Do not throw exception
					}
					break;
				}
				// A value that could not be converted, or has an unhandled type, is kept as its
				// raw string; it is null only when the raw value was null.
				if (objValue == null) {
					objValue = strValue;
				}

				paramMapTyped.put(key, objValue);
				paramMapString.put(key, strValue);
			}
		}
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the parameter list.
	 * 
	 * @return the parameter list
	 */
	public List<Attribute> getParameters() {
		List<Attribute> attributes = new ArrayList<Attribute>();
		Iterator<Map.Entry<String, Object>> it = paramMapTyped.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();

			String key = entry.getKey();
			Object objValue = entry.getValue();
			Attribute attribute = new Attribute();
			attribute.setName(key);
			if (objValue != null) {
				String strValue = null;
				// The codes set here are read back through getType() when the list is parsed
				// again, so they decide which branch rebuilds the typed value; a value of any
				// other class keeps -1.
				int type = -1;
				if (objValue instanceof Boolean) {
					type = 0;
				} else if (objValue instanceof Integer) {
					type = 1;
				} else if (objValue instanceof String) {
					type = 2;
				} else if (objValue instanceof IDfId) {
					type = 3;
				} else if (objValue instanceof IDfTime) {
					type = 4;
					IDfTime time = (IDfTime) objValue;
					// The pattern is stored as the format and also used to render the string, so
					// the value can be rebuilt with the same pattern.
					attribute.setFormat(time.getPattern());
					strValue = time.asString(time.getPattern());
				} else if (objValue instanceof Double) {
					type = 5;
				}
				if (strValue == null) {
					strValue = String.valueOf(objValue);
				}
				attribute.setType(type);
				attribute.setValue(strValue);
			}
			attributes.add(attribute);
		}
		return attributes;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the key parameters.
	 * 
	 * @return the key parameters.
	 */
	public List<String> getKeyParameters() {
		// The keys are copied into a new list, so changing it does not change the parameters.
		return new ArrayList<String>(paramMapTyped.keySet());
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get a parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @return parameter value
	 */
	public Object getParameter(String key) {
		// Try to get typed parameter
		if (paramMapTyped.containsKey(key)) {
			// The typed value wins; it may be null while the key is still present.
			return paramMapTyped.get(key);
		} else if (paramMapString.containsKey(key)) {
			return paramMapString.get(key);
		}
		return null;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Test if a parameter exists.
	 * 
	 * @param key
	 *            the parameter key
	 * @return true if the parameter exists
	 */
	public boolean hasParameter(String key) {
		// True even when the stored value is null.
		return paramMapTyped.containsKey(key);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Set a parameter.
	 * 
	 * @param key
	 *            the parameter key to set
	 * @param value
	 *            the parameter value to set
	 */
	public void setParameter(String key, Object value) {
		if (value != null) {
			paramMapTyped.put(key, value);
			paramMapString.put(key, value.toString());
		} else {
			// A null value removes the key from both maps instead of storing null.
			removeParameter(key);
		}
	}

	// ----------------------------------------------------------------------------
	/**
	 * Set a list of parameters.
	 * 
	 * @param key
	 *            the parameter key to set
	 * @param values
	 *            the list of parameters to set
	 */
	public void setListParameter(String key, List<String> values) {
		// Items are joined with the character that getListParameter splits on; an item containing
		// that character comes back as several items.
		String value = ArrayUtil.join(values, "\u00AC");
		paramMapTyped.put(key, value);
		paramMapString.put(key, value);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Remove a parameter.
	 * 
	 * @param key
	 *            the key to remove
	 */
	public void removeParameter(String key) {
		paramMapTyped.remove(key);
		paramMapString.remove(key);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get a list parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * 
	 * @return the list parameter value or empty list.
	 */
	public List<String> getListParameter(String key) {
		String returnValue = getStringParameter(key);
		// values are separated by character 172
		return (returnValue != null) ? StringUtil.split(returnValue, "\u00AC") : new ArrayList<String>();
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get a string parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @param defaultValue
	 *            the default value
	 * @return the string parameter value or default value
	 */
	public String getStringParameter(String key, String defaultValue) {
		String returnValue = getStringParameter(key);
		return (returnValue != null) ? returnValue : defaultValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get a string parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @return the string parameter value
	 */
	public String getStringParameter(String key) {
		if (paramMapString.containsKey(key)) {
			return paramMapString.get(key);
		}
		return null;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get an encrypted string parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @param defaultValue
	 *            the default value
	 * @return the string parameter value or default value
	 */
	public String getDecryptParameter(String key, String defaultValue) {
		String returnValue;
		try {
			// The default value is also passed through decryption; if decryption throws, the
			// stored value or the default is returned as it is.
			returnValue = XORCrypto.decrypt(getStringParameter(key, defaultValue), "C6");
		} catch (Exception e) {
			returnValue = getStringParameter(key, defaultValue);
		}
		return returnValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the null default encrypted string parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @return the string parameter value
	 */
	public String getDecryptParameter(String key) {
		return getDecryptParameter(key, null);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get an int parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @param defaultValue
	 *            the default value
	 * @return the string parameter value or default value
	 */
	public int getIntParameter(String key, int defaultValue) {
		Integer returnValue = getIntParameter(key);
		return (returnValue != null) ? returnValue.intValue() : defaultValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get an int parameter (null default).
	 * 
	 * @param key
	 *            the parameter key
	 * @return the integer parameter value
	 */
	public Integer getIntParameter(String key) {
		Integer returnValue = null;
		Object objValue = getParameter(key);
		// A typed Double or Boolean value gives null here; only Integer values and parsable
		// strings are returned.
		if ((objValue != null) && (objValue instanceof Integer)) {
			returnValue = (Integer) objValue;
		} else if ((objValue != null) && (objValue instanceof String)) {
			try {
				returnValue = Integer.valueOf((String) objValue);
			} catch (NumberFormatException nfe) {
				// Do not throw exception
			}
		}
		return returnValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get a boolean parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @param defaultValue
	 *            the default value
	 * @return the boolean parameter value or default value
	 */
	public boolean getBooleanParameter(String key, boolean defaultValue) {
		Boolean returnValue = getBooleanParameter(key);
		return (returnValue != null) ? returnValue.booleanValue() : defaultValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get a boolean parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @return the boolean parameter value
	 */
	public Boolean getBooleanParameter(String key) {
		Boolean returnValue = null;
		Object objValue = getParameter(key);
		if ((objValue != null) && (objValue instanceof Boolean)) {
			returnValue = (Boolean) objValue;
		} else if ((objValue != null) && (objValue instanceof String)) {
			// Any string other than a case-insensitive "true" gives false here, not null, so the
			// caller's default is not used for such values.
			returnValue = Boolean.valueOf((String) objValue);
		}
		return returnValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get an id parameter, optionally defaulting to the null id.
	 * 
	 * @param key
	 *            the parameter key
	 * @param defaultValueIsNullID
	 *            true to return the null id instead of null
	 * @return the IDfId parameter value
	 */
	public IDfId getIdParameter(String key, boolean defaultValueIsNullID) {
		IDfId returnValue = getIdParameter(key);
		// && binds before ?:, so the null id is returned only when the flag is set and no id was
		// found.
		return defaultValueIsNullID && (returnValue == null) ? DfId.DF_NULLID : returnValue;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get an id parameter.
	 * 
	 * @param key
	 *            the parameter key
	 * @return the IDfId parameter value
	 */
	public IDfId getIdParameter(String key) {
		IDfId returnValue = null;

		Object objectValue = getParameter(key);
		if ((objectValue != null) && (objectValue instanceof IDfId)) {
			returnValue = (IDfId) objectValue;
		} else if ((objectValue != null) && (objectValue instanceof String)
				&& DfId.isObjectId((String) objectValue)) {
			// A string that is not an object id gives null.
			returnValue = new DfId((String) objectValue);
		}
		return returnValue;
	}

	/**
	 * Gets the remote object.
	 * 
	 * @param name
	 *            the name of the argument.
	 * 
	 * @return the remote object.
	 */
	public IDfPersistentObject getPersistentObjectParameter(String name) {
		IDfPersistentObject result = null;
		// The null-id default guarantees a non-null id, so isNull can be called safely.
		IDfId objectId = getIdParameter(name, true);
		if (!objectId.isNull() && objectId.isObjectId()) {
			// Fetched objects are cached per id for the life of this parser.
			if (m_persistentObjects.containsKey(objectId)) {
				result = m_persistentObjects.get(objectId);
			} else if (m_context != null) {
				try {
					result = m_context.getObject(objectId.getId());
					// Only a fetch that does not throw is cached; a failed fetch is tried again on
					// the next call.
					m_persistentObjects.put(objectId, result);
				} catch (DfException e) {
					// Errors are logged and null is returned.
					LOG.error("{}", e);
				} catch (D2fsException e) {
					LOG.error("{}", e);
				}
			}
		}
		return result;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the temporary upload file.
	 * 
	 * @return the temporary upload file
	 */
	public File getUploadFile() {
		// The default upload file is deleted at finalization.
		return getUploadFile(PARAM_UPLOAD_FILE, true);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the temporary upload file.
	 * 
	 * @param mustBeDeleted
	 *            the flag to delete after call
	 * @return the temporary upload file
	 */
	public File getUploadFile(boolean mustBeDeleted) {
		return getUploadFile(PARAM_UPLOAD_FILE, mustBeDeleted);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the temporary upload XML property file.
	 * 
	 * @param mustBeDeleted
	 *            the flag to delete after call
	 * @return the temporary upload file
	 */
	public File getUploadXmlProperties(boolean mustBeDeleted) {
		return getUploadFile(PARAM_UPLOAD_XML_PROPERTIES, mustBeDeleted);
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get an upload file.
	 * 
	 * @param paramName
	 *            the parameter name
	 * @param mustBeDeleted
	 *            the flag to delete after call
	 * @return the temporary upload file
	 */
	public File getUploadFile(String paramName, boolean mustBeDeleted) {
		File result = null;

		// The delete flag is fixed by the first call for a given name; later calls reuse the
		// cached entry and ignore their own mustBeDeleted argument.
		if (m_uploadFiles.containsKey(paramName)) {
			D2fsUploadFile uploadFile = m_uploadFiles.get(paramName);
			result = uploadFile.getFile();
		} else {
			String strParamUploadFile = getStringParameter(paramName, null);
			if (strParamUploadFile != null) {
				result = new File(strParamUploadFile);
				m_uploadFiles.put(paramName, new D2fsUploadFile(result, mustBeDeleted));
			}
		}
		return result;
	}

	// ----------------------------------------------------------------------------
	/**
	 * Get the original file name to import.
	 * 
	 * @return the original file name to import
	 */
	public String getOriginalFileName() {
		// An empty string, not null, is returned when no name was given.
		return getStringParameter(PARAM_UPLOAD_FILE_NAME, "");
	}

	// ----------------------------------------------------------------------------
	/**
	 * Final cleaning operation.
	 */
	public void runFinalization() {
		Iterator<D2fsUploadFile> iterator = m_uploadFiles.values().iterator();
		while (iterator.hasNext()) {
			D2fsUploadFile uploadFile = iterator.next();
			// Only files already requested through getUploadFile are known here; an upload
			// parameter never read is not deleted.
			if (uploadFile.mustBeDeleted()) {
				FileUtil.deleteQuietly(uploadFile.getFile());
			}
		}
	}

	// ----------------------------------------------------------------------------
	/**
	 * This class implements an upload file.
	 * 
	 */
	private class D2fsUploadFile {
		/** internal file */
		private final File m_file;
		/** flags to delete after calling */
		private final boolean m_mustBeDeleted;

		/**
		 * Constructor of the D2fs upload file.
		 * 
		 * @param file
		 *            the file to be uploaded
		 * @param mustBeDeleted
		 *            the flags to delete after calling
		 */
		public D2fsUploadFile(File file, boolean mustBeDeleted) {
			m_file = file;
			m_mustBeDeleted = mustBeDeleted;
		}

		// ----------------------------------------------------------------------------
		/**
		 * Get the upload file
		 * 
		 * @return the upload file.
		 */
		public File getFile() {
			return m_file;
		}

		// ----------------------------------------------------------------------------
		/**
		 * Test if the file must be deleted after using.
		 * 
		 * @return true if yes,
		 */
		public boolean mustBeDeleted() {
			return m_mustBeDeleted;
		}
	}
}
