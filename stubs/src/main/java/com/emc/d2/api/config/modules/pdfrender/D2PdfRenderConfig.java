/* Stand-in for the D2 core library: the class DFC serves the d2_pdf_render_config objects with; the configurations
   of a document are all those the switch d2_documentset_switch named d2_pdf_render_config gives for it. */
package com.emc.d2.api.config.modules.pdfrender;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class D2PdfRenderConfig extends D2ModuleConfig implements ID2PdfRenderConfig {
    /** The configurations valid for the document and the user of its session. */
    public static List<ID2PdfRenderConfig> findValidConfigs(IDfSysObject sysObject) throws DfException {
        List<ID2PdfRenderConfig> result = new ArrayList<ID2PdfRenderConfig>();
        if (sysObject != null) {
            IDfSession session = sysObject.getSession();
            for (String name : D2ConfigReader.findExistingValidConfigNames(session, D2_PDF_RENDER_CONFIG, sysObject)) {
                result.add(D2ConfigReader.getConfig(session, D2_PDF_RENDER_CONFIG, name, ID2PdfRenderConfig.class));
            }
        }
        return result;
    }

    /** Queues the requests of the valid configurations having none pending for the document; the queue items made. */
    public static List<IDfId> apply(IDfSysObject sysObject) throws DfException {
        List<IDfId> result = new ArrayList<IDfId>();
        for (ID2PdfRenderConfig config : findValidConfigs(sysObject)) {
            if (config.isRenditionWorkingInProgress(sysObject).isNull()) {
                IDfId id = config.queue(sysObject);
                if (!id.isNull()) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    private String queueName() throws DfException {
        String name = D2ConfigReader.getString(this, QUEUE_NAME);
        return name == null || name.length() == 0 ? DEFAULT_QUEUE_NAME : name;
    }

    private String format() throws DfException {
        String format = D2ConfigReader.getString(this, RENDITION_FORMAT);
        return format == null || format.length() == 0 ? DEFAULT_RENDITION_FORMAT : format;
    }

    public boolean isReplaceRendition() throws DfException {
        return D2ConfigReader.getBoolean(this, REPLACE_RENDITION, false);
    }

    public IDfId isRenditionWorkingInProgress(IDfSysObject sysObject) throws DfException {
        List<String[]> rows = D2ConfigReader.select(getSession(), "select r_object_id from dmi_queue_item where item_id = "
                + D2ConfigReader.quote(sysObject.getObjectId().getId()) + " and name = " + D2ConfigReader.quote(queueName())
                + " and event = " + D2ConfigReader.quote(EVENT) + " and message = " + D2ConfigReader.quote(message())
                + " and delete_flag = false", "r_object_id");
        return rows.isEmpty() ? DfId.DF_NULLID : new DfId(rows.get(0)[0]);
    }

    /** The message of the requests: the configuration and the format. */
    private String message() throws DfException {
        return getObjectName() + ":" + format();
    }

    public IDfId queue(IDfSysObject sysObject) throws DfException {
        if (sysObject.getContentsId() == null || sysObject.getContentsId().isNull()) {
            return DfId.DF_NULLID;
        }
        if (!isReplaceRendition() && !D2ConfigReader.select(getSession(), "select r_object_id from dmr_content where any "
                + "parent_id = " + D2ConfigReader.quote(sysObject.getObjectId().getId()) + " and full_format = "
                + D2ConfigReader.quote(format()) + " and rendition <> 0", "r_object_id").isEmpty()) {
            return DfId.DF_NULLID;
        }
        IDfSession session = sysObject.getSession();
        IDfPersistentObject item = session.newObject("dmi_queue_item");
        item.setString("name", queueName());
        item.setId("item_id", sysObject.getObjectId());
        item.setString("item_type", sysObject.getTypeName());
        item.setString("item_name", sysObject.getObjectName());
        item.setString("event", EVENT);
        item.setString("message", message());
        item.setString("sent_by", session.getLoginUserName());
        item.setTime("date_sent", new DfTime(new Date()));
        item.setInt("priority", D2ConfigReader.getInt(this, PRIORITY, 0));
        item.setBoolean("delete_flag", false);
        item.save();
        return item.getObjectId();
    }
}
