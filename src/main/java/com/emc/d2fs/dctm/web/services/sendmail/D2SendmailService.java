/*
 * Sends an HTML mail about a repository object as the session user, attaching the object's content
 * if asked and recording an audit event. sendMail packs its arguments into a join point and a
 * closure and hands them to InjectSessionAspect. The mail logic itself is in the static
 * sendMail_aroundBody0, which receives the instance as ajc$this. That body rejects empty messages
 * and resolves each recipient to an address through extractAddressTo and extractUsernameAddress,
 * which query dm_user and expand groups into their members. It then sends through the configured
 * MailSender and deletes any attached files afterwards. The static initializer must run
 * ajc$preClinit so that ajc$tjp_0 is set before sendMail is first called.
 */
package com.emc.d2fs.dctm.web.services.sendmail;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.content.DfContentTemporarilyUnavailableException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.javamail.MailMessage;
import com.emc.common.java.javamail.MailSender;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.mail.D2MailConfig;
import com.emc.d2.api.config.mail.ID2MailConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.exceptions.D2ContentTemporarilyUnavailableException;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.ISendmailService;
import com.emc.d2fs.models.context.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2SendmailService extends D2fsAbstractService implements ISendmailService
{
    /**
     * Assigned in the static block, after ajc$preClinit has run.
     */
    private static final Logger LOG;
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_ADDRESS = "address";
    public static final String PARAM_SUBJECT = "subject";
    public static final String PARAM_USEFILE = "usefile";
    public static final String PARAM_MESSAGE = "message";
    /**
     * Static description of the sendMail execution join point, set once by ajc$preClinit and read
     * by Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    
    // Runs the mail body through the session-injecting aspect
    @InjectSession
    @Override
    public void sendMail(final Context context, final List<String> objIds, final List<String> recipients, final String subject, final String message, final boolean attachFile, final String preferredFormat, final Object altFileAttachment) throws Exception {
        try {
            // attachFile is boxed with Conversions.booleanObject because the join point and
            // closure carry all arguments in an Object array.
            final JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[] { context, objIds, recipients, subject, message, Conversions.booleanObject(attachFile), preferredFormat, altFileAttachment });
            // The closure's state array holds this, the eight arguments and the join point, in
            // that exact order.
            InjectSessionAspect.aspectOf().process(new D2SendmailService$AjcClosure1(new Object[] { this, context, objIds, recipients, subject, message, Conversions.booleanObject(attachFile), preferredFormat, altFileAttachment, point }).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable undeclared) {
            // Any Throwable, checked or not, leaves through rethrow$ unchanged, so callers see the
            // original exception type.
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * Preconditions: context must be a D2fsContext or the cast fails, message must be non-null,
     * and objIds must have at least one element, because get(0) throws on an empty list.
     */
    static final void sendMail_aroundBody0(final D2SendmailService ajc$this, final Context context, final List<String> objIds, final List<String> recipients, final String subject, final String message, final boolean attachFile, final String preferredFormat, final Object altFileAttachment, final JoinPoint point) {
        try {
            final D2fsContext dContext = (D2fsContext)context;
            final IDfSession session = dContext.getSession();
            // Validation runs before the mail configuration is read, so an empty body fails with
            // messageCannotBeEmpty no matter how the server is set up.
            ajc$this.disallowEmptyMessage(dContext, message);
            final ID2MailConfig mailConfig = D2MailConfig.getInstance(dContext.getSession());
            if (mailConfig == null) {
                D2fsExceptionManager.throwD2FailureException(dContext, "noMailServer", null);
            }
            final MailSender senderMsg = mailConfig.getMailSender();
            final IDfUser user = session.getUser(null);
            final String from = user.getUserAddress();
            final MailMessage msg = new MailMessage();
            // The sender is the user's own address, with the user name as display name. If that
            // address is null or empty, the configured default sender is used instead.
            if (from != null && from.length() > 0) {
                msg.setFrom(new InternetAddress(from, user.getUserName()));
            }
            else {
                msg.setFrom(mailConfig.getFromInternetAddress());
            }
            final List<InternetAddress> destinataire = ajc$this.extractAddressTo(session, recipients);
            msg.setTo(destinataire);
            msg.setContent(message, true);
            msg.setSubject(subject);
            Map<String, String> mapFileNames = null;
            // Only the first id is used. A null first entry means no object, so no attachment and
            // no audit event.
            final String objId = objIds.get(0);
            IDfSysObject sysObject = null;
            if (objId != null) {
                sysObject = (IDfSysObject)session.getObject(new DfId(objId));
            }
            if (attachFile) {
                String preferredFormatFinal = preferredFormat;
                // An empty preferred format is treated as null, so the rendition check is skipped
                // and the object's primary format is used.
                if (preferredFormat != null && preferredFormat.isEmpty()) {
                    preferredFormatFinal = null;
                }
                mapFileNames = new HashMap<String, String>();
                if (sysObject != null) {
                    try {
                        // Nothing is attached unless the object has a format and non-zero content
                        // size. This applies even when an alternative file is supplied.
                        if (sysObject.getFormat() != null && sysObject.getContentSize() != 0L) {
                            String fileName = null;
                            String formatName = null;
                            String extension = null;
                            String filePath = null;
                            // Example: a preferredFormat of "pdf" on an object with a pdf
                            // rendition takes the pdf format name and its DOS extension. If there
                            // is no such rendition, the primary format's name and extension are
                            // used.
                            if (preferredFormatFinal != null && DfContentUtil.hasRendition(sysObject, preferredFormatFinal)) {
                                formatName = preferredFormatFinal;
                                extension = session.getFormat(preferredFormatFinal).getDOSExtension();
                            }
                            else {
                                formatName = sysObject.getFormat().getName();
                                extension = sysObject.getFormat().getDOSExtension();
                            }
                            // A supplied File replaces both the generated file name and the
                            // exported content path. It is still deleted in the finally block
                            // below.
                            if (altFileAttachment instanceof File) {
                                final File alt = (File)altFileAttachment;
                                fileName = alt.getName();
                                filePath = alt.getAbsolutePath();
                            }
                            else {
                                fileName = DfObjectUtil.getCompatibleFilenameForWindows(sysObject, extension);
                                filePath = D2ContentManager.getFileEx(sysObject, fileName, formatName, 0, false);
                            }
                            // The map is keyed by file name, and an entry is added only when there
                            // is a name and a non-empty path.
                            if (fileName != null && filePath != null && filePath.length() > 0) {
                                mapFileNames.put(fileName, filePath);
                            }
                        }
                    }
                    catch (DfException dfee) {
                        // Only temporary unavailability of content aborts the send. Any other
                        // DfException is logged, and the mail goes out without the attachment.
                        if (dfee instanceof DfContentTemporarilyUnavailableException) {
                            throw new D2ContentTemporarilyUnavailableException(session);
                        }
                        D2SendmailService.LOG.error("{}", (Object)dfee);
                    }
                }
                if (mapFileNames.size() > 0) {
                    msg.setAttachmentFiles(mapFileNames);
                }
            }
            String strippedMessage;
            // Audit happens only when there is an object, and it is written before sending, so it
            // is recorded even if the send then fails. Example: after removeHTML, "A&amp;B&nbsp;C"
            // becomes "A&B C".
            if (sysObject != null) {
                strippedMessage = StringUtil.removeHTML(message);
                strippedMessage = strippedMessage.replaceAll("&nbsp;", " ");
                strippedMessage = strippedMessage.replaceAll("&amp;", "&");
                // Recipients are recorded as one comma-joined string, and the sender as the user's
                // address, which may be empty.
                D2AuditConfig.apply(sysObject, "d2_send_mail", from, ArrayUtil.join(destinataire, ','), subject, strippedMessage, null);
            }
            try {
                senderMsg.sendMessage(msg);
            }
            catch (AuthenticationFailedException authenticationFailedException) {
                D2fsExceptionManager.throwD2FailureException(dContext, "mailAuthError", null);
            }
            catch (MessagingException messagingException) {
                D2fsExceptionManager.throwD2FailureException(dContext, "smtpError", null);
            }
            finally {
                // Every attached file is deleted whatever the outcome of the send, including one
                // passed in as altFileAttachment.
                if (mapFileNames != null && mapFileNames.size() > 0) {
                    for (final Map.Entry<String, String> entry : mapFileNames.entrySet()) {
                        final String filePath2 = entry.getValue();
                        final File file = new File(filePath2);
                        FileUtil.deleteQuietly(file);
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }
    
    /**
     * Fails with messageCannotBeEmpty when nothing is left after lowercasing and removing <br>,
     * <div>, </div> and all whitespace. For example, "<DIV> <br></div>" fails, but "<p></p>"
     * passes because other tags stay. A null message throws NullPointerException at toLowerCase.
     */
    private void disallowEmptyMessage(final D2fsContext context, String message) throws Exception {
        message = message.toLowerCase();
        message = message.replaceAll("<br>", "");
        message = message.replaceAll("<div>", "");
        message = message.replaceAll("</div>", "");
        message = message.replaceAll("\\s", "");
        if (message.isEmpty()) {
            D2fsExceptionManager.throwD2FailureException(context, "messageCannotBeEmpty", null);
        }
    }
    
    /**
     * Each entry is first looked up as a non-group user. If no address is found, it is expanded as
     * a group and each member is looked up. If the expansion yields no names, the entry itself is
     * parsed as an email address. Invalid addresses are logged and skipped.
     */
    private List<InternetAddress> extractAddressTo(final IDfSession session, final List<String> address) throws DfException {
        // A set, so a user reached both directly and through one or more groups is mailed once.
        final Set<InternetAddress> destinataire = new HashSet<InternetAddress>();
        for (final String username : address) {
            String userAddress = this.extractUsernameAddress(session, username);
            if (userAddress != null) {
                try {
                    destinataire.add(new InternetAddress(userAddress));
                }
                catch (AddressException ae) {
                    D2SendmailService.LOG.error("user address {} is not valid for {}", (Object)userAddress, (Object)username);
                }
            }
            else {
                final List<String> usernamesInGroup = DfUserUtil.getAllUsersNames(session, username);
                for (final String usernameInGroup : usernamesInGroup) {
                    userAddress = this.extractUsernameAddress(session, usernameInGroup);
                    if (userAddress != null) {
                        try {
                            destinataire.add(new InternetAddress(userAddress));
                        }
                        catch (AddressException ae) {
                            D2SendmailService.LOG.error("user address {} is not valid for {}", (Object)userAddress, (Object)usernameInGroup);
                        }
                    }
                    else {
                        // Logs the group name, not the member that lacked an address.
                        D2SendmailService.LOG.debug("user address not found for user in group {}", (Object)username);
                    }
                }
                if (usernamesInGroup.size() == 0) {
                    try {
                        destinataire.add(new InternetAddress(username));
                    }
                    catch (AddressException ae) {
                        D2SendmailService.LOG.error("user address {} is not valid", (Object)username);
                    }
                }
            }
        }
        // The list follows HashSet iteration order, not the order of the input.
        return new ArrayList<InternetAddress>(destinataire);
    }
    
    /**
     * Returns the address of the first non-group user whose name matches case-insensitively, or
     * null when there is no match or the address is empty.
     */
    private String extractUsernameAddress(final IDfSession session, final String userName) throws DfException {
        String userAddress = null;
        final StringBuilder dql = new StringBuilder(128);
        dql.append("select user_name, user_address from dm_user where r_is_group=false and upper(user_name) = '");
        // Both sides are uppercased for the case-insensitive match, and quotes are escaped so a
        // name containing an apostrophe stays inside the DQL string literal.
        dql.append(StringUtil.escapeQuote(userName.toUpperCase()));
        dql.append("'");
        final IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql.toString());
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            if (col.next()) {
                userAddress = col.getString("user_address");
                if (userAddress != null && userAddress.length() == 0) {
                    userAddress = null;
                }
            }
        }
        finally {
            if (col != null) {
                // The collection is closed even when the query or a read throws.
                col.close();
            }
        }
        return userAddress;
    }
    
    private static void ajc$preClinit() {
        // Builds the static join-point description that sendMail needs before it can be called.
        final Factory factory = new Factory("D2SendmailService.java", D2SendmailService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendMail", "com.emc.d2fs.dctm.web.services.sendmail.D2SendmailService", "com.emc.d2fs.models.context.Context:java.util.List:java.util.List:java.lang.String:java.lang.String:boolean:java.lang.String:java.lang.Object", "context:objIds:recipients:subject:message:attachFile:preferredFormat:altFileAttachment", "java.lang.Exception", "void"), 78);
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        // The unchecked cast lets any Throwable escape without a throws clause. The
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T)thrown;
    }
    
    static {
        // Must run before anything else in this block, because ajc$tjp_0 has to be set before any
        // call to sendMail.
        ajc$preClinit();
        LOG = LoggerFactory.getLogger(D2SendmailService.class.getName());
    }
}
