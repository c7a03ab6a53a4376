/* Stand-in for the D2 core library: the outcome of lifecycle actions: failed or not, with the errors met. */
package com.emc.d2.api.config.modules.lifecycle;

public interface ID2LifecycleReturn {
    boolean isFailed();

    boolean isSuccess();

    /** The errors, one a line ("" none). */
    String getError();

    /** The errors joined by the separator. */
    String getError(String separator);

    /** Whether the actions made a new version of the document (its id: getNewID). */
    boolean isNewID();

    /** The id of the new version the actions made ("" none). */
    String getNewID();
}
