/*
 * Drives the web app through real HTTP requests to /torch and checks both the JSON answers and the
 * rows left in the database. Each test first calls TorchServer.start, which boots the shared
 * server once and reruns the row script every time, so a test may change or delete rows freely.
 * Requests with fid, m=data and wid send form fields prefixed with the widget id and get the
 * result back under that widget id. Requests with txnCode send plain parameters and get the result
 * at the top level.
 */
package com.rensaza.torch.web;

import static com.rensaza.torch.web.TorchServer.column;
import static com.rensaza.torch.web.TorchServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The data jobs over HTTP: m=data requests with fid and wid, and txn requests to JazzManager.
 * Rows before each test: 1 Alice 30 Paris, 2 Bob 25 Oslo, 3 Carol 41 Paris.
 */
@SuppressWarnings("unchecked")
public class DataJobsTest {

	/**
	 * Runs before every test: the first call starts the server, and every call reloads the demo
	 * rows.
	 */
	@Before
	public void start() throws Exception {
		TorchServer.start();
	}

	/**
	 * An optional cookie string is sent as the Cookie header. Error statuses still yield a body,
	 * so error answers parse as well.
	 */
	static Map<String, Object> json(String query, String... cookie) throws Exception {
		return new ObjectMapper().readValue(get(query, cookie), Map.class);
	}

	/** The ids of a page's rows. */
	static List<Object> ids(Object page) {
		// A page is the widget's entry, whose "result" list holds row maps keyed by "id".
		return TorchServer.ids((List<Map<String, Object>>) ((Map<String, Object>) page).get("result"));
	}

	// The count of a paged query is a Long on H2: this fails if it is cast to BigDecimal again.
	@Test
	public void queryPagesTheMatchingRowsAndLeavesBlankConditionsOut() throws Exception {
		// Worked case: name=o matches Bob and Carol, so total is 2. With one row per page, page 2
		// holds only Carol, id 3. The blank city must add no condition.
		Map<String, Object> page = (Map<String, Object>) json(
				"fid=F&m=data&wid=Q&Q_Form.name=o&Q_Form.city=&pageSize=1&pageNo=2").get("Q");
		assertEquals(Arrays.asList("3"), ids(page));
		// Jackson reads small JSON numbers as Integer, so these compare against the boxed int 2.
		assertEquals(2, page.get("total"));
		assertEquals(2, page.get("pageIndex"));
		assertEquals(1, page.get("pageRows"));
	}

	@Test
	public void inBindsEachValue() throws Exception {
		// The value 1,3 must split into two bound values, which returns rows 1 and 3.
		assertEquals(Arrays.asList("1", "3"), ids(json("fid=F&m=data&wid=Q&Q_Form.ids=1,3").get("Q")));
	}

	@Test
	public void withoutFidTheAnswerIsAnError() throws Exception {
		assertEquals("Parameter fid is required.", json("m=data&wid=Q").get("error"));
	}

	@Test
	public void insertGeneratesTheKey() throws Exception {
		Map<String, Object> key = (Map<String, Object>) json(
				"fid=F&m=data&wid=I&I_Form.name=Dave&I_Form.age=33&I_Form.city=Rome").get("I");
		// The generated key is 32 lowercase hex characters, and the row is then read back by that
		// key.
		assertTrue(((String) key.get("id")).matches("[0-9a-f]{32}"));
		assertEquals(Arrays.asList("Dave"), column("select name from t_demo where id = '" + key.get("id") + "'"));
	}

	@Test
	public void updateChangesAnExistingRowAndInsertsAnUnknownKey() throws Exception {
		Map<String, Object> row = (Map<String, Object>) json(
				"fid=F&m=data&wid=U&U_Form.id=2&U_Form.name=Bobby&U_Form.city=Bergen&id=2").get("U");
		assertEquals("Bobby", row.get("name"));
		// Id 9 matches no row, so the same request must insert it. Concatenating name and city
		// checks both rows in one list.
		json("fid=F&m=data&wid=U&U_Form.id=9&U_Form.name=Nine&U_Form.city=Nice&id=9");
		assertEquals(Arrays.asList("Bobby Bergen", "Nine Nice"),
				column("select name || ' ' || city from t_demo where id in ('2', '9') order by id"));
	}

	@Test
	public void updateReadsTheTableNameWholeWhenItHoldsSet() throws Exception {
		Map<String, Object> row = (Map<String, Object>) json(
				"fid=A&m=data&wid=AU&AU_Form.id=1&AU_Form.name=uno&id=1").get("AU");
		assertEquals("uno", row.get("name"));
	}

	@Test
	public void deleteRemovesTheRow() throws Exception {
		// The delete answers the string ok under the widget id, and only rows 2 and 3 remain.
		assertEquals("ok", json("fid=F&m=data&wid=D&id=1").get("D"));
		assertEquals(Arrays.asList("2", "3"), column("select id from t_demo order by id"));
	}

	@Test
	public void cookieConditionReadsTheRequestCookie() throws Exception {
		// The cookie alone drives the condition: town=Paris selects rows 1 and 3.
		assertEquals(Arrays.asList("1", "3"), ids(json("fid=G&m=data&wid=C", "town=Paris").get("C")));
	}

	@Test
	public void isNullBindsNoValue() throws Exception {
		// The insert sends no age, so the new row's age is null. Its id is generated, so the
		// expected ids come from the database.
		json("txnCode=I&txnWidget=insert&txnMethod=insert&name=Zed&city=Paris");
		List<String> ageless = column("select id from t_demo where age is null");
		assertEquals(ageless, ids(json("fid=G&m=data&wid=C&C_Form.noage=y", "town=Paris").get("C")));
	}

	@Test
	public void aConfigWithoutAdapterTypeHasNoManager() throws Exception {
		// Config C has no adapter type, so the request answers with an error instead of a page.
		assertEquals("No TorchManager for the adapter type of this config.",
				json("txnCode=C&txnWidget=query&txnMethod=query").get("error"));
	}

	@Test
	public void jazzQuery() throws Exception {
		// A txn query answers the page itself, with result and total at the top level.
		Map<String, Object> page = json("txnCode=Q&txnWidget=query&txnMethod=query&city=Paris");
		assertEquals(Arrays.asList("1", "3"), ids(page));
		assertEquals(2, page.get("total"));
	}

	@Test
	public void jazzInsert() throws Exception {
		Object id = json("txnCode=I&txnWidget=insert&txnMethod=insert&name=Eve&age=22&city=Lima").get("id");
		assertEquals(Arrays.asList("Eve"), column("select name from t_demo where id = '" + id + "'"));
	}

	@Test
	public void jazzUpdateAnswersTheStoredRow() throws Exception {
		Map<String, Object> row = json("txnCode=U&txnWidget=update&txnMethod=update&id=3&name=Caroline&city=Lyon");
		assertEquals("Lyon", row.get("city"));
		assertEquals(Arrays.asList("Caroline"), column("select name from t_demo where id = '3'"));
	}

	@Test
	public void jazzDelete() throws Exception {
		// The raw body is compared, so the JSON string keeps its quotes.
		assertEquals("\"ok\"", get("txnCode=D&txnWidget=delete&txnMethod=delete&id=2"));
		assertEquals(Arrays.asList("1", "3"), column("select id from t_demo order by id"));
	}
}
