/* Stand-in for the D2 core library: the uniqueness configurations (d2_uniqueness_config objects: the attributes whose
   values must be unique - repeating unique_attr -, among the objects of a type - type_name, default dm_sysobject -,
   sharing a folder with the object when in_folder; a repeating attribute: sharing one of its values). The other
   versions of the object are not compared. The configuration of an object comes from the switch
   d2_documentset_switch named d2_uniqueness_config; an object without configuration is unique. */
package com.emc.d2.api.config.modules.uniqueness;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.exceptions.D2UniquenessCheckFailureException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2UniquenessConfig extends D2ModuleConfig {
    public static final String D2_UNIQUENESS_CONFIG = "d2_uniqueness_config";
    public static final String UNIQUE_ATTR = "unique_attr";
    public static final String TYPE_NAME = "type_name";
    public static final String IN_FOLDER = "in_folder";

    /** Checks the object with the configuration valid for it (none: nothing to check). */
    public static void apply(IDfSysObject sysObject) throws DfException {
        D2UniquenessConfig config = D2ConfigReader.findValidConfig(sysObject.getSession(), D2_UNIQUENESS_CONFIG,
                sysObject, D2UniquenessConfig.class);
        if (config != null) {
            config.check(sysObject);
        }
    }

    /** Checks the object with the named configuration (C6ObjectNotFoundByNameException if there is none). */
    public static void apply(IDfSysObject sysObject, String configName) throws DfException {
        D2ConfigReader.getConfig(sysObject.getSession(), D2_UNIQUENESS_CONFIG, configName, D2UniquenessConfig.class)
                .check(sysObject);
    }

    /** D2UniquenessCheckFailureException (with the duplicate's name) when another object has the same values. */
    void check(IDfSysObject sysObject) throws DfException {
        List<String> attrs = D2ConfigReader.getValues(this, UNIQUE_ATTR);
        attrs.remove("");
        if (attrs.isEmpty()) {
            return;
        }
        String type = D2ConfigReader.getString(this, TYPE_NAME);
        StringBuilder qualification = new StringBuilder(type == null || type.length() == 0 ? "dm_sysobject" : type)
                .append(" where i_chronicle_id <> ").append(D2ConfigReader.quote(sysObject.getChronicleId().getId()))
                .append(" and r_object_id <> ").append(D2ConfigReader.quote(sysObject.getObjectId().getId()));
        for (String attr : attrs) {
            if (!sysObject.hasAttr(attr)) {
                return; // the object has not all the attributes: the rule does not apply to it
            }
            if (!sysObject.isAttrRepeating(attr)) {
                qualification.append(" and ").append(attr).append(" = ").append(D2ConfigReader.quote(sysObject.getString(attr)));
                continue;
            }
            // a repeating attribute: another object sharing one of its values
            List<String> values = D2ConfigReader.getValues(sysObject, attr);
            if (values.isEmpty()) {
                return;
            }
            qualification.append(" and any ").append(attr).append(" in (");
            for (int i = 0; i < values.size(); i++) {
                qualification.append(i == 0 ? "" : ",").append(D2ConfigReader.quote(values.get(i)));
            }
            qualification.append(')');
        }
        if (D2ConfigReader.getBoolean(this, IN_FOLDER, false)) {
            int count = sysObject.getFolderIdCount();
            if (count == 0) {
                return;
            }
            qualification.append(" and (");
            for (int i = 0; i < count; i++) {
                qualification.append(i == 0 ? "" : " or ").append("any i_folder_id = ")
                        .append(D2ConfigReader.quote(sysObject.getFolderId(i).getId()));
            }
            qualification.append(')');
        }
        IDfSession session = sysObject.getSession();
        IDfPersistentObject duplicate = session.getObjectByQualification(qualification.toString());
        if (duplicate != null) {
            throw new D2UniquenessCheckFailureException(duplicate instanceof IDfSysObject
                    ? ((IDfSysObject) duplicate).getObjectName() : duplicate.getObjectId().getId());
        }
    }
}
