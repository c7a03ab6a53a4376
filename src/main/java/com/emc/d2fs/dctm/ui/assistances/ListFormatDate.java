/*
 * Lists the four standard Java date styles, each formatted in the session locale on a fixed sample
 * date, as options for the user's date or date-time format preference.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Map;

public final class ListFormatDate implements IJavaAssistance {
	public ListFormatDate() {
	}

	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		IDfTime time = new DfTime("19/04/2005", DfUtilEx.DATE_FORMAT_FRENCH);
		Locale locale = context.getSessionLocale();
		ID2cPreferences preferences = context.getPreferences();

		boolean hasOptionSelected = false;
		// with_time must be present. Its text parses as true only for "true", in any case.
		boolean withTime = Boolean.valueOf(attributes.get("with_time").toString());  //$NON-NLS-1$
		String formatDate = withTime ? preferences.getFormatDateTime() : preferences.getFormatDate();
		// SHORT is 3 and FULL is 0, so options run short, medium, long, full, each valued by its
		// style number. A stored preference of "2" selects MEDIUM.
		for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
			boolean isSelected = formatDate.equals(String.valueOf(i));
			if (isSelected) {
				hasOptionSelected = true;
			}

			DateFormat dateFormat = withTime ? DateFormat.getDateTimeInstance(i, i, locale) : DateFormat.getDateInstance(i, locale);
			result.appendXmlNode(new XmlOptionEx(i, dateFormat.format(time.getDate()), isSelected));
		}

		if (!hasOptionSelected) {
			// A preference that matches no style number, such as a custom pattern, is added as an
			// extra selected option, with the preference text as both value and label.
			result.appendXmlNode(new XmlOptionEx(formatDate, formatDate, true));
		}

		return result;
	}
}
