/*
 * Stand-in for the C6 common library: the date formats of a D2 user (display format of dates, of date-times, and the
 * input format), for a locale. A display format is a java.text.DateFormat style number ("0" FULL .. "3" SHORT, date and
 * time in the same style for date-times) or a SimpleDateFormat pattern; the input format is a SimpleDateFormat pattern.
 */
package com.emc.common.dctm.queries;

import com.seldevia.fc.common.IDfTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class D2DateFormat {

    public static final String DEFAULT_FORMAT = String.valueOf(DateFormat.SHORT);
    public static final String TIME_INPUT_PATTERN = "HH:mm:ss";

    private final String m_formatDate;
    private final String m_formatDateTime;
    private final String m_formatDateInput;
    private final Locale m_locale;

    /** The default formats of the locale (SHORT style; input MM/dd/yyyy, dd/MM/yyyy for French). */
    public D2DateFormat(Locale locale) {
        this(null, null, null, locale);
    }

    /** Null or empty formats take the defaults. */
    public D2DateFormat(String formatDate, String formatDateTime, String formatDateInput, Locale locale) {
        m_locale = locale == null ? Locale.getDefault() : locale;
        m_formatDate = isEmpty(formatDate) ? DEFAULT_FORMAT : formatDate.trim();
        m_formatDateTime = isEmpty(formatDateTime) ? m_formatDate : formatDateTime.trim();
        m_formatDateInput = isEmpty(formatDateInput)
                ? ("fr".equals(m_locale.getLanguage()) ? "dd/MM/yyyy" : "MM/dd/yyyy") : formatDateInput.trim();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public Locale getLocale() {
        return m_locale;
    }

    public String getFormatDate() {
        return m_formatDate;
    }

    public String getFormatDateTime() {
        return m_formatDateTime;
    }

    public String getFormatDateInput() {
        return m_formatDateInput;
    }

    /** A new display format (a SimpleDateFormat) of dates, or of date-times when displayTime. */
    public DateFormat getDateFormat(boolean displayTime) {
        String format = displayTime ? m_formatDateTime : m_formatDate;
        DateFormat result = null;
        if (format.length() == 1 && format.charAt(0) >= '0' && format.charAt(0) <= '3') {
            int style = format.charAt(0) - '0';
            result = displayTime ? DateFormat.getDateTimeInstance(style, style, m_locale)
                    : DateFormat.getDateInstance(style, m_locale);
        } else {
            try {
                result = new SimpleDateFormat(format, m_locale);
            } catch (IllegalArgumentException e) {
                result = null;
            }
        }
        if (!(result instanceof SimpleDateFormat)) {
            result = new SimpleDateFormat(displayTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", m_locale);
        }
        return result;
    }

    /** A new input format (a SimpleDateFormat) of dates. */
    public DateFormat getDateInputFormat() {
        try {
            return new SimpleDateFormat(m_formatDateInput, m_locale);
        } catch (IllegalArgumentException e) {
            return new SimpleDateFormat("fr".equals(m_locale.getLanguage()) ? "dd/MM/yyyy" : "MM/dd/yyyy", m_locale);
        }
    }

    /** The date and time shown with the date-time display format; "" for null. */
    public String format(Date date) {
        return date == null ? "" : getDateFormat(true).format(date);
    }

    /** The time shown with the display format (with the time of day when displayTime); "" for the null date. */
    public String format(IDfTime time, boolean displayTime) {
        if (time == null || time.isNullDate() || time.getDate() == null) {
            return "";
        }
        return getDateFormat(displayTime).format(time.getDate());
    }

    /** The date written with the input format; "" for null. */
    public String formatInput(Date date) {
        return formatInput(date, false);
    }

    /** The date written with the input format, followed by the time of day (HH:mm:ss) when displayTime. */
    public String formatInput(Date date, boolean displayTime) {
        if (date == null) {
            return "";
        }
        String result = getDateInputFormat().format(date);
        if (displayTime) {
            result = result + ' ' + new SimpleDateFormat(TIME_INPUT_PATTERN, m_locale).format(date);
        }
        return result;
    }

    @Override
    public String toString() {
        return "D2DateFormat(" + m_formatDate + ", " + m_formatDateTime + ", " + m_formatDateInput + ", " + m_locale + ")";
    }
}
