/*
 * Lists and applies document templates for a repository object. getTemplates resolves the object
 * from the context and finds its valid template configuration. It then either walks the configured
 * template names, filtered by DQL conditions, or runs a configured query, and turns each hit into
 * a Template with a thumbnail preview URL through the two createTemplate helpers. setTemplate
 * binds a chosen template's content to the object, and isNoContentAuthorized reports whether the
 * configuration lets the object stay without content. Each public method casts the given Context
 * to D2fsContext and uses the session injected through @InjectSession.
 */
package com.emc.d2fs.dctm.web.services.template;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2Template;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.thumbnails.D2ThumbnailsService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITemplateService;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the main implementation for <code>ITemplateService</code>. It
 * injects the session using the <code>InjectSession</code> annotation.
 */
public class D2TemplateService extends D2fsAbstractService implements ITemplateService {

    /** The thumbnail service used to build preview URLs */
    private final IThumbnailsService thumbnailService = new D2ThumbnailsService();


    /**
     * Builds a Template from a template looked up by name in the session. The description stays
     * null, and the preview URL comes from the thumbnail service, keyed by the template's object
     * id.
     */
    private Template createTemplate(D2fsContext context, String templateName) throws Exception {
        IDfSession session = context.getSession();
        ID2Template template = D2Template.getInstanceByName(session, templateName);
        Template ret = new Template();
        String templateId = template.getObjectId().getId();
        ret.setId(templateId);
        ret.setLabel(templateName);
        ret.setDescription(null);
        ret.setPreviewMime(template.getContentType());
        ret.setPreviewUrl(thumbnailService.getThumbnailUrl(context, templateId));
        return ret;
    }

    /**
     * Builds a Template from values already read from a query row, so the only extra call is the
     * thumbnail URL lookup by id.
     */
    private Template createTemplate(D2fsContext context, String id, String name, String description, String mime)
            throws Exception {
        Template ret = new Template();
        ret.setId(id);
        ret.setLabel(name);
        ret.setDescription(description);
        ret.setPreviewMime(mime);
        ret.setPreviewUrl(thumbnailService.getThumbnailUrl(context, id));
        return ret;
    }

