/*
 * Serves the document-creation dialog. It runs the property-creation and template-setting actions,
 * and decides whether a creation profile applies or empty content is allowed. It also lists the
 * templates offered for an object, sizes the creation dialog, and inspects or strips mail
 * attachments. Public methods cast the incoming Context to D2fsContext, which carries the session
 * and the request parameters. Methods that receive an id or attribute list write it into that
 * context first, so getFirstObject and the actions read it from there. Without a forced name,
 * isNoCreationProfile and getUIMaxSize resolve creation configs in the same three-step order.
 */
package com.emc.d2fs.dctm.web.services.create;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.javamail.MailMessage;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.D2CreateValueConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.config.modules.extendedcreate.D2ExtendedCreateConfig;
import com.emc.d2.api.config.modules.extendedcreate.ID2ExtendedCreateConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2Template;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.actions.create.SetTemplate;
import com.emc.d2fs.dctm.actions.property.Create;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.document.D2LinkedDocumentService;
import com.emc.d2fs.dctm.web.services.locate.D2LocateService;
import com.emc.d2fs.dctm.web.services.thumbnails.D2ThumbnailsService;
import com.emc.d2fs.interfaces.ICreationService;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class D2CreationService extends D2fsAbstractService implements ICreationService {

    /**
     * Shared by both createTemplate overloads to turn a template object id into its preview URL;
     * one instance lives as long as this service.
     */
    private final IThumbnailsService thumbnailService = new D2ThumbnailsService();

    /**
     * Replaces the context's parameter parser with the given attributes before running Create,
     * because the action reads its input from the context rather than from arguments; the action's
     * result is returned in its string form.
     */
    @InjectSession
    public String createProperties(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;
        d2fsContext.setParameterParser(parameters);

        Create action = new Create();
        Object value = action.executeAction(d2fsContext);

        return value.toString();
    }

    /**
     * Same pattern as createProperties, but runs SetTemplate on the parameters installed in the
     * context.
     */
    @InjectSession
    public String setTemplate(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;
        d2fsContext.setParameterParser(parameters);

        SetTemplate action = new SetTemplate();
        Object value = action.executeAction(d2fsContext);

        return value.toString();
    }

    /**
     * Answers false only when a valid template config exists for the object and forbids empty
     * content; no resolved object, a folder, or no config all answer true.
     */
    @InjectSession
    public boolean isNoContentAuthorized(Context context, String id) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;
        // A null id keeps whatever id the context already holds, so getFirstObject resolves the
        // object from the earlier request parameters.
        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        IDfSysObject object = (IDfSysObject)d2fsContext.getFirstObject();
        if ((object == null) || (object instanceof IDfFolder)) {
            return true;
        }

        ID2TemplateConfig templateConfig = D2TemplateConfig.findValidConfig(object);
        if (templateConfig != null) {
            return templateConfig.isNoContentAuthorized();
        }

        return true;
    }

    /**
     * Returns true only when neither a create config nor an extended create config applies. When
     * create_config is given, the named config is added directly, so the answer is false unless
     * the lookup throws, and that exception propagates to the caller.
     */
    @InjectSession
    public boolean isNoCreationProfile(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;
        d2fsContext.setParameterParser(parameters);

        String contentId = d2fsContext.getParameterParser().getStringParameter("contentId");

        IDfSession session = d2fsContext.getSession();

        List<ID2CreateConfig> configs = new ArrayList<ID2CreateConfig>();
        List<ID2ExtendedCreateConfig> configsExtended = new ArrayList<ID2ExtendedCreateConfig>();

        String forcedCreateConfig = d2fsContext.getParameterParser().getStringParameter("create_config", null);
        String mode = d2fsContext.getParameterParser().getStringParameter("mode", null);

        // Without a forced name, resolution falls back in three steps. First come create configs
        // for the objects located from a valid contentId, then extended configs matched on that
        // id, then create configs chosen by mode alone.
        if (forcedCreateConfig == null) {
            List<String> objectsId = null;

            // The locate step runs only for a well-formed object id other than the literal
            // excluded here; otherwise configs stays empty and the next step runs.
            if ((contentId != null) && (DfId.isObjectId(contentId)) && (!"0000000000000000".equals(contentId))) {
                D2LocateService locateService = new D2LocateService();
                objectsId = locateService.locateById(d2fsContext, contentId, true);
                configs = D2CreateConfig.findValidConfigs(session, mode, objectsId);
            }

            if (configs.isEmpty()) {
                // An absent or malformed contentId becomes the null id, and objectsId is still
                // null when the locate step was skipped.
                IDfId id = ((contentId != null) && (DfId.isObjectId(contentId))) ? new DfId(contentId) : DfId.DF_NULLID;

                configsExtended = D2ExtendedCreateConfig.findValidConfigs(session, mode, id, objectsId);
                if (configsExtended.isEmpty()) {
                    configs = D2CreateConfig.findValidConfigs(session, mode);
                }
            }
        } else {
            ID2CreateConfig d2Config = D2CreateConfig.getInstanceByName(session, forcedCreateConfig);
            configs.add(d2Config);
        }

        return (configs.isEmpty()) && (configsExtended.isEmpty());
    }

    @InjectSession
    public List<Template> getTemplates(Context context, String id) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;

        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        List<Template> templates = new ArrayList<Template>();

        IDfSysObject object = (IDfSysObject)d2fsContext.getFirstObject();
        // A missing object raises a warning whose argument is the template dialog's label text;
        // folders are never offered templates.
        if (object == null) {
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "ConfigurationConsistencyException", new String[] { d2fsContext
                    .getDialogBundle("TemplateDialog").getString("template", "template") });
        }

        if ((object instanceof IDfFolder)) {
            return templates;
        }

        ID2TemplateConfig templateConfig = D2TemplateConfig.findValidConfig(object);
        if (templateConfig == null) {
            return templates;
        }

        // Empty content being authorized decides, in both modes, whether an empty template list is
        // returned or reported as an incoherent configuration.
        boolean isNoContentAllslowed = templateConfig.isNoContentAuthorized();

        IDfSession session = d2fsContext.getSession();

        // List mode checks the object against each configured template's DQL condition; query mode
        // instead runs the configured query and treats every returned row as a template.
        if (templateConfig.isListSelectionMode()) {
            int templateCount = templateConfig.getTemplateCount();

            if (templateCount == 0) {
                if (isNoContentAllslowed) {
                    return templates;
                }

                D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
            }

            StringBuilder qualification = new StringBuilder();

            // With exactly one template and empty content forbidden, that template is mandatory.
            // If its condition does not select this object, or the check query fails, the call
            // reports an incoherent configuration instead of returning an empty list.
            if ((templateCount == 1) && (!isNoContentAllslowed)) {
                String condition = templateConfig.getTemplateCondition(0);

                if ((condition != null) && (condition.length() != 0)) {
                    // The qualification matches this one object only when the condition holds for
                    // it; for type dm_document and condition a_status='draft' it reads dm_document
                    // where a_status='draft' and r_object_id ='<id of object>'.
                    qualification.append(object.getTypeName());
                    qualification.append(" where ");
                    qualification.append(condition);
                    qualification.append(" and r_object_id ='");
                    qualification.append(object.getObjectId());
                    qualification.append("'");
                    try {
                        IDfId objectId = session.getIdByQualification(qualification.toString());
                        if (objectId.equals(object.getObjectId())) {
                            Template template = createTemplate(d2fsContext, templateConfig.getTemplateName(0));
                            templates.add(template);
                            return templates;
                        }
                        D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
                    } catch (DfException e) {
                        D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
                    }
                }

                // Reached when the single template has no condition, so it applies
                // unconditionally.
                Template template = createTemplate(d2fsContext, templateConfig.getTemplateName(0));

                templates.add(template);
                return templates;
            }

            Template lastTemplate = null;
            // A template is kept when its condition is empty or selects the object. A condition
            // whose query throws DfException counts as not matching, and the loop moves on to the
            // next template.
            for (int icpt = 0; icpt < templateCount; icpt++) {
                String templateName = templateConfig.getTemplateName(icpt);
                String condition = templateConfig.getTemplateCondition(icpt);

                if ((condition != null) && (condition.length() != 0)) {
                    // Cleared so each condition gets its own qualification instead of being
                    // appended to the previous one.
                    qualification.setLength(0);
                    qualification.append(object.getTypeName());
                    qualification.append(" where ");
                    qualification.append(condition);
                    qualification.append(" and r_object_id ='");
                    qualification.append(object.getObjectId());
                    qualification.append("'");
                    try {
                        IDfId objectId = session.getIdByQualification(qualification.toString());
                        if (objectId.equals(object.getObjectId())) {
                            lastTemplate = createTemplate(d2fsContext, templateName);

                            templates.add(lastTemplate);
                        }
                    } catch (DfException e) {
                    }
                } else {
                    lastTemplate = createTemplate(d2fsContext, templateName);

                    templates.add(lastTemplate);
                }
            }

            // After filtering, an empty result is accepted only when empty content is authorized;
            // otherwise it fails as incoherent.
            int resultCount = templates.size();
            if (resultCount == 0) {
                if (isNoContentAllslowed) {
                    return templates;
                }

                D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
            } else if ((resultCount == 1) && (lastTemplate != null) && (!isNoContentAllslowed)) {
                return templates;
            }
        } else {
            String templateQuery = templateConfig.getTemplateQuery();
            // Dollar items in the configured query are replaced with values taken from the object
            // before the text becomes the FROM clause below.
            templateQuery = D2DollarReplace.getStringForDql(templateQuery, object);

            StringBuilder dql = new StringBuilder(128);
            // Selects name, id, subject and content type; order by 1 sorts the templates by
            // object_name, the first selected column.
            dql.append("select ").append(DfDocbaseConstants.OBJECT_NAME).append(", ").append(DfDocbaseConstants.R_OBJECT_ID).append(", ").append("subject").append(", ").append("a_content_type").append(" from ").append(templateQuery).append(" order by 1");

            IDfQuery query = new DfQuery();
            IDfCollection col = null;
            try {
                query.setDQL(dql.toString());
                col = query.execute(session, IDfQuery.DF_READ_QUERY);

                while (col.next()) {
                    String id_ = col.getString(DfDocbaseConstants.R_OBJECT_ID);
                    String name = col.getString(DfDocbaseConstants.OBJECT_NAME);
                    String description = col.getString("subject");
                    String mimeType = col.getString("a_content_type");
                    Template template = createTemplate(d2fsContext, id_, name, description, mimeType);

                    templates.add(template);
                }
            } finally {
                // Closing in finally releases the query's results even when reading a row or
                // building a template throws.
                if (col != null) {
                    col.close();
                }
            }

            int resultCount = templates.size();
            if (resultCount == 0) {
                if (isNoContentAllslowed) {
                    return templates;
                }

                D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
            } else if ((resultCount == 1) && (!isNoContentAllslowed)) {
                return templates;
            }
        }

        return templates;
    }

    /**
     * Builds a template directly from a query row: the subject becomes the description, the
     * content type the preview MIME, and the row id drives the thumbnail URL.
     */
    private Template createTemplate(D2fsContext d2fsContext, String id, String name, String description, String mimeType) throws Exception {
        Template template = new Template();
        template.setId(id);
        template.setLabel(name);
        template.setDescription(description);
        template.setPreviewMime(mimeType);
        template.setPreviewUrl(thumbnailService.getThumbnailUrl(d2fsContext, id));
        return template;
    }

    /**
     * Builds a template from a named template object. The id and content type come from that
     * object, the label is the configured name, and the description stays null.
     */
    private Template createTemplate(D2fsContext d2fsContext, String name) throws Exception {
        ID2Template d2Template = D2Template.getInstanceByName(d2fsContext.getSession(), name);

        Template template = new Template();
        String id = d2Template.getObjectId().getId();
        template.setId(id);
        template.setLabel(name);
        template.setDescription(null);
        template.setPreviewMime(d2Template.getContentType());
        template.setPreviewUrl(thumbnailService.getThumbnailUrl(d2fsContext, id));
        return template;
    }

    /**
     * A null type is answered false without touching the session. Otherwise the answer is true
     * when DfTypeUtil reports the type as dm_folder or one of its subtypes.
     */
    @InjectSession
    public boolean isAFolderOrACabinet(Context context, String objectType) throws Exception {
        if (objectType == null) {
            return false;
        }

        D2fsContext d2fsContext = (D2fsContext)context;

        return DfTypeUtil.isSubType(d2fsContext.getSession(), objectType, "dm_folder");
    }

    /**
     * Returns the size pair with the largest first value among the property configs used by the
     * applicable creation configs, or {0, 0} when no config applies or none of its property
     * configs has a cached size.
     */
    @InjectSession
    public int[] getUIMaxSize(Context context, String configName, String mode, String inheritedId, String contentId) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;

        Integer[] size = { Integer.valueOf(0), Integer.valueOf(0) };

        List<ID2CreateConfig> configs = new ArrayList<ID2CreateConfig>();
        List<ID2ExtendedCreateConfig> configsExtended = new ArrayList<ID2ExtendedCreateConfig>();

        IDfSession session = d2fsContext.getSession();

        if (configName == null) {
            List<String> objectsId = null;

            if ((inheritedId != null) && (DfId.isObjectId(inheritedId)) && (!"0000000000000000".equals(inheritedId))) {
                D2LocateService locateService = new D2LocateService();
                objectsId = locateService.locateById(context, inheritedId, true);
                configs = D2CreateConfig.findValidConfigs(session, mode, objectsId);
            }

            if (configs.isEmpty()) {
                IDfId id = ((inheritedId != null) && (DfId.isObjectId(inheritedId))) ? new DfId(inheritedId) : DfId.DF_NULLID;

                configsExtended = D2ExtendedCreateConfig.findValidConfigs(session, mode, id, objectsId);
                if (configsExtended.isEmpty()) {
                    configs = D2CreateConfig.findValidConfigs(session, mode);
                }
            }
        } else {
            // With an explicit name, both kinds are looked up and a name missing from either kind
            // is ignored, so the name may match a create config, an extended one, both, or
            // neither.
            try {
                ID2CreateConfig d2Config = D2CreateConfig.getInstanceByName(session, configName);
                configs.add(d2Config);
            } catch (C6ObjectNotFoundByNameException e) {
            }
            try {
                ID2ExtendedCreateConfig d2Config = D2ExtendedCreateConfig.getInstanceByName(session, configName);
                configsExtended.add(d2Config);
            } catch (C6ObjectNotFoundByNameException e) {
            }
        }

        if ((configs.isEmpty()) && (configsExtended.isEmpty())) {
            return new int[] { size[0].intValue(), size[1].intValue() };
        }

        List<String> propertyConfigs = new ArrayList<String>();
        Set<D2CreateValueConfig> createConfigs = null;
        // Plain create configs take precedence; extended configs contribute property configs only
        // when no plain config was found.
        if (!configs.isEmpty()) {
            for (int i = 0; i < configs.size(); i++) {
                ID2CreateConfig config = configs.get(i);
                createConfigs = config.getValues();
                for (D2CreateValueConfig createConfig : createConfigs) {
                    propertyConfigs.add(createConfig.getPropertyConfig());
                }
            }

        } else {
            for (int i = 0; i < configsExtended.size(); i++) {
                ID2ExtendedCreateConfig config = configsExtended.get(i);
                createConfigs = config.getValues();
                for (D2CreateValueConfig createConfig : createConfigs) {
                    propertyConfigs.add(createConfig.getPropertyConfig());
                }
            }
        }

        // Sizes come from a session-level cache keyed by property config name, and names absent
        // from it are skipped.
        Map<String, Integer[]> format = D2PropertyConfig.getDialogSizeCache(session);

        for (String propertyConfig : propertyConfigs) {
            Integer[] formatSize = format.get(propertyConfig);

            // The pair with the largest first value is taken whole, so the second value follows
            // that entry rather than being maximised separately; ties keep the earlier entry. For
            // example, {400, 300} then {600, 200} yields {600, 200}.
            if ((formatSize != null) && (formatSize[0].intValue() > size[0].intValue())) {
                size = formatSize;
            }
        }

        return new int[] { size[0].intValue(), size[1].intValue() };
    }

    /**
     * Answers true only when the object has links, its content format's DOS extension is msg or
     * eml, and its parsed mail holds at least one FileAttachment; other attachment kinds do not
     * count.
     */
    @InjectSession
    public boolean hasAttachments(Context context, String id) throws Exception {
        boolean hasAttachments = false;

        D2LinkedDocumentService linkService = new D2LinkedDocumentService();
        int linkCount = linkService.getLinksCount(context, id);
        // With no links the object is never loaded or parsed.
        if (linkCount == 0) {
            return false;
        }

        D2fsContext d2fsContext = (D2fsContext)context;

        IDfSysObject docToLink = (IDfSysObject)d2fsContext.getObject(id);

        // An empty content type means there is no content to parse, so the answer stays false.
        if (!docToLink.getContentType().equals("")) {
            IDfFormat format = docToLink.getFormat();
            // Lower-casing lets upper-case MSG or EML extensions match as well.
            String ext = format.getDOSExtension().toLowerCase();
            if ((ext.equals("msg")) || (ext.equals("eml"))) {
                MailMessage mailMessage = MailUtils.getMailMessage(docToLink, null);
                if (mailMessage != null) {
                    List<Attachment> attachments = mailMessage.getAttachments();
                    for (Attachment attachement : attachments) {
                        if ((attachement instanceof FileAttachment)) {
                            hasAttachments = true;
                            break;
                        }
                    }
                }
            }
        }

        return hasAttachments;
    }

    /**
     * Strips file attachments only when a mail attachment config exists and says not to keep them,
     * passing its rendition format to the removal. The result reports that the removal call ran,
     * not how many attachments it removed.
     */
    @InjectSession
    public boolean removeAttachments(Context context, String id) throws Exception {
        boolean attachmentsRemoved = false;

        D2fsContext d2fsContext = (D2fsContext)context;
        ID2MailAttachmentConfig config = D2MailAttachmentConfig.getInstance(d2fsContext.getSession());

        if ((config != null) && (!config.keepAttachment())) {
            MailUtils.removeFileAttachment(d2fsContext.getSession(), new DfId(id), config.getRenditionFormat());
            attachmentsRemoved = true;
        }

        return attachmentsRemoved;
    }
}
