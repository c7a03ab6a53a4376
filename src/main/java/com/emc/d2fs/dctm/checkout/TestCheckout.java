/*
 * Inspects the first object of a D2fs context and reports whether it may be checked out, as
 * attributes on an XML root node. The attributes cover lock state, version permission, content
 * presence, whether the object's category names an XML application, and any configured warning.
 * Objects whose id type part is 12 or 11, and objects that are not sysobjects, get the empty root
 * back. The rules come from the valid checkout config for the object, and a forbidden checkout
 * raises D2UnauhorizedCheckoutException instead of returning.
 */
package com.emc.d2fs.dctm.checkout;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.checkout.D2CheckoutConfig;
import com.emc.d2.api.config.modules.checkout.ID2CheckoutConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TestCheckout
{
  protected final Logger LOG = LoggerFactory.getLogger(getClass());
  
  /**
   * Tests whether the first object of the context can be checked out.
   */
  public XmlNode process(D2fsContext ctx) throws Exception
  {
    XmlNode xmlRes = XmlFactory.getRootData();
  
    IDfSession session = ctx.getSession();

    IDfId srcId = ctx.getFirstId();
    int type = srcId.getTypePart();

    // Ni cabinet (0x0c) ni folder (0x0b)
    if ((type != 12) && (type != 11))
    {
      IDfPersistentObject obj = ctx.getFirstObject();

      if (obj instanceof IDfSysObject)
      {
        IDfSysObject sysobj = (IDfSysObject) obj;

        if (D2VDTemplateConfig.isUnderConstruction(sysobj))
        {
          D2fsExceptionManager.throwD2FailureException(ctx, "vdUnderConstruction", null);
        }

        /*********
         * infos pour checkout generales
         */
        xmlRes.setAttribute("isCheckedOut", sysobj.isCheckedOut());
        xmlRes.setAttribute("isCheckedOutByUser", sysobj.isCheckedOutBy(null));
        // Any permit below DF_PERMIT_VERSION reports hasRight as false.
        xmlRes.setAttribute("hasRight", sysobj.getPermit() >= IDfACL.DF_PERMIT_VERSION);
        xmlRes.setAttribute("hasContent", sysobj.getContentsId().isNull() ? false : true);

        /*********
         * application xml
         */
        // Tretement particulier pour checkout des fichiers xml --> on va recuperer la cle par son nom
        String name = obj.getString("a_category");
        IDfPersistentObject xmlApplication = null;
        // The a_category value is looked up as the object_name of a dm_xml_application; a null or
        // empty category skips the query and leaves isXmlApp false.
        if (name != null && name.length() > 0)
        {
          StringBuilder qualification = new StringBuilder(128);
          qualification.append("dm_xml_application where object_name = '");
          // Quotes inside the category are escaped so the name stays within the single-quoted DQL
          // literal.
          qualification.append(StringUtil.escapeQuote(name)).append("'");
          xmlApplication = session.getObjectByQualification(qualification.toString());
        }
        boolean isXmlApp = (xmlApplication != null);
        xmlRes.setAttribute("isXmlApp", isXmlApp);

        /*********
         * regles de checkout
         */

        // Gestion des erreurs et des warnings de checkout
        ID2CheckoutConfig checkoutConfig = D2CheckoutConfig.findValidConfig(sysobj);
        // Without a valid checkout config the object is neither refused nor given a warning.
        if (checkoutConfig != null)
        {
          // Message dans la langue de la session user, anglais par defaut
          String message = checkoutConfig.getWarningMessage(ctx.getSessionLocale().getLanguage());
          // Falls back to the English message when none exists for the session language.
          if (StringUtil.isNullOrEmpty(message)) message = checkoutConfig.getWarningMessage(Locale.ENGLISH.toString());
          message = D2DollarReplace.getString(message, sysobj);
  
          // The refusal is thrown before any warning attribute is set, so a refused checkout
          // carries its message only in the exception.
          if (!checkoutConfig.canCheckout())
          {
            throw new D2UnauhorizedCheckoutException(session, message);
          }
  
          if (checkoutConfig.isWarning())
          {
            xmlRes.setAttribute("warning", message.toString());
          }
        }
  
        // Verification de la disponibilite du contenu
        if ((sysobj.getContentsId().isNull() == false) && (!D2BocsUtil.isContentAvailable(sysobj, ctx.getLocationId())))
        {
          LOG.error("ERROR D2ContentTemporarilyUnavailableException - exception temporairement desactivée - voir jmartin");
        }
      }
    }
    return xmlRes;
  }
}
