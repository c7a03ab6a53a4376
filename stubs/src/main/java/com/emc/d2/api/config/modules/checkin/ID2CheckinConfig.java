/* Stand-in for the D2 core library: a check-in configuration (d2_checkin_config object): how the documents it
   applies to are checked in: from a file or not, log entry allowed, required or reset, major versions allowed, silent
   (dialog-less) check-in as a minor or the same version, symbolic labels kept, PDF rendition queued after check-in. */
package com.emc.d2.api.config.modules.checkin;

import com.emc.d2.api.config.modules.ID2ModuleConfig;
import com.seldevia.fc.common.DfException;

public interface ID2CheckinConfig extends ID2ModuleConfig {
    String D2_CHECKIN_CONFIG = "d2_checkin_config";
    String CHECKIN_FROM_FILE = "checkin_from_file";
    String CAN_LOG_ENTRY = "can_log_entry";
    String LOG_ENTRY_REQUIRED = "log_entry_required";
    String RESET_LOG_ENTRY = "reset_log_entry";
    String CAN_MAJOR_VERSION = "can_major_version";
    String SILENT_CHECKIN_MINOR = "silent_checkin_minor";
    String SILENT_CHECKIN_SAME = "silent_checkin_same";
    String KEEP_SYMBOLIC_LABEL = "keep_symbolic_label";
    String QUEUE_RENDITION = "queue_rendition";

    /** Whether a document may be checked in from a local file (default true). */
    boolean canCheckinFromFile() throws DfException;

    /** Whether a log entry may be given (default true). */
    boolean canLogEntry() throws DfException;

    boolean isLogEntryRequired() throws DfException;

    /** Whether the log entry of the previous version is cleared. */
    boolean isResetLogEntryEnabled() throws DfException;

    /** Whether a major version may be made (default true). */
    boolean canMajorVersion() throws DfException;

    boolean isSilentCheckinMinor() throws DfException;

    boolean isSilentCheckinSame() throws DfException;

    boolean keepSymbolicLabel() throws DfException;

    /** Whether a PDF rendition is queued after the check-in. */
    boolean isQueueRendition() throws DfException;
}
