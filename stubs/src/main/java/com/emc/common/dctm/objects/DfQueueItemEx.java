/* Stand-in for the C6 common library: queue item helpers (bit flags of instruction_page). */
package com.emc.common.dctm.objects;

public final class DfQueueItemEx {

    private DfQueueItemEx() {
    }

    /** Whether the flag bit(s) are set in the value (the operation is symmetric). */
    public static boolean isFlagOn(int value, int flag) {
        return (value & flag) != 0;
    }
}
