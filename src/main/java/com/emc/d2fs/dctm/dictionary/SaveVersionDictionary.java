/*
 * Saves the current XML export of a D2 dictionary as a version of its archive document and records
 * an audit event. `process` reads the request parameters and resolves the dictionary name, falling
 * back to the archive id. It writes the dictionary's export to a temporary XML file, then commits
 * the context transaction. It then either creates a new archive object through the admin session
 * or checks in a new version of the existing one. On that second path it may first adjust the
 * archive's ACL so the caller can check it out. The returned node is always the root success node;
 * failures surface as exceptions.
 */
package com.emc.d2fs.dctm.dictionary;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;

/**
 * Save dictionary into the archive container
 * 
 * @param object_name:
 *            name of the dictionary which need to add in the archive
 * @param make_current:
 *            not use at this moment
 * @param log_entry:
 *            log entry of the saved version
 * @param checkin_version:
 *            checkin version number
 * @param is_new:
 *            determine the document has to be created or updated
 */
public class SaveVersionDictionary {
   /**
    * Request parameter naming an existing archive object, used only to recover the dictionary name
    * when object_name is absent.
    */
   public static final String PARAM_ARCHIVE_ID = "archive_id";

   public static final String PARAM_LOG_ENTRY = "log_entry";

   public static final String PARAM_CHECKIN_VERSION = "checkin_version";

   public static final String PARAM_STRING_VERSION = "string_version";

   public static final String PARAM_MAKE_CURRENT = "make_current";

   public static final String PARAM_IS_NEW = "is_new";

   /**
    * When true, the checkin version, log entry and new-versus-existing choice are all derived
    * instead of read from the request.
    */
   public static final String PARAM_IS_QUICK = "quick";

   /**
    * Folder the newly created archive objects are linked into.
    */
   public static final String DEFAULT_PATH = "/System/D2/Dictionary";

   /**
    * Resource key, in the SaveVersionDictionaryDialog bundle, of the text that opens the automatic
    * log entry.
    */
   public static final String AUTO_VERSION_LOG = "autoVersionLog";

   public XmlNode process(D2fsContext context) throws Exception {
      XmlNode result = XmlFactory.getRootSuccess();

      ParameterParser parameterParser = context.getParameterParser();

      String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);

      String archiveId = parameterParser.getStringParameter(PARAM_ARCHIVE_ID, null);

      // Without an object name, get it back from the archive
      if (objectName == null && archiveId != null) {
         // The archive id must name an object that is an ID2DictionaryArchive, otherwise the cast
         // throws.
         objectName = ((ID2DictionaryArchive) context.getSession().getObject(new DfId(archiveId))).getDictionaryName();
      }

      // With neither an object name nor an archive id, nothing is saved and only the success node
      // is returned.
      if (objectName != null) {
         String logEntry = parameterParser.getStringParameter(PARAM_LOG_ENTRY, "");
         // Used as given for manual saves; quick saves overwrite it with 1 below.
         int checkinVersion = parameterParser.getIntParameter(PARAM_CHECKIN_VERSION, 2);
         boolean isNew = parameterParser.getBooleanParameter(PARAM_IS_NEW, false);
         boolean isQuick = parameterParser.getBooleanParameter(PARAM_IS_QUICK, false);

         IDfSession session = context.getSession();
         ID2Dictionary d2dDictionary = null;
         ID2DictionaryArchive d2DictionaryArchive = null;

         // quick checkin: fixed checkin version and an automatic log entry
         if (isQuick) {
            checkinVersion = 1;
            MultiResourceBundle bundle = context.getDialogBundle("SaveVersionDictionaryDialog");
            // Automatic log entry is the bundle text, a space, then the login user, e.g. "<text>
            // alice".
            logEntry = new StringBuilder(String.valueOf(bundle.getString(AUTO_VERSION_LOG))).append(" ")
                  .append(context.getSession().getLoginInfo().getUser()).toString();

            // and if it is a quick checkin, then we need to test this
            // way whether we need to create or to check out
            d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session, StringUtil.escapeQuote(objectName));
            // A quick save creates an archive only when none exists yet for this dictionary name,
            // ignoring any is_new parameter.
            isNew = d2DictionaryArchive == null;
         }

         // The name is quote-escaped so a single quote in it cannot end the DQL literal.
         d2dDictionary = (ID2Dictionary) context.getSession().getObjectByQualification(new StringBuilder("d2_dictionary where object_name = '").append(StringUtil.escapeQuote(objectName)).append("'").toString());

         XmlDocument xmlExport = new XmlDocument();
         xmlExport.setRootXmlNode(d2dDictionary.getXmlExport());

         // The temp file serves both as the content of a new archive and as the checkin file;
         // keepLocalFile below leaves it in place after checkin.
         File fileToCheckin = FileUtil.createTempFile("xml");
         xmlExport.save(fileToCheckin);

