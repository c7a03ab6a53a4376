/*
 * Builds the list of date input formats offered for the user's preference, one option per format
 * held in a static set. Each option is keyed by the format's pattern and labelled with the current
 * date rendered in that format. The option is flagged selected when its pattern equals the stored
 * preference. If no pattern matches, the stored preference is appended as an extra selected
 * option.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Java assistance for retrieving list of input format date
 */
public final class ListFormatInputDate implements IJavaAssistance {

    /**
     * Shared, fixed set filled once in the static block; since it is a HashSet, the order of the
     * options follows hashing, not insertion.
     */
    private static final Set<DateFormat> INPUT_FORMATS = new HashSet<DateFormat>();

    static {
        INPUT_FORMATS.add(DfUtilEx.DATE_FORMAT_ENGLISH);
        INPUT_FORMATS.add(DfUtilEx.DATE_FORMAT_FRENCH);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm .web.services.D2fsContext,
     * com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
     */
    public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException,
    D2fsException {
        // prepare result
        final XmlNode result = new XmlNode();

        // retrieve preferences
        final ID2cPreferences preferences = context.getPreferences();
        final String formatInputDate = preferences.getFormatDateInput();

        // prepare list of input format
        final Date date = new Date();

        boolean hasOptionSelected = false;
        final Iterator<DateFormat> iterator = INPUT_FORMATS.iterator();
        while (iterator.hasNext()) {
            final DateFormat dateFormat = iterator.next();
            // Each entry must be a SimpleDateFormat, because the pattern is read through this
            // cast.
            final String pattern = ((SimpleDateFormat) dateFormat).toPattern();
            final boolean isSelected = formatInputDate.equals(pattern);
            if (isSelected) {
                hasOptionSelected = true;
            }
            // The one Date built before the loop gives every label the same instant, so the labels
            // differ only by format.
            result.appendXmlNode(new XmlOptionEx(pattern, dateFormat.format(date), isSelected));
        }
        // Example: a preference of "yyyy-MM-dd" that matches no entry adds an option with that
        // text as both key and label, so the current setting still shows as chosen.
        if (!hasOptionSelected) {
            result.appendXmlNode(new XmlOptionEx(formatInputDate, formatInputDate, true));
        }
        return result;
    }
}
