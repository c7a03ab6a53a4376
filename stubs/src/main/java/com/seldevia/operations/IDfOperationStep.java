/* Stand-in for DFC (Documentum Foundation Classes): a step of an operation (e.g. delete_pre_processing, delete, move,
   copy). */
package com.seldevia.operations;

public interface IDfOperationStep {
    String getName();

    String getDescription();
}
