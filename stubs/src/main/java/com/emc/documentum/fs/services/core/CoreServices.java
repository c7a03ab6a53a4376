/* Stand-in for the DFS (Documentum Foundation Services) core services, internal: what the local object and version
   control services share: the session of an identity (from the DFC session manager of the call's service context),
   reading an object as a data object, writing properties and the primary content to an object. Contents are handed
   over as local files; only the primary content of an object is stored by the DFC stand-in, so only it is served. */
package com.emc.documentum.fs.services.core;

import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentityType;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.content.FileContent;
import com.emc.documentum.fs.datamodel.core.content.RenditionType;
import com.emc.documentum.fs.datamodel.core.profiles.ContentProfile;
import com.emc.documentum.fs.datamodel.core.profiles.FormatFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PageFilter;
import com.emc.documentum.fs.datamodel.core.profiles.PropertyFilterMode;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.datamodel.core.properties.StringArrayProperty;
import com.emc.documentum.fs.rt.context.DfcSessionManager;
import com.emc.documentum.fs.rt.impl.ResourceLookupException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CoreServices {
    private CoreServices() {
    }

    static IDfSessionManager sessionManager() throws CoreServiceException {
        try {
            return DfcSessionManager.getSessionManager();
        } catch (ResourceLookupException e) {
            throw new CoreServiceException(e.getMessage(), e);
        }
    }

    static IDfSession session(IDfSessionManager manager, ObjectIdentity<?> identity) throws CoreServiceException {
        try {
            return manager.getSession(identity.getRepositoryName());
        } catch (DfException e) {
            throw new CoreServiceException("Cannot open a session on " + identity.getRepositoryName() + ": "
                + e.getMessage(), e);
        }
    }

    /** The object named by the identity; a CoreServiceException when there is none. */
    static IDfPersistentObject object(IDfSession session, ObjectIdentity<?> identity) throws CoreServiceException {
        IDfPersistentObject result = null;
        try {
            if (ObjectIdentityType.OBJECT_ID.equals(identity.getType())) {
                result = session.getObject(new DfId(identity.getValueAsString()));
            } else if (ObjectIdentityType.QUALIFICATION.equals(identity.getType())) {
                result = session.getObjectByQualification(identity.getValueAsString());
            } else if (ObjectIdentityType.OBJECT_PATH.equals(identity.getType())) {
                result = session.getObjectByPath(identity.getValueAsString());
            }
        } catch (DfException e) {
            throw new CoreServiceException("Cannot get the object " + identity + ": " + e.getMessage(), e);
        }
        if (result == null) {
            throw new CoreServiceException("No object " + identity);
        }
        return result;
    }

    /** The object as a data object: its properties (unless the property profile says NONE) and the content the
        content profile asks (none when that content is not available). */
    static DataObject read(IDfPersistentObject object, ObjectIdentity<?> identity, OperationOptions options)
        throws DfException {
        DataObject result = new DataObject(identity, object.getType().getName());
        if (options == null || options.getPropertyProfile() == null
                || options.getPropertyProfile().getFilterMode() != PropertyFilterMode.NONE) {
            PropertySet properties = new PropertySet();
            for (int i = 0; i < object.getAttrCount(); i++) {
                String name = object.getAttr(i).getName();
                if (object.isAttrRepeating(name)) {
                    List<String> values = new ArrayList<String>();
                    for (int v = 0; v < object.getValueCount(name); v++) {
                        values.add(object.getRepeatingString(name, v));
                    }
                    properties.set(name, values);
                } else {
                    properties.set(name, object.getString(name));
                }
            }
            result.setProperties(properties);
        }
        ContentProfile profile = options == null ? null : options.getContentProfile();
        if (object instanceof IDfSysObject && (profile == null || profile.getFormatFilter() != FormatFilter.NONE)) {
            IDfSysObject sysObject = (IDfSysObject) object;
            String primary = sysObject.getContentType();
            String format = profile != null && profile.getFormatFilter() == FormatFilter.SPECIFIED
                && profile.getFormat() != null && profile.getFormat().length() > 0 ? profile.getFormat() : primary;
            int page = profile != null && profile.getPageFilter() == PageFilter.SPECIFIED ? profile.getPageNumber() : 0;
            String modifier = profile == null || profile.getPageModifier() == null ? "" : profile.getPageModifier();
            if (!sysObject.getContentsId().isNull() && format.equals(primary) && page == 0 && modifier.length() == 0) {
                result.getContents().add(new FileContent(sysObject.getFile(null), format));
            }
        }
        return result;
    }

    /** Writes the properties of the data object (attributes of the object; the server's r_/i_ attributes are left
        alone). Repeating attributes take the values of the property (its text split on U+00AC when it is not a
        repeating property). */
    static void writeProperties(IDfPersistentObject object, PropertySet properties) throws DfException {
        if (properties == null) {
            return;
        }
        for (Property property : properties) {
            String name = property.getName();
            if (!object.hasAttr(name) || name.startsWith("r_") || name.startsWith("i_")) {
                continue;
            }
            String text = property.getValueAsString();
            if (object.isAttrRepeating(name)) {
                List<String> values = property instanceof StringArrayProperty
                    ? ((StringArrayProperty) property).getValuesAsList()
                    : text == null || text.length() == 0 ? new ArrayList<String>()
                    : Arrays.asList(text.split(StringArrayProperty.SEPARATOR, -1));
                object.removeAll(name);
                for (String value : values) {
                    object.appendValue(name, new DfValue(value));
                }
            } else {
                object.setValue(name, new DfValue(text == null ? "" : text));
            }
        }
    }

    /** Sets the primary content given among the contents (the first PRIMARY one with a file); a client rendition
        cannot be stored by the DFC stand-in: CoreServiceException. */
    static void writeContents(IDfSysObject sysObject, List<Content> contents) throws DfException, CoreServiceException {
        if (contents == null) {
            return;
        }
        for (Content content : contents) {
            if (content.getRenditionType() != RenditionType.PRIMARY) {
                throw new CoreServiceException("Renditions cannot be stored here: only the primary content of "
                    + sysObject.getObjectId() + " can be set (" + content.getFormat() + ")");
            }
            File file = content.getAsFile();
            if (file == null) {
                throw new CoreServiceException("The content in " + content.getFormat() + " has no data");
            }
            if (content.getFormat() != null && content.getFormat().length() > 0) {
                sysObject.setContentType(content.getFormat());
            }
            sysObject.setFile(file.getPath());
        }
    }
}
