/* Stand-in for the C6 common library: selects the content transfer implementation used by the current request thread. */
package com.emc.common.dctm.contents;

public final class D2ContentManager {

    private static final ThreadLocal<DfcContent65> CONTENT = new ThreadLocal<DfcContent65>();

    private D2ContentManager() {
    }

    public static void setContent(DfcContent65 content) {
        if (content == null) {
            CONTENT.remove();
        } else {
            CONTENT.set(content);
        }
    }

    /** The implementation set for this thread (plain DFC transfer when none was set). */
    public static DfcContent65 getContent() {
        DfcContent65 result = CONTENT.get();
        return result == null ? new DfcContent65() : result;
    }
}
