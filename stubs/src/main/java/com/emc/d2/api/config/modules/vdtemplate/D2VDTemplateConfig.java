/* Stand-in for the D2 core library: the class DFC serves the d2_vdtemplate_config objects with; the configurations of
   a virtual document template come from the switch d2_documentset_switch named d2_vdtemplate_config. A configuration
   marked under_construction is being reworked by its administrators: its template documents may not be checked out
   or in meanwhile. Applied in the background, the work runs on a thread of its own with a private session of the
   user (failures are logged). */
package com.emc.d2.api.config.modules.vdtemplate;

import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class D2VDTemplateConfig extends D2ModuleConfig implements ID2VDTemplateConfig {
    private static final Logger LOG = Logger.getLogger(D2VDTemplateConfig.class.getName());

    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2VDTemplateConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_VDTEMPLATE_CONFIG, name, ID2VDTemplateConfig.class);
    }

    /** The configurations valid for the template document and the user of its session. */
    public static List<ID2VDTemplateConfig> getInstancesForObject(IDfSysObject sysObject) throws DfException {
        IDfSession session = sysObject.getSession();
        List<ID2VDTemplateConfig> result = new ArrayList<ID2VDTemplateConfig>();
        for (String name : D2ConfigReader.findValidConfigNames(session, D2_VDTEMPLATE_CONFIG, sysObject)) {
            if (D2ConfigReader.getByName(session, D2_VDTEMPLATE_CONFIG, name) != null) {
                result.add(D2ConfigReader.getConfig(session, D2_VDTEMPLATE_CONFIG, name, ID2VDTemplateConfig.class));
            }
        }
        return result;
    }

    /** The components of the virtual document (sysobjects: the versions their bindings select), in order. */
    public static List<IDfSysObject> getVDChildren(IDfSysObject sysObject) throws DfException {
        return D2VDUtil.getComponents(sysObject);
    }

    public String getLabelValue(String locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    /** Whether one of the configurations valid for the template document is under construction. */
    public static boolean isUnderConstruction(IDfSysObject sysObject) throws DfException {
        for (ID2VDTemplateConfig config : getInstancesForObject(sysObject)) {
            if (config instanceof D2VDTemplateConfig
                    && D2ConfigReader.getBoolean((D2VDTemplateConfig) config, UNDER_CONSTRUCTION, false)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAsynchronous() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_ASYNCHRONOUS, false);
    }

    private boolean isReferenceMode() throws DfException {
        return "reference".equalsIgnoreCase(D2ConfigReader.getString(this, COPY_MODE));
    }

    public List<IDfId> apply(IDfSysObject sysObject, IDfSysObject vdTemplate, boolean asynchronous) throws DfException {
        List<IDfSysObject> templates = getVDChildren(vdTemplate);
        if (sysObject.getObjectId().equals(vdTemplate.getObjectId()) && !isReferenceMode()) {
            // a virtual document made of the template components: they give way to their copies
            for (String[] row : D2ConfigReader.select(sysObject.getSession(), "select r_object_id from dmr_containment"
                + " where parent_id = '" + sysObject.getObjectId() + "'", "r_object_id")) {
                sysObject.getSession().getObject(new DfId(row[0])).destroy();
            }
        }
        return apply(sysObject, templates, Integer.MAX_VALUE - 1, asynchronous);
    }

    public List<IDfId> apply(IDfSysObject sysObject, List<?> templates, final int afterIndex, boolean asynchronous)
            throws DfException {
        final List<IDfId> templateIds = new ArrayList<IDfId>();
        for (Object template : templates) {
            if (template instanceof IDfSysObject) {
                templateIds.add(((IDfSysObject) template).getObjectId());
            }
        }
        if (!asynchronous) {
            return applyNow(sysObject, templateIds, afterIndex);
        }
        final IDfSession privateSession = D2Session.getPrivateSession(sysObject.getSession());
        final IDfId targetId = sysObject.getObjectId();
        final String name = getObjectName();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    ID2VDTemplateConfig config = getInstanceByName(privateSession, name);
                    ((D2VDTemplateConfig) config).applyNow((IDfSysObject) privateSession.getObject(targetId),
                        templateIds, afterIndex);
                } catch (Throwable e) {
                    LOG.log(Level.WARNING, "The virtual document template " + name + " could not be applied to "
                        + targetId, e);
                } finally {
                    privateSession.getSessionManager().release(privateSession);
                }
            }
        }, "D2VDTemplateConfig " + name);
        thread.setDaemon(true);
        thread.start();
        return Collections.emptyList();
    }

    /** The work of apply, in the session of the virtual document. */
    List<IDfId> applyNow(IDfSysObject sysObject, List<IDfId> templateIds, int afterIndex) throws DfException {
        IDfSession session = sysObject.getSession();
        boolean reference = isReferenceMode();
        String folderId = sysObject.getFolderIdCount() > 0 ? sysObject.getFolderId(0).getId() : null;
        List<IDfSysObject> components = new ArrayList<IDfSysObject>();
        List<IDfId> result = new ArrayList<IDfId>();
        for (IDfId templateId : templateIds) {
            IDfSysObject template = (IDfSysObject) session.getObject(templateId);
            if (D2VDUtil.isCyclicRedundancy(sysObject, template)) {
                throw new DfException("D2_VDTEMPLATE_E_CYCLE", template.getObjectName() + " cannot be a component of "
                    + sysObject.getObjectName() + ": it would contain itself", null, null);
            }
            IDfSysObject component = reference ? template : copy(template, folderId, new HashSet<String>());
            components.add(component);
            result.add(component.getObjectId());
        }
        if (!components.isEmpty()) {
            D2VDUtil.insertComponents(sysObject, components, Math.min(afterIndex, getVDChildren(sysObject).size() - 1));
        }
        return result;
    }

    /** A copy of the template (not a template) filed in the folder, its components copied too. */
    private static IDfSysObject copy(IDfSysObject template, String folderId, Set<String> path) throws DfException {
        IDfSession session = template.getSession();
        IDfSysObject copy = (IDfSysObject) session.getObject(template.saveAsNew(false));
        if (folderId != null) {
            for (int i = copy.getFolderIdCount() - 1; i >= 0; i--) {
                copy.unlink(copy.getFolderId(i).getId());
            }
            copy.link(folderId);
        }
        if (copy.hasAttr("a_is_template")) {
            copy.setBoolean("a_is_template", false);
        }
        copy.save();
        List<IDfSysObject> children = D2VDUtil.getComponents(template);
        if (!children.isEmpty() && path.add(template.getChronicleId().getId())) {
            for (String[] row : D2ConfigReader.select(session, "select r_object_id from dmr_containment where parent_id = '"
                + copy.getObjectId() + "'", "r_object_id")) {
                IDfPersistentObject link = session.getObject(new DfId(row[0]));
                link.destroy();
            }
            List<IDfSysObject> childCopies = new ArrayList<IDfSysObject>();
            for (IDfSysObject child : children) {
                childCopies.add(path.contains(child.getChronicleId().getId()) ? child : copy(child, folderId, path));
            }
            D2VDUtil.insertComponents(copy, childCopies, -1);
            path.remove(template.getChronicleId().getId());
        }
        return copy;
    }
}
