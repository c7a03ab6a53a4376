package com.emc.d2fs.dctm.menus;

import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.menu.Menu;

import java.util.List;

/**
 * Menu interface
 */
public interface ID2Menu {
  /**
   * Get and process menu from a given context
   */
  List<Menu> getMenu(D2fsContext context) throws Exception;
}
