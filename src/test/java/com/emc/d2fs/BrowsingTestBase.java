package com.emc.d2fs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.NestedServletException;

import com.emc.d2fs.exceptions.D2fsException;

/** Calls of the browsing services as a seeded user, and the ids of the seeded objects. */
public abstract class BrowsingTestBase extends AppTestBase {

    protected static final String ALICE = context("alice", "alice123", "b1");

    /** POSTs {context, parameters} to a REST URL. */
    protected Map<String, Object> call(String user, String url, String parameters) throws Exception {
        return postJson(url, "{" + user + (parameters.isEmpty() ? "" : "," + parameters) + "}");
    }

    /** The message of the app's own error (D2fsException) that a REST call ends with. */
    protected String errorOf(String user, String url, String parameters) throws Exception {
        try {
            call(user, url, parameters);
        } catch (NestedServletException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof D2fsException);
            return e.getCause().getMessage();
        }
        fail("no error from " + url);
        return null;
    }

    /** The id of a seeded object, found by its name through LocateService. */
    @SuppressWarnings("unchecked")
    protected String idOf(String name) throws Exception {
        List<String> path = (List<String>) call(ALICE, "/locate/getLocationByName", "\"objectName\":\"" + name + "\"")
                .get("pathItems");
        return path.get(path.size() - 1);
    }

    /** A field of each element of a list of maps. */
    @SuppressWarnings("unchecked")
    protected static List<Object> each(Object list, String field) {
        List<Object> result = new ArrayList<Object>();
        for (Object item : (List<Object>) list)
            result.add(((Map<String, Object>) item).get(field));
        return result;
    }

    /** The object_name attribute of each item of a docItems answer. */
    @SuppressWarnings("unchecked")
    protected static List<Object> names(Map<String, Object> answer) {
        List<Object> result = new ArrayList<Object>();
        Map<String, Object> docItems = (Map<String, Object>) answer.get("docItems");
        for (Object item : (List<Object>) docItems.get("items"))
            for (Object attribute : (List<Object>) ((Map<String, Object>) item).get("attributes"))
                if ("object_name".equals(((Map<String, Object>) attribute).get("name")))
                    result.add(((Map<String, Object>) attribute).get("value"));
        return result;
    }
}
