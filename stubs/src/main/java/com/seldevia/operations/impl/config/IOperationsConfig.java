/* Stand-in for DFC (Documentum Foundation Classes): the source of the operation definitions: the name of the resource
   file of a resource path. */
package com.seldevia.operations.impl.config;

public interface IOperationsConfig {
    String getResourceFileName(String resourcePath);
}
