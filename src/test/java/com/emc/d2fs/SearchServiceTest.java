package com.emc.d2fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.web.util.NestedServletException;

import com.emc.d2fs.exceptions.D2fsException;

/** Quick, query form, advanced and saved searches; the search form's attributes, conditions and values; categories. */
public class SearchServiceTest extends BrowsingTestBase {

    private static final String ALICE = context("alice", "alice123", "se1");

    private static final String A = "{\"name\":\"";

    private static final String V = "\",\"value\":\"";

    /** PUTs a JSON body (the quick search URLs take PUT) and reads the answer. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> putJson(String url, String body) throws Exception {
        return new ObjectMapper().readValue(rest.perform(put(url).contentType(MediaType.APPLICATION_JSON)
                .content(body)).andReturn().getResponse().getContentAsString(), Map.class);
    }

    /** Runs a quick search and reads the names its last search lists. */
    private List<Object> quickSearch(String term) throws Exception {
        assertEquals(Boolean.TRUE, putJson("/search/getQuickSearchContent", "{" + ALICE + ",\"search\":\"" + term
                + "\"}").get("result"));
        return lastSearchNames();
    }

    /** The object names listed by the user's last search. */
    private List<Object> lastSearchNames() throws Exception {
        return names(content("NodeLastSearch", null));
    }

    private Map<String, Object> content(String type, String id) throws Exception {
        return postJson("/content/getContent", "{" + ALICE + ",\"contentTypeName\":\"" + type + "\","
                + (id == null ? "" : "\"id\":\"" + id + "\",") + "\"viewMode\":\"list\"}");
    }

    /** Runs the query form "Project documents search" with the given conditions, saved under a name. */
    private Map<String, Object> queryForm(String name, String conditions) throws Exception {
        StringBuilder attributes = new StringBuilder("{\"name\":\"config\",\"value\":\"Project documents search\"}"
                + ",{\"name\":\"search_name\",\"value\":\"" + name + "\"}");
        StringBuilder list = new StringBuilder();
        for (String condition : conditions.split(",")) {
            String[] pair = condition.split("=");
            attributes.append(",{\"name\":\"" + pair[0] + "\",\"value\":\"" + pair[1] + "\"}");
            list.append(list.length() == 0 ? "" : "\u00ac").append(pair[0]);
        }
        return postJson("/search/runQueryForm", "{" + ALICE + ",\"attributes\":[" + attributes
                + ",{\"name\":\"list\",\"value\":\"" + list + "\"}]}");
    }

    /** Runs ("run") or saves ("save", named) the advanced search of documents owned by alice whose title holds budget. */
    private Map<String, Object> advancedSearch(String action, String name) throws Exception {
        return postJson("/search/saveSearch", "{" + ALICE + ",\"attributes\":[" + A + "action" + V + action + "\"},"
                + A + "search_name" + V + name + "\"}," + A + "searched_types" + V + "dm_document\"}," + A + "attr" + V
                + "owner_name\u00actitle\"}," + A + "operator" + V + "equals\u00accontains\"}," + A + "logical" + V
                + "and\u00acand\"}," + A + "attr_value" + V + "alice\u00acbudget\"}]}");
    }

    @Test
    public void aQueryFormWithTwoConditionsNarrowsTheResult() throws Exception {
        assertEquals(Boolean.TRUE, queryForm("", "owner_name=alice").get("result"));
        assertTrue(lastSearchNames().containsAll(Arrays.asList("Specification", "Budget")));
        queryForm("", "owner_name=alice,title=Alpha budget");
        assertEquals(Arrays.asList("Budget"), lastSearchNames());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSavedSearchIsFoundAgainAndRuns() throws Exception {
        Map<String, Object> saved = advancedSearch("save", "Alice budget");
        assertTrue(names(content("NodeSavedSearches", null)).contains("Alice budget"));
        String id = (String) ((List<Map<String, Object>>) ((Map<String, Object>) saved.get("node")).get("attributes"))
                .get(0).get("value");
        assertEquals(Arrays.asList("Budget"), names(content("D2cQuery", id)));
    }

    @Test
    public void anAsynchronousAdvancedSearchIsLaunched() throws Exception {
        Map<String, Object> answer = postJson("/search/saveSearch", "{" + ALICE + ",\"attributes\":[" + A + "action" + V
                + "run\"}," + A + "is_asynchronous" + V + "true\"}," + A + "search_name" + V + "Async budget\"}," + A
                + "searched_types" + V + "dm_document\"}," + A + "attr" + V + "owner_name\"}," + A + "operator" + V
                + "equals\"}," + A + "attr_value" + V + "alice\"}]}");
        assertEquals("success", ((Map<?, ?>) answer.get("node")).get("label"));
        assertFalse(names(content("NodeSavedSearches", null)).contains("Async budget"));
    }

    @Test
    public void aQueryFormWithAWrongValueTypeIsRefused() throws Exception {
        queryForm("", "r_creation_date=not a date");
        try {
            lastSearchNames();
            fail("a date condition that is no date ran");
        } catch (NestedServletException e) {
            assertTrue(e.getCause() instanceof D2fsException);
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("not a date"));
        }
    }

