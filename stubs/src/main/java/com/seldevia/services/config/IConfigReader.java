/* Stand-in for DFC (Documentum Foundation Classes): reads the configuration files of an application (its app.xml and
   the files of its config folder). */
package com.seldevia.services.config;

public interface IConfigReader {
    void initialize(String rootFolderPath, String appName);

    String getAppName();

    String getRootFolderPath();

    void setConfigService(IConfigService configService);

    IConfigFile loadAppConfigFile(String appName);

    Iterable<IConfigFile> loadConfigFiles(String appName);
}
