/*
 * Reads and writes the visual settings of a skin configuration object (colours, flags, background
 * options, a header logo and per-language labels), each kept in a named attribute through
 * accessors inherited from D2ModuleConfig. The two static factories either look up an existing
 * object by name or create a new one with its object name set, and the instance methods then act
 * on that object. Labels live in two repeating attributes kept index-aligned, so the language code
 * at index i of LABEL_LOCALE belongs to the text at index i of LABEL_VALUE. Getters for attributes
 * that may be missing on the type fall back to fixed defaults, and their setters then do nothing.
 */
package com.emc.x3.api.config.modules.skin;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;

import java.util.Locale;

public class X3SkinConfig extends D2ModuleConfig implements IX3SkinConfig {

   /**
    * Fetches the object of the skin config type with the given object name and casts it to the
    * skin interface; DfSessionUtil decides what happens when none matches.
    */
   public static IX3SkinConfig getInstanceByName(final IDfSession session, final String objectName) throws DfException {
      return (IX3SkinConfig) DfSessionUtil.getObjectByName(session, X3_SKIN_CONFIG, objectName);
   }

   /**
    * Creates a new object of the skin config type and sets only its object name; nothing is saved
    * here, so the caller must fill in the other attributes and persist it.
    */
   public static IX3SkinConfig newObject(final IDfSession session, final String objectName) throws DfException {
      final IX3SkinConfig result = (IX3SkinConfig) session.newObject(X3_SKIN_CONFIG);
      ((IDfPersistentObject) result).setString(DfDocbaseConstants.OBJECT_NAME, objectName);
      return result;
   }

   @Override
   public String getLabel(String locale) throws DfException {
      String result = null;
      if ((locale == null) || (locale.length() == 0)) {
         locale = Locale.ENGLISH.getLanguage();
      } else {
         locale = locale.substring(0, 2);
      }
      if (locale != null) {
         final int index = findString(LABEL_LOCALE, locale);
         if (index != -1) {
            result = getRepeatingString(LABEL_VALUE, index);
         }
      }
      return result;
   }

   @Override
   public void setLabel(final String locale, final String label) throws DfException {
      if ((locale != null) && (label != null)) {
         final String key = (locale.length() > 2) ? locale.substring(0, 2) : locale;
         final int pos = findString(LABEL_LOCALE, key);
         if (pos == -1) {
            // Both repeating attributes grow together so their indexes stay aligned; appending to
            // only one would shift every later label onto the wrong language.
            appendString(LABEL_VALUE, label);
            appendString(LABEL_LOCALE, key);
         } else {
            // A language already stored keeps its position, and only its text is overwritten.
            setRepeatingString(LABEL_VALUE, pos, label);
         }
      }
   }

   @Override
   public String getHeaderColor() throws DfException {
      return getString(HEADER_COLOR);
   }

   @Override
   public String getSpaceTitleColor() throws DfException {
      return getString(SPACE_TITLE_COLOR);
   }

   @Override
   public String getSpaceBorderColor() throws DfException {
      return getString(SPACE_BORDER_COLOR);
   }

   @Override
   public boolean isTabColoredText() throws DfException {
      return getBoolean(TAB_COLORED_TEXT);
   }

   @Override
   public String getTabActiveColor() throws DfException {
      return getString(TAB_ACTIVE_COLOR);
   }

   @Override
   public String getTabInactiveColor() throws DfException {
      return getString(TAB_INACTIVE_COLOR);
   }

   @Override
   public String getTabBorderColor() throws DfException {
      return getString(TAB_BORDER_COLOR);
   }

   @Override
   public String getBackgroundColor() throws DfException {
      return getString(BACKGROUND_COLOR);
   }

   @Override
   public String getBackgroundGradientStart() throws DfException {
      return getString(BACKGROUND_GRADIENT_START);
   }

   @Override
   public String getBackgroundGradientEnd() throws DfException {
      return getString(BACKGROUND_GRADIENT_END);
   }

   @Override
   public String getBackgroundTextureFilename() throws DfException {
      return getString(BACKGROUND_TEXTURE);
   }

   @Override
   public String getSelectionBlurColor() throws DfException {
      return getString(SELECTION_BLUR_COLOR);
   }

   @Override
   public boolean isDialogBackgroundWhite() throws DfException {
      return getBoolean(DIALOG_BACKGROUND_WHITE);
   }

   @Override
   public String getSelectionColor() throws DfException {
      return getString(SELECTION_COLOR);
   }

   @Override
   public void setSelectionColor(final String value) throws DfException {
      setString(SELECTION_COLOR, value);
   }

   @Override
   public void setHeaderColor(final String value) throws DfException {
      setString(HEADER_COLOR, value);
   }

   @Override
   public void setSpaceTitleColor(final String value) throws DfException {
      setString(SPACE_TITLE_COLOR, value);
   }

   @Override
   public void setSpaceBorderColor(final String value) throws DfException {
      setString(SPACE_BORDER_COLOR, value);
   }

