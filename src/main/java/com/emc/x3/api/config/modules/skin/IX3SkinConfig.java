/*
 * Declares the contract for the settings of a skin module. String constants name the stored
 * attributes, and two int constants bound the header logo size. Each skin property has a getter
 * and a setter, and every one of them can throw DfException. Labels are kept per locale, colours
 * are passed as plain Strings, and two on/off properties use booleans. The interface extends
 * ID2ModuleConfig, so callers reach a skin through the same module-configuration type as other
 * modules.
 */
package com.emc.x3.api.config.modules.skin;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.ID2ModuleConfig;

public interface IX3SkinConfig extends ID2ModuleConfig {

   public static final String X3_SKIN_CONFIG = "x3_skin_config";

   /**
    * getLabel and setLabel take a locale and a label, which are the two values these paired
    * repeater keys name.
    */
   public static final String LABEL_LOCALE = "label_locale"; // repeater
   public static final String LABEL_VALUE = "label_value"; // repeater

   public static final String HEADER_LOGO = "header_logo";

   /**
    * The colour values that belong to these keys are plain Strings, and this interface fixes no
    * format for them.
    */
   public static final String HEADER_COLOR = "header_color";
   public static final String SPACE_TITLE_COLOR = "space_title_color";
   public static final String SPACE_BORDER_COLOR = "space_border_color";
   /**
    * TAB_COLORED_TEXT and DIALOG_BACKGROUND_WHITE are the keys whose accessors use a boolean
    * rather than a String: isTabColoredText and isDialogBackgroundWhite.
    */
   public static final String TAB_COLORED_TEXT = "tab_colored_text";
   public static final String TAB_ACTIVE_COLOR = "tab_active_color";
   public static final String TAB_INACTIVE_COLOR = "tab_inactive_color";
   public static final String TAB_BORDER_COLOR = "tab_border_color";
   public static final String BACKGROUND_COLOR = "background_color";
   public static final String BACKGROUND_COLOR_TYPE = "background_color_type";
   public static final String BACKGROUND_GRADIENT_START = "background_gradient_start";
   public static final String BACKGROUND_GRADIENT_END = "background_gradient_end";
   public static final String BACKGROUND_TEXTURE = "background_texture";
   public static final String SELECTION_COLOR = "selection_color";
   public static final String SELECTION_BLUR_COLOR = "selection_blur_color";
   public static final String DIALOG_BACKGROUND_WHITE = "dialog_background_white";
   /**
    * Key names do not always match accessor names. The nearest accessors for MENU_TEXT_COLOR and
    * MENU_HOVER_COLOR are get/setHeaderMenuTextColor and its Hover form. The nearest for
    * TAB_TEXT_ACTIVE/INACTIVE are get/setTabTextColorActive/Inactive, and for BACKGROUND_TEXTURE
    * the texture filename accessors.
    */
   public static final String MENU_TEXT_COLOR = "menu_text_color";
   public static final String MENU_HOVER_COLOR = "menu_hover_color";
   public static final String TAB_TEXT_ACTIVE = "tab_text_active";
   public static final String TAB_TEXT_INACTIVE = "tab_text_inactive";
   
   /**
    * The logo size bounds form a 250 by 50 box, so a logo at full width is five times wider than
    * it is tall. Nothing in this interface applies these bounds.
    */
   public static final int LOGO_MAX_WIDTH = 250;
   public static final int LOGO_MAX_HEIGHT = 50;

   /**
    * The label is looked up by a locale String, and the interface does not say what comes back for
    * a locale that has no stored label.
    */
   public String getLabel(String locale) throws DfException;

   public void setLabel(String locale, String label) throws DfException;

   public String getHeaderColor() throws DfException;

   public String getSpaceTitleColor() throws DfException;

   public String getSpaceBorderColor() throws DfException;

   public boolean isTabColoredText() throws DfException;

   public String getTabActiveColor() throws DfException;

   public String getTabInactiveColor() throws DfException;

   public String getTabBorderColor() throws DfException;

   public String getBackgroundColor() throws DfException;

   /**
    * The type comes back as a String rather than an enum, so this interface does not fix the set
    * of allowed type names.
    */
   public String getBackgroundColorType() throws DfException;

   public String getBackgroundGradientStart() throws DfException;

   public String getBackgroundGradientEnd() throws DfException;

   public String getSelectionColor() throws DfException;

   public String getSelectionBlurColor() throws DfException;

   public boolean isDialogBackgroundWhite() throws DfException;

   /**
    * Only a file name is exchanged here, not the texture content itself.
    */
   public String getBackgroundTextureFilename() throws DfException;

   /**
    * The setters mirror the getters one for one, take the same value types, and throw DfException
    * in the same way.
    */
   public void setHeaderColor(String value) throws DfException;

   public void setSpaceTitleColor(String value) throws DfException;

   public void setSpaceBorderColor(String value) throws DfException;

   public void setTabColoredText(boolean value) throws DfException;

   public void setTabActiveColor(String value) throws DfException;

   public void setTabInactiveColor(String value) throws DfException;

   public void setTabBorderColor(String value) throws DfException;

   public void setBackgroundColor(String value) throws DfException;

   public void setBackgroundColorType(String value) throws DfException;

   public void setBackgroundGradientStart(String value) throws DfException;

   public void setBackgroundGradientEnd(String value) throws DfException;

   public void setBackgroundTextureFilename(String value) throws DfException;

   public void setSelectionColor(String value) throws DfException;

   public void setSelectionBlurColor(String value) throws DfException;

   public void setDialogBackgroundWhite(boolean value) throws DfException;

   /**
    * The logo is exchanged as a String, and LOGO_MAX_WIDTH and LOGO_MAX_HEIGHT are the size limits
    * declared alongside it.
    */
   public String getHeaderLogo() throws DfException;

   public void setHeaderLogo(String logo) throws DfException;

   public String getTabTextColorActive() throws DfException;

   public void setTabTextColorActive(String color) throws DfException;

   public String getTabTextColorInactive() throws DfException;

   public void setTabTextColorInactive(String color) throws DfException;

   public String getHeaderMenuTextColor() throws DfException;

   public void setHeaderMenuTextColor(String color) throws DfException;
   
   public String getHeaderMenuTextColorHover() throws DfException;

   public void setHeaderMenuTextColorHover(String color) throws DfException;
}
