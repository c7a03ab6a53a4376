/*
 * Turns the XML menu built for a request into a flat list of Menu models for a named menu. getMenu
 * calls buildMenu with the context, walks the direct children of the returned node in order, and
 * maps each menuitem element and each separator element through makeMenuItem. The menu name is set
 * by the constructor before getMenu can run.
 */
package com.emc.d2fs.dctm.menus;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.menu.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu item processor
 */
public class DefaultMenu extends AbstractMenu implements ID2Menu {

  /**
   * Constructor to set menu name
   */
  public DefaultMenu(String menuName) {
    this.setMenuName(menuName);
  }

  @Override
  public List<Menu> getMenu(D2fsContext context) throws Exception {
    List<Menu> menus = new ArrayList<>();
    XmlNode xmlMenu = buildMenu(context);

    for (int i = 0; i < xmlMenu.getChildNodeCount(); i++) {
      XmlNode xmlNode = xmlMenu.getChildNode(i);
      // Children with any other element name are skipped, so the output keeps document order but
      // may hold fewer entries than the child count.
      if (xmlNode.getName().equals("menuitem")) {
        String menuId = xmlNode.getStringAttribute("id");
        String label = xmlNode.getStringAttribute("label");
        String action = xmlNode.getStringAttribute("action");
        String src = xmlNode.getStringAttribute("src");
        String shortCut = xmlNode.getStringAttribute("shortcut");
        // A missing boolean attribute defaults to false.
        Boolean disabled = xmlNode.getBooleanAttribute("disabled", false);
        Boolean isHidden = xmlNode.getBooleanAttribute("hidden", false);
        Boolean isDefault = xmlNode.getBooleanAttribute("default", false);
        menus.add(makeMenuItem(menuId, label, action, null, src, shortCut, disabled.booleanValue(),
            isHidden.booleanValue(), isDefault.booleanValue()));
      } else if (xmlNode.getName().equals("separator")) {
        menus.add(makeMenuSeparator());
      }
    }
    return menus;
  }

  /*
   *make Separator
   */
  private Menu makeMenuSeparator() {
    // A separator is a Menu whose id is the literal "separator", with every other field null or
    // false.
    return makeMenuItem("separator", null, null, null, null, null, false, false, false);
  }

  /**
   * make MenuItem
   */
  private Menu makeMenuItem(String id, String name, String action, String type, String src,
      String shortCut, boolean disabled, boolean isHidden, boolean isDefault) {
    Menu menu = new Menu();
    menu.setId(id);
    menu.setName(name);
    // The label is also used as the tooltip.
    menu.setTooltip(name);
    menu.setAction(action);
    menu.setType(type);
    menu.setSrc(src);
    menu.setShortcut(shortCut);
    menu.setDisabled(disabled);
    menu.setHidden(isHidden);
    menu.setDefault(isDefault);
    return menu;
  }
}
