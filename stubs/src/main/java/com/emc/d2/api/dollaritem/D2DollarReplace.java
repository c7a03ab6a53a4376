/* Stand-in for the D2 core library: replaces the $-values of a text. $value(name) (any case) is the named value of the
   data resolver or else the attribute of its object; $KEYWORD is given by the processor class
   com.emc.d2.api.dollaritem.processor.D2DollarProcessor<KEYWORD> when it exists (with its parameter between its
   separators), else by the built-ins $USER, $DOCBASE, $DATE, or a named value of the resolver. Unknown $-values stay. */
package com.emc.d2.api.dollaritem;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class D2DollarReplace {
    public static final String PROCESSOR_PREFIX = "com.emc.d2.api.dollaritem.processor.D2DollarProcessor";

    private D2DollarReplace() {
    }

    public static String getString(String text, IDfPersistentObject object) throws DfException {
        return getString(text, new D2DollarDataResolver(object == null ? null : object.getSession(), object));
    }

    public static String getString(String text, D2DollarDataResolver resolver) {
        if (text == null || text.indexOf('$') < 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int pos = 0;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            int end = pos + 1;
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                end++;
            }
            if (c != '$' || end == pos + 1) {
                result.append(c);
                pos++;
                continue;
            }
            String keyword = text.substring(pos + 1, end);
            String[] replaced = resolve(keyword, text, end, resolver);
            if (replaced == null) {
                result.append(text, pos, end);
                pos = end;
            } else {
                result.append(replaced[0]);
                pos = Integer.parseInt(replaced[1]);
            }
        }
        return result.toString();
    }

    /** {value, position after the $-value} or null if the $-value is unknown. */
    private static String[] resolve(String keyword, String text, int end, D2DollarDataResolver resolver) {
        try {
            if ("value".equalsIgnoreCase(keyword) && end < text.length() && text.charAt(end) == '(') {
                int close = text.indexOf(')', end);
                if (close < 0) {
                    return null;
                }
                String name = text.substring(end + 1, close).trim();
                Object value = resolver.hasValue(name) ? resolver.getValue(name) : resolver.getAttributeValue(name);
                return value == null ? null : new String[] { String.valueOf(value), String.valueOf(close + 1) };
            }
            ID2DollarProcessorResolver processor = getProcessor(keyword);
            if (processor != null) {
                String parameter = keyword;
                int next = end;
                String start = processor.getStartSeparatorForParameter();
                String stop = processor.getEndSeparatorForParameter();
                if (start != null && stop != null && text.startsWith(start, end)) {
                    int close = text.indexOf(stop, end + start.length());
                    if (close >= 0) {
                        parameter = text.substring(end + start.length(), close);
                        next = close + stop.length();
                    }
                }
                Object value = processor.getValue(parameter, resolver);
                return new String[] { value == null ? "" : String.valueOf(value), String.valueOf(next) };
            }
            String value = null;
            if ("USER".equals(keyword) && resolver.getSession() != null) {
                value = resolver.getSession().getLoginUserName();
            } else if ("DOCBASE".equals(keyword) && resolver.getSession() != null) {
                value = resolver.getSession().getDocbaseName();
            } else if ("DATE".equals(keyword)) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                value = format.format(new Date());
            } else if (resolver.hasValue(keyword)) {
                value = String.valueOf(resolver.getValue(keyword));
            }
            return value == null ? null : new String[] { value, String.valueOf(end) };
        } catch (DfException e) {
            return null;
        }
    }

    private static ID2DollarProcessorResolver getProcessor(String keyword) {
        try {
            Class<?> processorClass = Class.forName(PROCESSOR_PREFIX + keyword);
            if (ID2DollarProcessorResolver.class.isAssignableFrom(processorClass)) {
                return (ID2DollarProcessorResolver) processorClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            // no processor for this keyword
        } catch (LinkageError e) {
            // processor not usable here
        } catch (ReflectiveOperationException e) {
            // processor not usable here
        }
        return null;
    }
}
