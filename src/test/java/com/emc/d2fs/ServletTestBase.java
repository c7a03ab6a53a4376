package com.emc.d2fs;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLDecoder;

import javax.servlet.http.HttpServlet;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/** Calls a servlet of the app at the URL a service built, as a browser would (a file sent as multipart form data;
 * the query decoded as a servlet container does without a request encoding: ISO-8859-1). */
public abstract class ServletTestBase extends DocumentTestBase {

    static MockHttpServletResponse servlet(HttpServlet servlet, String url, String fileName, byte[] file)
            throws Exception {
        MockServletContext servletContext = new MockServletContext();
        servlet.init(new MockServletConfig(servletContext, servlet.getClass().getSimpleName()));
        URI uri = new URI(url);
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, file == null ? "GET" : "POST",
                uri.getRawPath());
        for (String pair : uri.getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            request.addParameter(nameValue[0], URLDecoder.decode(nameValue[1], "ISO-8859-1")); // as the container does
        }
        request.setQueryString(uri.getRawQuery());
        if (file != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            body.write(file);
            body.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
            request.setContentType("multipart/form-data; boundary=XyZ");
            request.setContent(body.toByteArray());
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }
}
