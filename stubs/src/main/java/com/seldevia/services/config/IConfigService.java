/* Stand-in for DFC (Documentum Foundation Classes): makes the configuration file objects of paths. */
package com.seldevia.services.config;

public interface IConfigService {
    IConfigFile newConfigFile(String path);
}
