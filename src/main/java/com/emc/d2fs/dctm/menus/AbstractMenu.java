/*
 * Builds a menu XML tree for a request context. It loads the base menu file and merges each plugin
 * delta file into it, then keeps the merged document in a static cache shared by all subclasses.
 * It then applies the repository's menu configuration delta to the result of getClone. Finally it
 * hands the document and the label bundle to MenuProcessor, which produces the returned node.
 */
package com.emc.d2fs.dctm.menus;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.menus.portal.D2PortalMenuConfig;
import com.emc.d2.api.config.modules.menus.portal.D2PortalMenusConfig;
import com.emc.d2.api.config.modules.menus.portal.ID2PortalMenuConfig;
import com.emc.d2fs.dctm.menu.MenuProcessor;
import com.emc.d2fs.dctm.menu.MenuUtils;
import com.emc.d2fs.dctm.menu.XmlDiff;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMenu {
  private static final Logger LOG = LoggerFactory.getLogger(AbstractMenu.class);

  public static final String PARAM_MENU = "menu";
  // Menus keyed by "name_docbase_menu"
  private static Map<String, XmlDocument> s_cache = new ConcurrentHashMap<>();
  /**
   * When null, buildMenu sets it from ClassUtil.getCallingBaseClassName on its first call and
   * keeps that value for later calls.
   */
  private String m_menuName = null;

  public void setMenuName(String menuName) {
    m_menuName = menuName;
  }

  /**
   * Loads the menu, applies plugin and configuration deltas and processes it.
   */
  public XmlNode buildMenu(D2fsContext context) throws Exception {
    XmlNode result = null;
    if (m_menuName == null) {
      m_menuName = ClassUtil.getCallingBaseClassName();
    }
    XmlDocument xmlDocMenu = null;

    // cache "name_docbase_menu"
    String key = new StringBuilder(String.valueOf(context.getName())).append("_").append(context.getCurrentDocbase())
        .append("_").append(m_menuName).toString();
    // For example, context name "portal", docbase "repo1" and menu "MenuContext" give the key
    // "portal_repo1_MenuContext".
    if (s_cache.containsKey(key)) {
      xmlDocMenu = s_cache.get(key);
    } else {
      // load default menu defined in d2fs framework
      URL menuFile = context.getXmlMenuFile(m_menuName);
      xmlDocMenu = XmlUtil.loadFromURL(menuFile);

      // A null list means there are no plugin deltas, so the base menu is cached as loaded.
      List<URL> resourceUrls = context.getXmlDeltaMenuFiles(m_menuName);

      // apply deltas from plugin menu files
      if (resourceUrls != null) {
        for (URL pluginMenuURL : resourceUrls) {
          XmlDocument xmlDocDelta = XmlUtil.loadFromURL(pluginMenuURL);
          // Separators get ids before each delta is applied so that XmlDiff can match them.
          renameSeparator(xmlDocMenu.getRootXmlNode());
          xmlDocMenu = XmlDiff.applyDelta(xmlDocMenu, xmlDocDelta);
        }
      }
      // finally store in cache
      s_cache.put(key, xmlDocMenu);

    }

    // menu configuration delta: affect/delete elements/child menu
    if (xmlDocMenu != null) {
      try {
        // A null name becomes an empty string, which is then used as the parent name for the
        // config lookup.
        String parentObjectName = D2PortalMenusConfig.findValidConfigName(context.getSession(), context.getFirstObject());
        if (parentObjectName == null) {
          parentObjectName = "";
        }
        ID2PortalMenuConfig menuConfig = D2PortalMenuConfig.getInstanceByName(context.getSession(), m_menuName, parentObjectName);
        XmlDocument xmlDocDelta = menuConfig.getXmlContent();
        // The configuration delta is applied to the clone and its result is never put in s_cache,
        // so this step runs again on every call.
        xmlDocMenu = xmlDocMenu.getClone();
        renameSeparator(xmlDocMenu.getRootXmlNode());;
        xmlDocMenu = XmlDiff.applyDelta(xmlDocMenu, xmlDocDelta);
      } catch (Exception e) {
        // On any failure, processing continues with whatever xmlDocMenu holds at that point.
        if (!(e instanceof C6ObjectNotFoundByNameException)) { // a missing menu config object is not logged
          LOG.debug("Customizing menu {} using menu config elements failed: {}", m_menuName, e.getMessage());
          LOG.debug("{}", e);
        }
      }
    }

    // process menu with its labels
    if (xmlDocMenu != null) {
      MenuProcessor menuProcessor = new MenuProcessor(context, xmlDocMenu.getRootXmlNode());

      MultiResourceBundle labelsBundle;
      try {
        // If the bundle is missing, null is passed to the processor as the labels bundle.
        labelsBundle = MenuUtils.getAllMenuBundle(context);
      } catch (MissingResourceException e) {
        labelsBundle = null;
      }
      menuProcessor.setLabelsBundle(labelsBundle);

      result = menuProcessor.getMenu();
    }

    // Null only when the menu document is null.
    return result;
  }


  /*
   * Rename separator node for XmlDiff.applyDelta to work correctly
   */
  private void renameSeparator(XmlNode xmlMenu) {
    // Only direct children of the given node are numbered, and only those without an id. For
    // example, three separators where the second has id "x" end up with ids separator0, x and
    // separator1.
    int counter = 0;
    for (int i = 0; i < xmlMenu.getChildNodeCount(); i++) {
      XmlNode xmlNode = xmlMenu.getChildNode(i);
      if (xmlNode.getName().equals("separator") && xmlNode.getAttribute("id") == null) {
        xmlNode.setAttribute("id", new StringBuilder("separator").append(counter++).toString());
      }
    }
  }
}