    /**
     * Returns false without changes for a null name or a folder. In list selection mode the
     * argument is looked up as a template name; otherwise it is passed to getObject like an object
     * id. Any exception, including a failed cast, is wrapped in D2fsException.
     */
    @InjectSession
    @Override
    public boolean setTemplate(Context context, String id, String templateName) throws D2fsException {
        try {
            final D2fsContext ctx = (D2fsContext) context;
            final IDfSession session = ctx.getSession();
            if (templateName == null) {
                return false;
            }
            final IDfSysObject sysObject = (IDfSysObject) ctx.getObject(id);
            if (sysObject instanceof IDfFolder) {
                return false;
            }
            final ID2TemplateConfig p = D2TemplateConfig.findValidConfig(sysObject);
            boolean ok = false;
            IDfSysObject template = null;
            if (p.isListSelectionMode()) {
                template = (IDfSysObject) D2Template.getInstanceByName(session, templateName);
            } else {
                template = (IDfSysObject) ctx.getObject(templateName);
            }

            // Content is bound only when the template has a content id. Page 0 of the template
            // goes to page 0 of the object, which is then saved with saveLock. Only this branch
            // makes the method return true.
            if (template.getContentsId().isNull() == false) {
                sysObject.bindFile(0, template.getObjectId(), 0);
                sysObject.saveLock();
                ok = true;
            }
            // The audit event is written even when nothing was bound. It records the template's
            // name and its first version label.
            D2AuditConfig.apply(sysObject, "d2_set_template", template.getObjectName(), template.getVersionLabel(0), null, null, null);
            return ok;
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    /**
     * When an id is given, it is stored as the "id" parameter so that getFirstObject resolves it.
     * Otherwise the object already selected in the context is used. A missing object, a folder, or
     * an object without a valid configuration yields true.
     */
    @InjectSession
    @Override
    public boolean isNoContentAuthorized(Context context, String id) throws D2fsException {
        try {
            final D2fsContext ix = (D2fsContext) context;
            if (id != null) {
                ix.getParameterParser().setParameter("id", id);
            }
            final IDfSysObject sysObject = (IDfSysObject) ix.getFirstObject();
            if (sysObject == null || sysObject instanceof IDfFolder) {
                return true;
            }
            final ID2TemplateConfig p = D2TemplateConfig.findValidConfig(sysObject);
            if (p == null) {
                return true;
            }
            return p.isNoContentAuthorized();
        } catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    /**
     * Returns the templates offered for the object, as resolved through the "id" parameter like
     * isNoContentAuthorized. Folders and objects without a valid configuration get an empty list.
     */
    @SuppressWarnings("unchecked")
    @InjectSession
    @Override
    public List<Template> getTemplates(Context context, String id) throws Exception {
        final D2fsContext ix = (D2fsContext) context;
        if (id != null) {
            ix.getParameterParser().setParameter("id", id);
        }
        final List<Template> ret = new ArrayList<Template>();
        final IDfSysObject sysObject = (IDfSysObject) ix.getFirstObject();
        // A missing object is reported as a ConfigurationConsistencyException warning whose
        // argument is the localized "template" label from the TemplateDialog bundle.
        if (sysObject == null) {
            D2fsExceptionManager.throwD2WarningException(ix, "ConfigurationConsistencyException", new String[] { ix.getDialogBundle("TemplateDialog").getString("template", "template") });
        }
        if ((sysObject instanceof IDfFolder)) {
            return ret;
        }
        final ID2TemplateConfig p = D2TemplateConfig.findValidConfig(sysObject);
        if (p == null) {
            return ret;
        }
        final boolean isNoContentAuthorized = p.isNoContentAuthorized();
        final IDfSession session = ix.getSession();
        if (p.isListSelectionMode()) {
            final int count = p.getTemplateCount();
            // No configured names gives an empty list when no-content is allowed, and an
            // errorCoherent failure otherwise.
            if (count == 0) {
                if (isNoContentAuthorized) {
                    return ret;
                }
                D2fsExceptionManager.throwD2FailureException(ix, "errorCoherent", null);
            }
            String condition = null;
            StringBuilder qual = new StringBuilder();
            // With a single template and content required, a non-empty condition must hold for
            // this very object. For example, type my_doc with condition status='draft' gives the
            // qualification "my_doc where status='draft' and r_object_id ='<object id>'".
            if (count == 1 && isNoContentAuthorized == false) {
                condition = p.getTemplateCondition(0);
                if (condition != null && condition.length() != 0) {
                    qual.append(sysObject.getTypeName());
                    qual.append(" where ");
                    qual.append(condition);
                    qual.append(" and r_object_id ='");
                    qual.append(sysObject.getObjectId());
                    qual.append("'");
                    try {
                        // The qualification can only return this object's id. Any other id, or a
                        // DfException, is reported as an error_coherent failure instead of
                        // offering the template.
                        IDfId objId = session.getIdByQualification(qual.toString());
                        if (objId.equals(sysObject.getObjectId())) {
                            ret.add(this.createTemplate(ix, p.getTemplateName(0)));
                            return ret;
                        }
                        D2fsExceptionManager.throwD2FailureException(ix, "error_coherent", null);
                    } catch (DfException dfe) {
                        D2fsExceptionManager.throwD2FailureException(ix, "error_coherent", null);
                    }
                }
                // Reached when the single template has no condition, so it is offered
                // unconditionally.
                ret.add(this.createTemplate(ix, p.getTemplateName(0)));
            } else {
                // With several templates, or when no-content is allowed, each template is kept if
                // its condition is empty or matches this object. A DfException on a condition only
                // drops that template.
                Template template = null;
                for (int i = 0; i < count; i++) {
                    String name = p.getTemplateName(i);
                    condition = p.getTemplateCondition(i);
                    if (condition == null || condition.length() == 0) {
                        template = this.createTemplate(ix, name);
                        ret.add(template);
                    } else {
                        qual.setLength(0);
                        qual.append(sysObject.getTypeName());
                        qual.append(" where ");
                        qual.append(condition);
                        qual.append(" and r_object_id ='");
                        qual.append(sysObject.getObjectId());
                        qual.append("'");
                        try {
                            IDfId objId = session.getIdByQualification(qual.toString());
                            if (objId.equals(sysObject.getObjectId())) {
                                template = this.createTemplate(ix, name);
                                ret.add(template);
                            }
                        } catch (DfException e) {
                            // ignore
                        }
                    }
                }
                // For example, with three configured templates of which one matches and content
                // required, the one-element list is returned. An empty result fails unless
                // no-content is allowed. Every other case also ends at the final return of the
                // same list.
                int sz = ret.size();
                if (sz == 0) {
                    if (isNoContentAuthorized) {
                        return ret;
                    }
                    D2fsExceptionManager.throwD2FailureException(ix, "error_coherent", null);
                } else if (sz == 1 && template != null && isNoContentAuthorized == false) {
                    return ret;
                }
            }
        } else {
            // Query mode treats the configured query, after dollar items are replaced from the
            // object's attributes, as the FROM clause. For example, "dm_document where
            // folder('/Templates')" becomes "select object_name, r_object_id, subject,
            // a_content_type from dm_document where folder('/Templates') order by 1", sorted by
            // name.
            String query = p.getTemplateQuery();
            query = D2DollarReplace.getStringForDql(query, sysObject);
            IDfQuery dql = new DfQuery();
            IDfCollection cls = null;
            StringBuilder qual = new StringBuilder(128);
            qual.append("select object_name, r_object_id, subject, a_content_type from ");
            qual.append(query);
            qual.append(" order by 1");
            try {
                dql.setDQL(qual.toString());
                cls = dql.execute(session, IDfQuery.DF_READ_QUERY);
                Template template = null;
                // Each row becomes a template, with subject as the description and a_content_type
                // as the preview MIME type.
                while (cls.next()) {
                    final String objectId = cls.getString(DfDocbaseConstants.R_OBJECT_ID);
                    final String name = cls.getString(DfDocbaseConstants.OBJECT_NAME);
                    final String descr = cls.getString("subject");
                    final String qspec = cls.getString("a_content_type");
                    template = this.createTemplate(ix, objectId, name, descr, qspec);
                    ret.add(template);
                }
                int sz = ret.size();
                if (sz == 0) {
                    if (isNoContentAuthorized) {
                        return ret;
                    }
                    D2fsExceptionManager.throwD2FailureException(ix, "error_coherent", null);
                } else if (sz == 1 && template != null
                        && isNoContentAuthorized == false) {
                    return ret;
                }
            } finally {
                // The collection is closed even when the query or a createTemplate call throws.
                if (cls != null) {
                    cls.close();
                }

            }
        }
        return ret;
    }
}
