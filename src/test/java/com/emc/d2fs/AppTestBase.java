package com.emc.d2fs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.ws.test.server.MockWebServiceClient;

/**
 * Starts the web app's Spring contexts from its own XML (src/main/webapp/WEB-INF): the shared services,
 * the REST dispatcher (MockMvc) and the SOAP dispatcher (MockWebServiceClient).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({
    @ContextConfiguration(name = "root", locations = "file:src/main/webapp/WEB-INF/applicationContext.xml"),
    @ContextConfiguration(name = "rest", locations = "file:src/main/webapp/WEB-INF/rest-servlet.xml") })
public abstract class AppTestBase {

    private static FileSystemXmlApplicationContext wsContext;

    @Autowired
    protected WebApplicationContext restContext;

    protected MockMvc rest;

    protected MockWebServiceClient soap;

    @Before
    public void setUpClients() {
        rest = MockMvcBuilders.webAppContextSetup(restContext).build();
        synchronized (AppTestBase.class) {
            if (wsContext == null || wsContext.getParent() != restContext.getParent())
                wsContext = new FileSystemXmlApplicationContext(
                        new String[] { "src/main/webapp/WEB-INF/ws-servlet.xml" }, restContext.getParent());
        }
        soap = MockWebServiceClient.createClient(wsContext);
    }
}