    @Test
    public void aQuickSearchFindsTheDocumentsHoldingTheWord() throws Exception {
        assertEquals(Arrays.asList("Budget"), quickSearch("budget"));
        soap("<getQuickSearchContentRequest xmlns='http://www.emc.com/d2fs/services/search_service' search='kick-off'>"
                + soapContext("alice", "alice123", "se1") + "</getQuickSearchContentRequest>")
            .andExpect(org.springframework.ws.test.server.ResponseMatchers.noFault());
        assertEquals(Arrays.asList("Meeting notes"), lastSearchNames());
    }

    @Test
    public void aQuickSearchOnSeveralRepositoriesRunsWhereTheLoginHoldsAndIsRefusedOnASingleFailingOne()
            throws Exception {
        String alice = ALICE.substring(ALICE.indexOf('{'));
        String wrong = context("bob", "wrong", "se3");
        wrong = wrong.substring(wrong.indexOf('{'));
        quickSearch("budget");
        assertEquals(Boolean.TRUE, putJson("/search/getQuickSearchMultiContent", "{\"contexts\":[" + alice + ","
                + wrong + "],\"search\":\"kick-off\"}").get("result"));
        assertEquals(Arrays.asList("Meeting notes"), lastSearchNames());
        try {
            putJson("/search/getQuickSearchMultiContent", "{\"contexts\":[" + wrong + "],\"search\":\"kick-off\"}");
            fail("a search whose only login fails ran");
        } catch (NestedServletException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof D2fsException);
        }
    }

    @Test
    public void theSearchFormOffersTheConfiguredAttributesOfATypeAndTheConditionsOfTheirDataType() throws Exception {
        String types = "\"searchTypes\":[\"dm_document\"]";
        assertEquals(Arrays.asList("object_name", "subject", "title"),
                each(call(ALICE, "/search/getSearchAttributes", types).get("attributes"), "key"));
        assertEquals(0, ((List<?>) call(ALICE, "/search/getSearchAttributes", "\"searchTypes\":[\"dm_folder\"]")
                .get("attributes")).size());
        Map<String, Object> loaded = call(ALICE, "/search/loadSearchAttributes", types);
        List<Object> all = each(loaded.get("attributes"), "name");
        List<Object> searchable = each(loaded.get("attributes"), "isSearchable");
        assertTrue(all.containsAll(Arrays.asList("object_name", "r_creation_date", "owner_name", "authors")));
        assertEquals(Boolean.TRUE, searchable.get(all.indexOf("title")));
        assertEquals(Boolean.FALSE, searchable.get(all.indexOf("owner_name")));
        assertEquals(4, each(loaded.get("attributes"), "type").get(all.indexOf("r_creation_date")));
        Map<String, Object> text = call(ALICE, "/search/getSearchConditions", types
                + ",\"attribute\":\"title\"");
        assertEquals("Contains", each(text.get("conditions"), "value").get(4));
        assertEquals("contains", each(text.get("conditions"), "key").get(4));
        assertTrue(each(call(ALICE, "/search/getSearchConditions", types
                + ",\"attribute\":\"r_creation_date\"").get("conditions"), "key").contains("isGreaterThan"));
    }

    @Test
    public void theValuesOfferedForAnAttributeComeFromItsDictionaryOrQueryFilteredByWhatIsTypedForItsSearchGroup()
            throws Exception {
        String types = "\"searchTypes\":[\"dm_document\"],";
        assertEquals(Arrays.asList("Contract", "Report"), each(call(ALICE, "/search/getSearchAssistanceValues",
                types + "\"attribute\":\"subject\",\"filter\":\"\"").get("values"), "key"));
        assertEquals(Arrays.asList("Report"), each(call(ALICE, "/search/getSearchAssistanceValues",
                types + "\"attribute\":\"subject\",\"filter\":\"re\"").get("values"), "key"));
        assertEquals(Arrays.asList("Alpha budget", "Alpha specification"), each(call(ALICE,
                "/search/getSearchAssistanceValues", types + "\"attribute\":\"title\",\"filter\":\"alpha\"")
                .get("values"), "key"));
        assertEquals(Arrays.asList("Alpha budget"), each(call(ALICE, "/search/getSearchAssistanceValues",
                types + "\"attribute\":\"title\",\"filter\":\"*budget\"").get("values"), "key"));
        String keywords = types + "\"attribute\":\"keywords\",\"filter\":\"\"";
        assertEquals(0, ((List<?>) call(ALICE, "/search/getSearchAssistanceValues", keywords).get("values")).size());
        assertEquals(Arrays.asList("Internal", "Restricted"), each(call(context("dmadmin", "dmadmin", "se5"),
                "/search/getSearchAssistanceValues", keywords).get("values"), "key"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLastAdvancedSearchIsReadBackWithItsConditions() throws Exception {
        advancedSearch("run", "");
        assertEquals(Arrays.asList("Budget"), lastSearchNames());
        Map<String, Object> term = (Map<String, Object>) call(ALICE, "/search/getLastSearchQueryTerm", "")
                .get("searchQueryTerm");
        assertEquals("lastSearch", term.get("objectName"));
        assertEquals(Arrays.asList("dm_document"), term.get("searchedTypes"));
        assertEquals(Arrays.asList("owner_name", "title"), term.get("conditionAttributeNameList"));
        assertEquals(Arrays.asList("equals", "contains"), term.get("conditionOperatorList"));
        assertEquals(Arrays.asList("alice", "budget"), term.get("conditionAttributeValueList"));
    }

    @Test
    public void aCategoryIsMadeAmongTheSavedSearchesAndOnlyASearchAdministratorMakesAPublicOneForItsReaders()
            throws Exception {
        advancedSearch("save", "Budget review");
        assertEquals("<success/>", call(ALICE, "/search/createSearchCategory", "\"objectName\":\"Budgets\","
                + "\"title\":\"Budget searches\",\"attributes\":[" + A + "mode" + V + "create\"}," + A + "contentId"
                + V + "/Resources/Users/alice/Private searches\"}]").get("result"));
        assertTrue(names(content("NodeSavedSearches", null)).containsAll(Arrays.asList("Budgets", "Budget review")));
        String refused = errorOf(context("bob", "bob123", "se4"), "/search/createSearchCategory",
                "\"objectName\":\"Team\",\"attributes\":[" + A + "mode" + V + "create\"}," + A + "is_public" + V
                        + "true\"}," + A + "contentId" + V + "/Resources\"}]");
        assertTrue(refused, refused.contains("Only a search administrator can create a public category"));
        call(context("dmadmin", "dmadmin", "se5"), "/search/createSearchCategory",
                "\"objectName\":\"Team searches\",\"attributes\":[" + A + "mode" + V + "create\"}," + A + "is_public"
                        + V + "true\"}," + A + "reader_groups" + V + "writers\"}," + A + "contentId" + V
                        + "/Resources/D2/Public searches\"}]");
        assertTrue(names(call(context("bob", "bob123", "se4"), "/content/getContent",
                "\"contentTypeName\":\"NodeSavedPublicSearches\",\"viewMode\":\"list\"")).contains("Team searches"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSearchDialogsShowASavedSearchAndTheNameToSaveItUnder() throws Exception {
        Map<String, Object> saved = advancedSearch("save", "Dialog budget");
        String id = (String) ((List<Map<String, Object>>) ((Map<String, Object>) saved.get("node")).get("attributes"))
                .get(0).get("value");
        String search = dialog(ALICE, "getDialog", "AdvancedSearchDialog", id, "[]");
        assertTrue(search, search.contains("attr=\"owner_name\u00actitle\"") && search.contains("operator_label=\"Equals\u00acContains\""));
        String save = dialog(ALICE, "getDialog", "SaveSearchDialog", null, "[" + A + "search_name" + V + "Dialog budget\"}]");
        assertTrue(save, save.contains("<text id=\"search_name\" required=\"true\" label=\"Name of the search\" value=\"Dialog budget\"/>"));
    }

    @Test
    public void theCategoryDialogMakesACategoryThenShowsItAndRefusesAPublicOneToAUser() throws Exception {
        advancedSearch("save", "Dialog review");
        assertEquals("<success/>", dialog(ALICE, "validDialog", "QueryCategoryDialog", null, "[" + A + "mode" + V
                + "create\"}," + A + "object_name" + V + "Reviews\"}," + A + "title" + V + "Review searches\"}," + A
                + "contentId" + V + "/Resources/Users/alice/Private searches\"}]"));
        List<?> path = (List<?>) postJson("/locate/getLocationByPath", "{" + ALICE
                + ",\"path\":\"/Resources/Users/alice/Private searches/Reviews\"}").get("pathItems");
        String shown = dialog(ALICE, "getDialog", "QueryCategoryDialog", (String) path.get(path.size() - 1), "[]");
        assertTrue(shown, shown.contains("<text id=\"title\" label=\"Title\" value=\"Review searches\""));
        assertTrue(dialog(context("bob", "bob123", "se4"), "validDialog", "QueryCategoryDialog", null, "[" + A + "mode" + V
                + "create\"}," + A + "object_name" + V + "Team\"}," + A + "is_public" + V + "true\"}]")
                .contains("message=\"Only a search administrator can create a public category\""));
    }
}
