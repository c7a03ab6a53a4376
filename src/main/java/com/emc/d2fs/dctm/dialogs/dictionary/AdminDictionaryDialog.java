package com.emc.d2fs.dctm.dialogs.dictionary;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.actions.property.SaveDictionary;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.List;

public final class AdminDictionaryDialog extends AbstractDialog implements ID2Dialog {

  /** Name of the net parameter for the mode. */
  public static final String PARAM_MODE = "mode";

  @Override
  public XmlNode validDialog(final D2fsContext context) throws Exception {
    // extract form datas
    final ParameterParser parameterParser = context.getParameterParser();
    final MultiResourceBundle labelsBundle = context.getDialogBundle();
    final String localeValues = parameterParser.getStringParameter("gridLocales", null);
    final String aliasValues = parameterParser.getStringParameter("gridAlias", null);
    final String localeValuesRemoved = parameterParser.getStringParameter("gridLocalesRemove", null);
    final String aliasValuesRemoved = parameterParser.getStringParameter("gridAliasRemove", null);

    List<List<String>> gridLocales = new ArrayList<>();
    // Rows are separated by "¦" and cells by "¬". Row 0 is the header, and column 1 holds the key
    // that is checked for uniqueness.
    List<String> rowValues = StringUtil.split(localeValues, "¦");
    for (String rowValue : rowValues) {
      List<String> colValues = StringUtil.split(rowValue, "¬");
      gridLocales.add(colValues);
    }

    List<List<String>> gridAlias = new ArrayList<>();
    rowValues = StringUtil.split(aliasValues, "¦");
    for (String rowValue : rowValues) {
      List<String> colValues = StringUtil.split(rowValue, "¬");
      gridAlias.add(colValues);
    }

    // check no key is twice
    if (!uniqueByKey(gridLocales)) {
      // return a failure if the key is not unique
      XmlNode result = XmlFactory.getRootFailure();
      result.setAttribute("title", labelsBundle.getString("saveErrorTitle"));
      result.setAttribute("message", labelsBundle.getString("saveErrorMessage"));

      return result;
    }

    // create an array of all locales
    int iStartPos = 2;

    // START SAVE
    List<String> aLocales = new ArrayList<>(); // store all locales for the
                                               // header
    List<String> oLocaleRow = new ArrayList<>();
    List<String> aAlias = new ArrayList<>();
    // store all aliases for the
    // header
    List<String> oAliasRow = new ArrayList<>();

    // load the locale header
    if (gridLocales.size() > 0) {
      // Cells before index 2 are copied as they are; from index 2 on, each header cell names the
      // locale of its column.
      oLocaleRow = gridLocales.get(0);
      for (int c = iStartPos; c < oLocaleRow.size(); c++) {
        aLocales.add(oLocaleRow.get(c));
      }
    }
    // load the alias header
    if (gridAlias != null && gridAlias.size() > 0) {
      oAliasRow = gridAlias.get(0);
    }
    for (int c = iStartPos; c < oAliasRow.size(); c++) {
      aAlias.add(c - iStartPos, oAliasRow.get(c));
    }

    /* Prepare the final string to save */
    List<String> aValues = new ArrayList<>();

    // Row r of the alias grid is paired with row r of the locale grid, so a non-empty alias grid
    // needs at least as many rows; with no alias grid, no alias part is added.
    for (int r = 1; r < gridLocales.size(); r++) {
      // store all values to save

      // get the results values cell by cell with the locale row
      oLocaleRow = (List) gridLocales.get(r);
      // get the results values cell by cell with the alias row
      if (gridAlias.size() > 0) {
        oAliasRow = (List) gridAlias.get(r);
      }
      // get the locale part of the values to save
      String sValue = oLocaleRow.get(0) + "¬" + oLocaleRow.get(1);

      // get the locale part of the values to save
      for (int c = iStartPos; c < oLocaleRow.size(); c++) {
        // Example: header [a, b, en, fr] and row [k1, k2, hi, salut] give
        // "k1¬k2¬locale¬en¬hi¬locale¬fr¬salut"; alias cells then append "¬alias¬<header>¬<cell>".
        sValue += "¬locale¬" + aLocales.get(c - iStartPos) + "¬" + oLocaleRow.get(c);
      }

      // get the alias part of the values to save

      for (int c = iStartPos; c < oAliasRow.size(); c++) {
        sValue += "¬alias¬" + aAlias.get(c - iStartPos) + "¬" + oAliasRow.get(c);
      }

      // finally add the row in the list of the final string to save
      aValues.add(sValue);

    }

    // "values" is set only when the joined text is non-empty.
    String values = ArrayUtil.join(aValues, "¦");
    if (!StringUtil.isNullOrEmpty(values)) {
      parameterParser.setParameter("values", values);
    }

    // remove or not remove
    String remove = null;
    if (!StringUtil.isNullOrEmpty(localeValuesRemoved)) {
      remove = localeValuesRemoved;
    }

    // Both removal lists are merged into one "¦"-separated value, locales first: "L" and "A" give
    // "L¦A".
    if (!StringUtil.isNullOrEmpty(aliasValuesRemoved)) {
      if (!StringUtil.isNullOrEmpty(remove)) {
        remove += "¦";
      } else {
        remove = "";
      }
      remove += aliasValuesRemoved;
    }
    if (!StringUtil.isNullOrEmpty(remove)) {
      parameterParser.setParameter("remove", remove);
    }

    // calls the save action
    return new SaveDictionary().executeAction(context);

  }

  /**
   * Get a true if the list of list of string is unique on the second column.
   *
   * @param grid
   *          input grid.
   * @return true if the second column has ever different values.
   */
  private boolean uniqueByKey(final List<List<String>> grid) {
    // The header row is checked too, and the scan stops at the first repeat. Null or empty keys
    // are never stored, so they never count as duplicates. Every row needs at least two cells.
    boolean result = true;
    List<String> keys = new ArrayList<>();
    for (int i = 0; i < grid.size(); i++) {
      String key = grid.get(i).get(1);
      if (keys.contains(key)) {
        result = false;
        break;
      } else {
        if (!StringUtil.isNullOrEmpty(key)) {
          keys.add(key);
        }
      }
    }
    return result;
  }
}