         // Commits the context transaction after the export, before any admin-session writes.
         context.commitTransaction();
         if (isNew) {
            IDfSession adminSession = context.getAdminSession();
            d2DictionaryArchive = D2DictionaryArchive.newObject(adminSession);
            d2DictionaryArchive.setObjectName(objectName);
            d2DictionaryArchive.setDictionnaryName(objectName);
            d2DictionaryArchive.setContentType("xml");
            d2DictionaryArchive.setFile(fileToCheckin.getPath());
            d2DictionaryArchive.setLogEntry(logEntry);
            // Links the new object into DEFAULT_PATH before its first save.
            DfObjectUtil.forceLink(d2DictionaryArchive, DEFAULT_PATH, null, null, true);
            d2DictionaryArchive.save();

            // Refetches so the saved state is loaded before the ACL changes below.
            d2DictionaryArchive.fetch(null);

            // With a security group, that group is granted write on the archive; without one, the
            // configured base config ACL is applied.
            String adminGroupName = d2dDictionary.getSecurityGroup();
            if (adminGroupName != null && adminGroupName.length() > 0) {
               IDfGroup group = context.getSession().getGroup(adminGroupName);
               if (group != null) {
                  // Reloads the archive by dictionary name through the admin session before
                  // granting, so the grant is saved on that instance.
                  d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(adminSession, objectName);
                  d2DictionaryArchive.grant(adminGroupName, IDfACL.DF_PERMIT_WRITE, null);
                  d2DictionaryArchive.save();

               }
            } else {
               ID2Options options = context.getOptions();

               IDfACL baseConfigAcl = options.getConfigSecurityACL(false);
               d2DictionaryArchive.setACL(baseConfigAcl);
               d2DictionaryArchive.save();

            }

         } else {
            // need to get it from site with the original session
            if (d2DictionaryArchive == null) {
               // Only reached on non-quick saves; quick saves already loaded the archive above.
               d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session, objectName);
            }
            // ACL repair runs when the current user lacks write permission or when dm_world
            // already has write or higher.
            if (d2DictionaryArchive.getPermit() < IDfACL.DF_PERMIT_WRITE || d2DictionaryArchive.getACL().getPermit("dm_world") >= IDfACL.DF_PERMIT_WRITE) {
               String adminGroupName = d2dDictionary.getSecurityGroup();
               if (adminGroupName != null && adminGroupName.length() > 0) {
                  IDfGroup group = context.getSession().getGroup(adminGroupName);
                  // Membership is checked against i_all_users_names, so users in nested groups
                  // also count.
                  boolean isDicoAdmin = group != null && group.findString("i_all_users_names", context.getSession().getLoginUserName()) >= 0;
                  // A user outside the security group gets no ACL change here, and the checkout
                  // below runs with the permissions as they are.
                  if (group != null && isDicoAdmin) {
                     IDfSession adminSession = context.getAdminSession();
                     d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(adminSession, objectName);

                     // Lowers dm_world to relate and gives the security group write; the changes
                     // are saved and committed in the admin session.
                     d2DictionaryArchive.grant("dm_world", IDfACL.DF_PERMIT_RELATE, null);

                     d2DictionaryArchive.grant(adminGroupName, IDfACL.DF_PERMIT_WRITE, null);
                     d2DictionaryArchive.save();
                     d2DictionaryArchive.fetch(null);
                     adminSession.getSessionManager().commitTransaction();
                  }
               } else {
                  IDfSession adminSession = context.getAdminSession();
                  d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(adminSession, objectName);

                  ID2Options options = context.getOptions();

                  IDfACL baseConfigAcl = options.getConfigSecurityACL(false);
                  d2DictionaryArchive.setACL(baseConfigAcl);
                  // After the base config ACL is applied, the current user is granted write only
                  // if that ACL gives less.
                  if (d2DictionaryArchive.getACL().getPermit(session.getLoginUserName()) < IDfACL.DF_PERMIT_WRITE) {
                     d2DictionaryArchive.grant(session.getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
                  }
                  d2DictionaryArchive.save();
                  adminSession.getSessionManager().commitTransaction();

                  d2DictionaryArchive.fetch(null);
               }
            }

            // Reloads through the user's own session so the checkout and checkin are done as that
            // user, after any admin-side ACL change.
            d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session, objectName);
            d2DictionaryArchive.checkout();

            // begin to checkin with the new file
            IDfClientX clientX = new DfClientX();
            IDfCheckinOperation operation = clientX.getCheckinOperation();
            // The checkin operation works on the checked-out object; its node carries the file,
            // format and version settings.
            IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(d2DictionaryArchive);

            checkinNode.getObject().setLogEntry(logEntry);
            checkinNode.setFilePath(fileToCheckin.getPath());
            // The format is the archive's stored content type, "xml" for archives created above.
            checkinNode.setFormat(d2DictionaryArchive.getContentType());
            checkinNode.setKeepLocalFile(true);

            checkinNode.setCheckinVersion(checkinVersion);
            // The new version receives the CURRENT label.
            checkinNode.setVersionLabels(DfDocbaseConstants.CURRENT);

            // On failure, every operation error is joined into the exception message as
            // code:message.
            if (!operation.execute()) {
               IDfList errorList = operation.getErrors();
               StringBuilder message = new StringBuilder();

               int count = errorList.getCount();
               for (int i = 0; i < count; i++) {
                  IDfOperationError error = (IDfOperationError) errorList.get(i);
                  message.append(new StringBuilder().append(error.getErrorCode())
                                                    .append(':')
                                                    .append(error.getMessage())
                                                    .toString());
               }

               throw new Exception(message.toString());
            }

            // The new version object replaces the checked-out one, so the audit below records the
            // new version's label.
            d2DictionaryArchive = (ID2DictionaryArchive) checkinNode.getNewObject();
         }

         // Apply Audit Event
         DfAuditTrailEx.create((IDfPersistentObject) d2dDictionary,
                               isQuick ? "d2_dictionary_save_auto"
                                     : "d2_dictionary_save_manual",
                               d2DictionaryArchive.getVersionLabels().getVersionLabel(0),
                               logEntry,
                               null,
                               null,
                               null,
                               null);
      }

      // Success node from the start; exceptions above propagate to the caller instead of changing
      // it.
      return result;
   }
}
