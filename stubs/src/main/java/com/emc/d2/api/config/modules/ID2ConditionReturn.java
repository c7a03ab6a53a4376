/* Stand-in for the D2 core library: the outcome of a check of D2 conditions (e.g. the entry criteria of a workflow
   configuration): failed or not, with the messages of the conditions that failed. */
package com.emc.d2.api.config.modules;

public interface ID2ConditionReturn {
    boolean isFailed();

    boolean isSuccess();

    /** The messages of the failed conditions, one a line ("" none). */
    String getError();
}
