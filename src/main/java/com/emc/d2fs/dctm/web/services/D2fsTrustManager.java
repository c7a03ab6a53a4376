/*
 * Supplies trust login credentials for a repository (docbase) from a properties resource loaded
 * through the thread's context class loader. Each setting is looked up under "docbase.name" first
 * and then under the wildcard "*.name". The password is taken from the lockbox first, by docbase
 * and then by wildcard, and only then from the decrypted trust property. When no user is
 * configured, no credential is returned.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.IDfTrustManager;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.java.crypto.D2Crypto;
import com.emc.common.java.crypto.D2LockboxProperties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class D2fsTrustManager implements IDfTrustManager
{
    private Properties m_trustProperties = new Properties();

    /**
     * The lowercase resource name is tried first and the uppercase one second. If neither exists,
     * the properties stay empty and getTrustCredential returns null for every docbase.
     */
    public D2fsTrustManager()
    {
        try
        {
            init("d2fs-trust.properties");
        }
        catch (Exception e)
        {
            try
            {
                init("D2FS-trust.properties");
            }
            catch (IOException e1)
            {
                // no trust properties available
            }
        }
    }

    public D2fsTrustManager(Properties trustProperties)
    {
        m_trustProperties = trustProperties;
    }

    /**
     * A missing resource is reported as an IOException so that the constructor can fall back to
     * the other name.
     */
    private void init(String resourceName) throws IOException
    {
        ClassLoader parentClassLoader = Thread.currentThread().getContextClassLoader();
        InputStream inputStream = parentClassLoader.getResourceAsStream(resourceName);
        if (inputStream == null)
            throw new IOException();
        m_trustProperties.load(inputStream);
        inputStream.close();
    }

    @Override
    public IDfLoginInfo getTrustCredential(String docbaseName)
    {
        // "username" takes precedence over "user"; a result of null means no trust login for this
        // docbase.
        String userName = getTrustProperty(docbaseName, "username");
        if (userName == null)
            userName = getTrustProperty(docbaseName, "user");
        if (userName == null)
            return null;

        IDfLoginInfo loginInfo = new DfLoginInfo();
        loginInfo.setUser(userName);

        String domain = getTrustProperty(docbaseName, "domain");
        if (domain != null)
            loginInfo.setDomain(domain);

        // For docbase "repo1" the order is lockbox "D2FS-trust.repo1.password", then lockbox
        // "D2FS-trust.*.password", then the encrypted "repo1.password" or "*.password" trust
        // property.
        String password = D2LockboxProperties.getInstance().getProperty("D2FS-trust." + docbaseName + ".password");
        if (password == null)
            password = D2LockboxProperties.getInstance().getProperty("D2FS-trust.*.password");
        if (password == null)
            password = D2Crypto.decrypt(getTrustProperty(docbaseName, "password"), null);
        // If every source is empty, the login info is returned without a password.
        if (password != null)
            loginInfo.setPassword(password);

        String userArg1 = getTrustProperty(docbaseName, "userArg1");
        if (userArg1 != null)
            loginInfo.setUserArg1(userArg1);

        String userArg2 = getTrustProperty(docbaseName, "userArg2");
        if (userArg2 != null)
            loginInfo.setUserArg2(userArg2);

        String securityMode = getTrustProperty(docbaseName, "securityMode");
        if (securityMode != null)
            loginInfo.setSecurityMode(securityMode);

        return loginInfo;
    }

    /**
     * For docbase "repo1" and name "domain", this reads "repo1.domain" and falls back to
     * "*.domain"; it returns null when neither key is set.
     */
    private String getTrustProperty(String docbaseName, String relativePropertyName)
    {
        String value = m_trustProperties.getProperty(docbaseName + "." + relativePropertyName);
        if (value == null)
            value = m_trustProperties.getProperty("*." + relativePropertyName);
        return value;
    }
}
