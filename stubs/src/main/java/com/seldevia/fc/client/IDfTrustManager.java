/* Stand-in for DFC (Documentum Foundation Classes): gives the trusted credentials used for principal (password-less) logins. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfLoginInfo;

public interface IDfTrustManager {
    IDfLoginInfo getTrustCredential(String docbaseName);
}
