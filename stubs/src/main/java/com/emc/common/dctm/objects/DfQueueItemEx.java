/* Stand-in for the C6 common library: queue item helpers (bit flags of instruction_page; the workitem runtime state
   that a task_state names, as the DFC stand-in numbers them: 0 dormant, 1 acquired, 2 finished, 3 paused). */
package com.emc.common.dctm.objects;

public final class DfQueueItemEx {

    private DfQueueItemEx() {
    }

    /** Whether the flag bit(s) are set in the value (the operation is symmetric). */
    public static boolean isFlagOn(int value, int flag) {
        return (value & flag) != 0;
    }

    private static final String[] TASK_STATES = {"dormant", "acquired", "finished", "paused"};

    /** The r_runtime_state of a dmi_workitem in the task_state (case ignored) of its queue item; -1 when unknown. */
    public static int getRuntimeState(String taskState) {
        if (taskState != null) {
            for (int i = 0; i < TASK_STATES.length; i++) {
                if (TASK_STATES[i].equalsIgnoreCase(taskState.trim())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