   @Override
   public void setTabColoredText(final boolean value) throws DfException {
      setBoolean(TAB_COLORED_TEXT, value);
   }

   @Override
   public void setTabActiveColor(final String value) throws DfException {
      setString(TAB_ACTIVE_COLOR, value);
   }

   @Override
   public void setTabInactiveColor(final String value) throws DfException {
      setString(TAB_INACTIVE_COLOR, value);
   }

   @Override
   public void setTabBorderColor(final String value) throws DfException {
      setString(TAB_BORDER_COLOR, value);
   }

   @Override
   public void setBackgroundColor(final String value) throws DfException {
      setString(BACKGROUND_COLOR, value);
   }

   @Override
   public void setBackgroundGradientStart(final String value) throws DfException {
      setString(BACKGROUND_GRADIENT_START, value);
   }

   @Override
   public void setBackgroundGradientEnd(final String value) throws DfException {
      setString(BACKGROUND_GRADIENT_END, value);
   }

   @Override
   public String getBackgroundColorType() throws DfException {
      return getString(BACKGROUND_COLOR_TYPE);
   }

   @Override
   public void setBackgroundColorType(final String value) throws DfException {
      setString(BACKGROUND_COLOR_TYPE, value);
   }

   @Override
   public void setBackgroundTextureFilename(final String value) throws DfException {
      setString(BACKGROUND_TEXTURE, value);
   }

   @Override
   public void setSelectionBlurColor(final String value) throws DfException {
      setString(SELECTION_BLUR_COLOR, value);
   }

   @Override
   public void setDialogBackgroundWhite(final boolean value) throws DfException {
      setBoolean(DIALOG_BACKGROUND_WHITE, value);
   }

   /**
    * Returns an empty string without reading when the type has no header-logo attribute, so
    * callers work on types that lack it.
    */
   @Override
   public String getHeaderLogo() throws DfException {
      String result = "";
      if (hasAttr(HEADER_LOGO)) {
         result = getString(HEADER_LOGO);
      }
      return result;
   }

   /**
    * Ignores the value when the attribute is absent, so getHeaderLogo keeps returning an empty
    * string.
    */
   @Override
   public void setHeaderLogo(final String logo) throws DfException {
      if (hasAttr(HEADER_LOGO)) {
         setString(HEADER_LOGO, logo);
      }
   }

   /**
    * Defaults to "#FFFFFF" only when the attribute does not exist; if it exists, its stored value
    * is returned as is, even when empty.
    */
   @Override
   public String getTabTextColorActive() throws DfException {
      String result = "#FFFFFF";
      if (hasAttr(TAB_TEXT_ACTIVE)) {
         result = getString(TAB_TEXT_ACTIVE);
      }
      return result;
   }

   /**
    * Does nothing on types without the attribute, so the getter then keeps its "#FFFFFF" default.
    */
   @Override
   public void setTabTextColorActive(final String color) throws DfException {
      if (hasAttr(TAB_TEXT_ACTIVE)) {
         setString(TAB_TEXT_ACTIVE, color);
      }
   }

   /**
    * Same fallback rule as the active tab text colour, with the same "#FFFFFF" default.
    */
   @Override
   public String getTabTextColorInactive() throws DfException {
      String result = "#FFFFFF";
      if (hasAttr(TAB_TEXT_INACTIVE)) {
         result = getString(TAB_TEXT_INACTIVE);
      }
      return result;
   }

   @Override
   public void setTabTextColorInactive(final String color) throws DfException {
      if (hasAttr(TAB_TEXT_INACTIVE)) {
         setString(TAB_TEXT_INACTIVE, color);
      }
   }

   /**
    * Falls back to "#FFFFFF" when the menu text colour attribute is missing.
    */
   @Override
   public String getHeaderMenuTextColor() throws DfException {
      String result = "#FFFFFF";
      if (hasAttr(MENU_TEXT_COLOR)) {
         result = getString(MENU_TEXT_COLOR);
      }
      return result;
   }

   @Override
   public void setHeaderMenuTextColor(final String color) throws DfException {
      if (hasAttr(MENU_TEXT_COLOR)) {
         setString(MENU_TEXT_COLOR, color);
      }
   }

   /**
    * Uses a different default, "#3399CC", when the hover attribute is missing; an existing
    * attribute's value always wins.
    */
   @Override
   public String getHeaderMenuTextColorHover() throws DfException {
      String result = "#3399CC";
      if (hasAttr(MENU_HOVER_COLOR)) {
         result = getString(MENU_HOVER_COLOR);
      }
      return result;
   }
   
   /**
    * Ignored when the hover attribute is absent, so the getter keeps returning "#3399CC".
    */
   @Override
   public void setHeaderMenuTextColorHover(final String color) throws DfException {
      if (hasAttr(MENU_HOVER_COLOR)) {
         setString(MENU_HOVER_COLOR, color);
      }
   }

}
