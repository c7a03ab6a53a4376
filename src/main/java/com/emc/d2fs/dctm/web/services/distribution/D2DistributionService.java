package com.emc.d2fs.dctm.web.services.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.distribution.DistributionAction;
import com.emc.d2fs.dctm.distribution.DistributionContent;
import com.emc.d2fs.dctm.distribution.DistributionLaunch;
import com.emc.d2fs.dctm.distribution.DistributionStop;
import com.emc.d2fs.dctm.distribution.IDistributionConstants;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IDistributionService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Distribution of documents to recipients (d2c_distribution_tracker objects, configured by d2_distribution_config):
 * launch, stop, the distributions awaiting the user, the user's answer (accept/reject, with an optional sign-off),
 * and the report of a distribution (its recipients and their answers).
 */
public class D2DistributionService extends D2fsAbstractService implements IDistributionService {

    public static final String TRACKER_TYPE = "d2c_distribution_tracker";

    /** Relation tracker (parent) to recipient user (child); description: the recipient's state. */
    public static final String RELATION_TRACKER_USER = "D2_DIST_TRACKER_USER";

    /** Attributes of the distribution configuration telling the sign-off of an action: prefix = the action. */
    public static final String CONFIG_SIGNOFF_REQUIRED = "_signoff_required";
    public static final String CONFIG_SIGNOFF_INTENTION_REQUIRED = "_signoff_intention_required";
    public static final String CONFIG_SIGNOFF_INTENTION_DICTIONARY = "_signoff_intention_dictionary";

    @Override
    @InjectSession
    public boolean launchDistribution(Context context, String params, List<Attribute> attrList) throws Exception {
        D2fsContext d2fsContext = setParameters(context, params, attrList);
        setDefaultDocId(d2fsContext);
        return new DistributionLaunch().process(d2fsContext);
    }

    @Override
    @InjectSession
    public boolean stopDistribution(Context context, String params, List<Attribute> attrList) throws Exception {
        return new DistributionStop().process(setParameters(context, params, attrList));
    }

    @Override
    @InjectSession
    public List<Node> getDistributionContent(Context context, List<Attribute> attrList) throws Exception {
        return new DistributionContent().process(setParameters(context, null, attrList));
    }

    @Override
    @InjectSession
    public boolean handleAction(Context context, String params, List<Attribute> attrList) throws Exception {
        return new DistributionAction().process(setParameters(context, params, attrList));
    }

    /**
     * The sign-off the action (accept, reject) of the distribution configuration asks for: signoff_required,
     * signoff_intention_required (true/false) and signoff_intention_dictionary (the dictionary of the intentions).
     */
    @Override
    @InjectSession
    public List<Attribute> getSignoffParameters(Context context, String configName, String action)
            throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        List<Attribute> result = new ArrayList<Attribute>();
        ID2DistributionConfig config = D2DistributionConfig.getInstanceByName(d2fsContext.getSession(), configName);
        if (!(config instanceof IDfPersistentObject)) {
            return result;
        }
        IDfPersistentObject configObject = (IDfPersistentObject) config;
        String prefix = action == null ? "" : action.trim().toLowerCase(Locale.ENGLISH);
        boolean required = readBoolean(configObject, prefix + CONFIG_SIGNOFF_REQUIRED);
        boolean intentionRequired = required && readBoolean(configObject, prefix + CONFIG_SIGNOFF_INTENTION_REQUIRED);
        String dictionary = required ? readString(configObject, prefix + CONFIG_SIGNOFF_INTENTION_DICTIONARY) : "";
        result.add(AttributeUtils.createAttribute(DistributionAction.PARAM_SIGNOFF_REQUIRED, Boolean.valueOf(required)));
        result.add(AttributeUtils.createAttribute("signoff_intention_required", Boolean.valueOf(intentionRequired)));
        result.add(AttributeUtils.createAttribute("signoff_intention_dictionary", dictionary));
        return result;
    }

    /**
     * The name (without extension) of the file the report of the distribution is exported to: the name of the
     * distributed document and the name of the distribution (tracker), without characters a file name can't hold.
     */
    @Override
    @InjectSession
    public String getReportFileName(Context context, String trackerId) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfPersistentObject object = d2fsContext.getObject(trackerId);
        if (!(object instanceof IDfSysObject)) {
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "notASysObject", new String[] {trackerId});
        }
        IDfSysObject sysObject = (IDfSysObject) object;
        String name = sysObject.getObjectName();
        if (object instanceof ID2cDistributionTracker) {
            IDfSysObject document = ((ID2cDistributionTracker) object).getDocument();
            if (document != null && !StringUtil.isNullOrEmpty(document.getObjectName())) {
                name = document.getObjectName() + " - " + name;
            }
        }
        name = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        return name.length() == 0 ? sysObject.getObjectId().getId() : name;
    }

    /**
     * The query of the report of a distribution (id: its tracker): its recipients (user_name) and their state
     * (distributionstate: 0 prepared, 1 waiting, 2 rejected, 3 accepted), by user name.
     */
    public static String getDqlReport(String trackerId) {
        StringBuilder dql = new StringBuilder(256);
        dql.append("select u.r_object_id, u.user_name, r.description as distributionstate");
        dql.append(" from dm_user u, dm_relation r where r.relation_name = '").append(RELATION_TRACKER_USER);
        dql.append("' and r.parent_id = '").append(DfUtil.escapeQuotedString(trackerId));
        dql.append("' and r.child_id = u.r_object_id order by u.user_name");
        return dql.toString();
    }

    /** Parameters of the call: the attributes, and the selected object(s) (id, joined with \u00ac). */
    private static D2fsContext setParameters(Context context, String id, List<Attribute> attrList) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(attrList);
        if (id != null) {
            d2fsContext.getParameterParser().setParameter(IDistributionConstants.PARAM_ID, id);
        }
        return d2fsContext;
    }

    /** A launch on a document (not a tracker) distributes that document unless another version (docId) is given. */
    private static void setDefaultDocId(D2fsContext d2fsContext) throws Exception {
        ParameterParser parameterParser = d2fsContext.getParameterParser();
        if (parameterParser.hasParameter(IDistributionConstants.PARAM_DOCID)
                || !parameterParser.hasParameter(IDistributionConstants.PARAM_ID)) {
            return;
        }
        IDfPersistentObject object = d2fsContext.getFirstObject();
        if (object instanceof IDfSysObject && !TRACKER_TYPE.equals(((IDfSysObject) object).getTypeName())) {
            parameterParser.setParameter(IDistributionConstants.PARAM_DOCID, object.getObjectId().getId());
        }
    }

    private static boolean readBoolean(IDfPersistentObject object, String attrName) throws Exception {
        return object.hasAttr(attrName) && object.getBoolean(attrName);
    }

    private static String readString(IDfPersistentObject object, String attrName) throws Exception {
        String value = object.hasAttr(attrName) ? object.getString(attrName) : null;
        return value == null ? "" : value;
    }
}
