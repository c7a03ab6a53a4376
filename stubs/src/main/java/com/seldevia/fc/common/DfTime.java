/* Stand-in for DFC (Documentum Foundation Classes): a date-time value parsed/formatted with DFC patterns
   (mm month, dd day, yyyy year, hh hour, mi minutes, ss seconds, mon/month names) or plain Java patterns. */
package com.seldevia.fc.common;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DfTime implements IDfTime, Serializable, Comparable<IDfTime> {
    private static final long serialVersionUID = 1L;

    public static final IDfTime DF_NULLDATE = new DfTime((Date) null);

    private static final String[] DEFAULT_PATTERNS = {DF_TIME_PATTERN_DEFAULT, "mm/dd/yyyy",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
        "yyyy/MM/dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy"};

    private final Date m_date;
    private final String m_pattern;

    public DfTime() {
        this(new Date());
    }

    public DfTime(Date date) {
        m_date = date == null ? null : new Date(date.getTime());
        m_pattern = DF_TIME_PATTERN_DEFAULT;
    }

    public DfTime(long millis) {
        this(new Date(millis));
    }

    public DfTime(String value) {
        Date date = null;
        String pattern = DF_TIME_PATTERN_DEFAULT;
        if (value != null && !value.trim().isEmpty() && !"nulldate".equalsIgnoreCase(value.trim())) {
            for (String p : DEFAULT_PATTERNS) {
                date = parse(value.trim(), p);
                if (date != null) {
                    pattern = p;
                    break;
                }
            }
        }
        m_date = date;
        m_pattern = pattern;
    }

    public DfTime(String value, String pattern) {
        m_pattern = pattern == null ? DF_TIME_PATTERN_DEFAULT : pattern;
        m_date = value == null || "nulldate".equalsIgnoreCase(value.trim()) ? null : parse(value.trim(), m_pattern);
    }

    /** Parses the value with a Java date format (its pattern is kept for formatting when it is a SimpleDateFormat). */
    public DfTime(String value, DateFormat format) {
        m_pattern = format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : DF_TIME_PATTERN_DEFAULT;
        Date date = null;
        if (value != null && format != null && !"nulldate".equalsIgnoreCase(value.trim())) {
            DateFormat copy = (DateFormat) format.clone();
            ParsePosition position = new ParsePosition(0);
            date = copy.parse(value.trim(), position);
            date = position.getIndex() == value.trim().length() ? date : null;
        }
        m_date = date;
    }

    /** Converts a DFC date pattern to a java.text.SimpleDateFormat pattern (Java patterns are kept as they are). */
    public static String toJavaPattern(String pattern) {
        if (pattern == null) {
            pattern = DF_TIME_PATTERN_DEFAULT;
        }
        if (pattern.indexOf('M') >= 0 || pattern.indexOf('H') >= 0 || pattern.indexOf('\'') >= 0) {
            return pattern;
        }
        String lower = pattern.toLowerCase(Locale.ROOT);
        boolean ampm = lower.contains("am") || lower.contains("pm");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < lower.length()) {
            String rest = lower.substring(i);
            String[][] tokens = {{"yyyy", "yyyy"}, {"yy", "yy"}, {"month", "MMMM"}, {"mon", "MMM"}, {"mm", "MM"},
                {"dd", "dd"}, {"hh", ampm ? "hh" : "HH"}, {"mi", "mm"}, {"ss", "ss"}, {"am", "a"}, {"pm", "a"}};
            boolean found = false;
            for (String[] t : tokens) {
                if (rest.startsWith(t[0])) {
                    sb.append(t[1]);
                    i += t[0].length();
                    found = true;
                    break;
                }
            }
            if (!found) {
                char c = pattern.charAt(i++);
                if (Character.isLetter(c)) {
                    sb.append('\'').append(c).append('\'');
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    private static Date parse(String value, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(toJavaPattern(pattern), Locale.ENGLISH);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            return position.getIndex() == value.length() ? date : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Date getDate() {
        return m_date == null ? null : new Date(m_date.getTime());
    }

    public boolean isNullDate() {
        return m_date == null;
    }

    public String getPattern() {
        return m_pattern;
    }

    public String asString(String pattern) {
        if (m_date == null) {
            return "nulldate";
        }
        return new SimpleDateFormat(toJavaPattern(pattern == null ? m_pattern : pattern), Locale.ENGLISH).format(m_date);
    }

    private int field(int field) {
        if (m_date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(m_date);
        return calendar.get(field);
    }

    public int getYear() {
        return field(Calendar.YEAR);
    }

    public int getMonth() {
        return m_date == null ? 0 : field(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return field(Calendar.DAY_OF_MONTH);
    }

    public int compareTo(IDfTime other) {
        Date d1 = m_date;
        Date d2 = other == null ? null : other.getDate();
        if (d1 == null || d2 == null) {
            return d1 == null ? (d2 == null ? 0 : -1) : 1;
        }
        return d1.compareTo(d2);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IDfTime && compareTo((IDfTime) o) == 0;
    }

    @Override
    public int hashCode() {
        return m_date == null ? 0 : m_date.hashCode();
    }

    @Override
    public String toString() {
        return asString(m_pattern);
    }
}
