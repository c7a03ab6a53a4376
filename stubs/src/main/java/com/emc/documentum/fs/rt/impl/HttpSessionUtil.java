/* Stand-in for the DFS (Documentum Foundation Services) runtime: keeps a SOAP client on its HTTP session ("sticky"
   session): the response of the call sets the JSESSIONID cookie of the request's session. */
package com.emc.documentum.fs.rt.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.handler.MessageContext;

public final class HttpSessionUtil {
    private HttpSessionUtil() {
    }

    @SuppressWarnings("unchecked")
    public static void setJSessionId(MessageContext messageContext) {
        Object request = messageContext.get(MessageContext.SERVLET_REQUEST);
        if (!(request instanceof HttpServletRequest)) {
            return;
        }
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String sessionId = httpRequest.getSession(true).getId();
        Map<String, List<String>> headers = (Map<String, List<String>>) messageContext
            .get(MessageContext.HTTP_RESPONSE_HEADERS);
        headers = headers == null ? new HashMap<String, List<String>>() : new HashMap<String, List<String>>(headers);
        String path = httpRequest.getContextPath() == null || httpRequest.getContextPath().length() == 0 ? "/"
            : httpRequest.getContextPath();
        List<String> cookies = headers.get("Set-Cookie") == null ? new ArrayList<String>()
            : new ArrayList<String>(headers.get("Set-Cookie"));
        cookies.add("JSESSIONID=" + sessionId + "; Path=" + path + "; HttpOnly");
        headers.put("Set-Cookie", Collections.unmodifiableList(cookies));
        messageContext.put(MessageContext.HTTP_RESPONSE_HEADERS, headers);
    }
}
