package com.emc.d2fs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.web.util.NestedServletException;

/** Documents made for the tests through the creation service, in /Projects/Alpha. */
public abstract class DocumentTestBase extends AppTestBase {

    static final String ALICE = context("alice", "alice123", "c1");

    static String attrs(String... nameValues) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < nameValues.length; i += 2)
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(nameValues[i]).append("\",\"value\":\"")
                .append(nameValues[i + 1]).append("\",\"type\":2}");
        return json.append("]").toString();
    }

    String folder(String path) throws Exception {
        List<?> items = (List<?>) postJson("/locate/getLocationByPath", "{" + ALICE + ",\"path\":\"" + path + "\"}")
                .get("pathItems");
        return (String) items.get(items.size() - 1);
    }

    /** POSTs a request the app refuses; answers the message of its error (HTTP 500 in a servlet container). */
    String restError(String url, String body) throws Exception {
        try {
            rest.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body));
        } catch (NestedServletException e) {
            return e.getCause().getMessage();
        }
        fail("no error");
        return null;
    }

    /** Creates a document in /Projects/Alpha from the creation profile; answers its id. */
    String create(String name) throws Exception {
        String result = (String) postJson("/create/createProperties", "{" + ALICE + ",\"attributes\":" + attrs(
                "r_object_type", "dm_document", "contentId", folder("/Projects/Alpha"), "object_name", name,
                "subject", "Weekly report", "create_config", "Project document with properties",
                "default_value", "Project defaults", "start_version", "0.1") + "}").get("result");
        String id = result.replaceAll("(?s).* id=\"([0-9a-f]{16})\".*", "$1");
        assertTrue(result, id.startsWith("09"));
        return id;
    }

    /** Creates a document and files it in /Projects/Alpha with the content of a template. */
    String createWithTemplate(String name) throws Exception {
        String id = create(name);
        String set = (String) postJson("/create/setTemplate", "{" + ALICE + ",\"attributes\":" + attrs("id", id,
                "template", "Project report template", "contentId", folder("/Projects/Alpha")) + "}").get("result");
        assertTrue(set, set.contains("hascontent=\"true\""));
        return id;
    }
}
