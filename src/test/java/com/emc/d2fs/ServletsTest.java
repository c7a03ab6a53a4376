package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.servlets.monitor.ControlStatus;
import com.emc.d2fs.dctm.servlets.plugins.GetResource;

public class ServletsTest extends AppTestBase {

    @Test
    public void getResourceServesAPluginScript() throws Exception {
        MockHttpServletResponse response = ServletTestBase.servlet(new GetResource(),
                "http://localhost/D2FS/servlet/GetResource/d2fs-test/hello.js?uid=s1", null, null);
        assertEquals(200, response.getStatus());
        assertEquals("var plugin = 'hello';\n", response.getContentAsString());
        // and the container routes that URL form (the file after the servlet's path) to it
        assertEquals("GetResource", servletOf("/servlet" + GetResource.GETCTX_SERVLET_PATHNAME + "d2fs-test/hello.js"));
    }

    @Test
    public void getResourceServesTheImageOfTheSkinsGraphicRule() throws Exception {
        // getSkin lists the rule of the seeded graphic configuration and caches its x3_image for GetResource
        Map<?, ?> skin = (Map<?, ?>) postJson("/x3config/getSkin", "{" + context("alice", "alice123", "g1")
                + ",\"skinName\":\"Default skin\"}").get("x3Skin");
        Map<?, ?> rule = (Map<?, ?>) ((List<?>) skin.get("iconGraphicRules")).get(0);
        assertEquals(".crtext", rule.get("selector"));
        String declaration = (String) rule.get("declaration");
        MockHttpServletResponse image = ServletTestBase.servlet(new GetResource(), "http://localhost/D2FS"
                + declaration.substring(declaration.indexOf("/servlet/"), declaration.indexOf(')')), null, null);
        assertEquals("image/png", image.getContentType());
        assertEquals("\u0089PNG", new String(image.getContentAsByteArray(), 0, 4, "ISO-8859-1"));
    }

    /** The servlet that web.xml maps the path to (exact or path-prefix patterns), or null. */
    private static String servletOf(String path) throws Exception {
        NodeList mappings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/webapp/WEB-INF/web.xml")).getElementsByTagName("servlet-mapping");
        for (int i = 0; i < mappings.getLength(); i++) {
            Element mapping = (Element) mappings.item(i);
            String pattern = mapping.getElementsByTagName("url-pattern").item(0).getTextContent().trim();
            if (pattern.endsWith("/*") ? path.startsWith(pattern.substring(0, pattern.length() - 1)) : path.equals(pattern))
                return mapping.getElementsByTagName("servlet-name").item(0).getTextContent().trim();
        }
        return null;
    }

    @Test
    public void controlStatusTellsTheStartIsDone() throws Exception {
        new LoadOnStartup().init(new MockServletConfig(new MockServletContext(), "LoadOnStartup"));
        MockHttpServletResponse internal = ServletTestBase.servlet(new ControlStatus(),
                "http://localhost/D2FS/servlet/ControlStatus?_internal=true", null, null);
        assertTrue(internal.getContentAsString(), internal.getContentAsString().contains("<state>OK</state>"));
        MockHttpServletResponse monitor = ServletTestBase.servlet(new ControlStatus(),
                "http://localhost/D2FS/servlet/ControlStatus?_valid=up&_error=down", null, null);
        assertEquals("up", monitor.getHeader(ControlStatus.HTTP_HEADER_FIELD));
    }
}
