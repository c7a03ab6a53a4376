package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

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
