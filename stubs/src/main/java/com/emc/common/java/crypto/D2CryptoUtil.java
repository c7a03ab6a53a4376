/*
 * Stand-in for the C6 common library: encryption of login tickets passed in the URLs that propagate the cache refresh
 * servlet commands (LoadOnStartup, ReloadOptions) to the other D2FS instances. URL safe Base64 of the D2Crypto AES form.
 */
package com.emc.common.java.crypto;

import org.apache.commons.codec.binary.Base64;

public final class D2CryptoUtil {

    private static final String URL_KEY = "D2FS-C6-url-parameter-key";
    /** The servlet commands whose password parameter carries an encrypted login ticket. */
    private static final String[] TICKET_COMMANDS = {"LoadOnStartup", "ReloadOptions"};

    private D2CryptoUtil() {
    }

    public static String encryptUrlParameter(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeBase64URLSafeString(Base64.decodeBase64(D2Crypto.encrypt(value, URL_KEY)));
    }

    /** Reverses encryptUrlParameter(); a value that was not encrypted is returned as it is. */
    public static String decryptUrlParameter(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        String result = D2Crypto.tryDecrypt(Base64.encodeBase64String(Base64.decodeBase64(value)), URL_KEY);
        return result == null ? value : result;
    }

    /** True when the request URI targets one of the servlet commands that receive an encrypted ticket. */
    public static boolean isServletCommandWithLoginTicket(String requestURI) {
        if (requestURI == null) {
            return false;
        }
        String path = requestURI;
        int pos = path.indexOf('?');
        if (pos != -1) {
            path = path.substring(0, pos);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        for (String command : TICKET_COMMANDS) {
            if (command.equals(last)) {
                return true;
            }
        }
        return false;
    }
}
