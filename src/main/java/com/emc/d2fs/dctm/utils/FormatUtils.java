package com.emc.d2fs.dctm.utils;

import com.emc.common.java.bundles.MultiResourceBundle;

import java.text.DecimalFormat;

/**
 * Formats sizes and durations for display, with the unit labels of a dialog bundle
 * (keys unitByte, unitKB, unitMB, unitGB, unitTB, unitDay, unitHour, unitMinute, unitSecond, unitMs).
 */
public class FormatUtils {

	private static final String[] BYTE_UNITS = { "unitByte", "unitKB", "unitMB", "unitGB", "unitTB" };
	private static final String[] BYTE_DEFAULTS = { "B", "KB", "MB", "GB", "TB" };

	private final MultiResourceBundle m_labels;

	public FormatUtils(MultiResourceBundle labels) {
		m_labels = labels;
	}

	private String label(String key, String defaultValue) {
		return (m_labels == null) ? defaultValue : m_labels.getString(key, defaultValue);
	}

	/**
	 * @param bytes A size in bytes.
	 * @param si true for units of 1000, false for units of 1024.
	 * @return The size in the largest unit that keeps it at least 1, e.g. "1.5 MB".
	 */
	public String formatBytes(long bytes, boolean si) {
		int base = si ? 1000 : 1024;
		double value = bytes;
		int unit = 0;
		while ((Math.abs(value) >= base) && (unit < BYTE_UNITS.length - 1)) {
			value /= base;
			unit++;
		}
		return new DecimalFormat(unit == 0 ? "0" : "0.#").format(value) + " " + label(BYTE_UNITS[unit], BYTE_DEFAULTS[unit]);
	}

	/**
	 * @param millis A duration in milliseconds.
	 * @return The duration in days, hours, minutes and seconds, e.g. "2 h 5 min 3 s".
	 */
	public String formatTime(long millis) {
		long seconds = millis / 1000;
		StringBuilder result = new StringBuilder();
		append(result, seconds / 86400, label("unitDay", "d"));
		append(result, (seconds / 3600) % 24, label("unitHour", "h"));
		append(result, (seconds / 60) % 60, label("unitMinute", "min"));
		if ((seconds % 60 != 0) || (result.length() == 0))
			append(result, seconds % 60, label("unitSecond", "s"));
		return result.toString().trim();
	}

	/**
	 * @param nanos A duration in nanoseconds.
	 * @return The duration in milliseconds, e.g. "12.5 ms".
	 */
	public String formatNanoTime(long nanos) {
		return new DecimalFormat("0.#").format(nanos / 1e6) + " " + label("unitMs", "ms");
	}

	private static void append(StringBuilder result, long value, String unit) {
		if (value != 0)
			result.append(value).append(' ').append(unit).append(' ');
	}
}
