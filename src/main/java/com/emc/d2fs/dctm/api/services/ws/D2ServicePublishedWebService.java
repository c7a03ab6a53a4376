package com.emc.d2fs.dctm.api.services.ws;

import javax.jws.HandlerChain;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

import com.emc.d2fs.dctm.api.services.archive.D2ArchiveProfile;
import com.emc.d2fs.dctm.api.services.archive.D2ArchiveResult;
import com.emc.d2fs.dctm.api.services.audit.D2AuditProfile;
import com.emc.d2fs.dctm.api.services.audit.D2AuditResult;
import com.emc.d2fs.dctm.api.services.cache.D2CacheProfile;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinResult;
import com.emc.d2fs.dctm.api.services.checkout.D2CheckoutProfile;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryProfile;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryImportProfile;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.api.services.download.D2DownloadResult;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleProfile;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleResult;
import com.emc.d2fs.dctm.api.services.link.D2LinkProfile;
import com.emc.d2fs.dctm.api.services.link.D2LinkResult;
import com.emc.d2fs.dctm.api.services.massupdate.D2MassUpdateProfile;
import com.emc.d2fs.dctm.api.services.massupdate.D2MassUpdateResult;
import com.emc.d2fs.dctm.api.services.methods.D2MethodProfile;
import com.emc.d2fs.dctm.api.services.methods.D2MethodResult;
import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderProfile;
import com.emc.d2fs.dctm.api.services.pdfrender.D2PdfRenderResult;
import com.emc.d2fs.dctm.api.services.properties.D2PropertyProfile;
import com.emc.d2fs.dctm.api.services.properties.D2PropertyResult;
import com.emc.d2fs.dctm.api.services.relation.D2CreateRelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationProfile;
import com.emc.d2fs.dctm.api.services.relation.D2RelationResult;
import com.emc.d2fs.dctm.api.services.security.D2SecurityProfile;
import com.emc.d2fs.dctm.api.services.template.D2TemplateProfile;
import com.emc.d2fs.dctm.api.services.template.D2TemplateResult;
import com.emc.d2fs.dctm.api.services.validation.D2PropertyValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationResult;
import com.emc.d2fs.dctm.api.services.vd.D2VDTemplateProfile;
import com.emc.d2fs.dctm.api.services.vd.D2VDTemplateResult;
import com.emc.d2fs.dctm.api.services.workflow.D2WorkflowProfile;
import com.emc.d2fs.dctm.api.services.workflow.D2WorkflowResult;

/**
 * D2ServiceWebService as the JAX-WS runtime publishes it (WEB-INF/sun-jaxws.xml, /services/d2/D2Service): the same
 * service and handler chain, with profiles and results of D2 API services known to the message binding, so
 * that a serviceProfile sent with its xsi:type is read as that profile (and its result written back whole).
 * <p>
 * Left out, as JAXB cannot bind them as written: D2CreateDocumentProfile and D2CreateMatrixResult
 * (Map&lt;CreateMatrixEntry, Serializable&gt;; List&lt;List&lt;String&gt;&gt;), D2DocumentProfile and
 * D2LinkedDocumentProfile (document.D2OperationEntry holds a Map&lt;String, Serializable&gt;), D2SavePropertiesProfile
 * (its linkId is a DFC IDfId), with the other profile or result of their services; the taxonomy profiles and result
 * and D2DictionaryOperationProfile: the classes they hold (D2OperationEntry, D2OperationResult, the nested enums Type,
 * Status, Operation) have no XML namespace, so their default type names clash with the dictionary's and workflow's.
 */
@WebService(serviceName = "D2Service", name = "D2ServicePort", portName = "D2ServicePort",
        targetNamespace = "http://ws.services.api.dctm.d2fs.emc.com/")
@HandlerChain(file = "authorized-service-handler-chain.xml")
@XmlSeeAlso({ D2ArchiveProfile.class, D2ArchiveResult.class, D2AuditProfile.class, D2AuditResult.class,
        D2CacheProfile.class, D2CheckinProfile.class, D2CheckinResult.class, D2CheckoutProfile.class,
        D2DictionaryProfile.class, D2DictionaryResult.class, D2DictionaryExportProfile.class,
        D2DictionaryImportProfile.class, D2DownloadProfile.class, D2DownloadResult.class, D2LifecycleProfile.class,
        D2LifecycleResult.class, D2LinkProfile.class, D2LinkResult.class, D2MassUpdateProfile.class,
        D2MassUpdateResult.class, D2MethodProfile.class, D2MethodResult.class, D2PdfRenderProfile.class,
        D2PdfRenderResult.class, D2PropertyProfile.class, D2PropertyResult.class, D2CreateRelationProfile.class,
        D2RelationProfile.class, D2RelationResult.class, D2SecurityProfile.class, D2TemplateProfile.class,
        D2TemplateResult.class, D2PropertyValidationProfile.class, D2ValidationProfile.class,
        D2ValidationResult.class, D2VDTemplateProfile.class, D2VDTemplateResult.class, D2WorkflowProfile.class,
        D2WorkflowResult.class })
public class D2ServicePublishedWebService extends D2ServiceWebService {
}
