/*
 * Each test runs its DAO calls through inApp. Before every test, t_person is dropped and recreated
 * through the jdbc/mysql DAO, so changes that one test makes to the rows cannot leak into another.
 * The tests cover a paged widget query over HTTP, the DAO's query and write methods, a stored
 * procedure, entity mapping through PersonBo, and ConfigManager.initDatabase on both an existing
 * and an empty schema.
 */
package com.rensaza.torch.web;

import static com.rensaza.torch.web.TorchServer.column;
import static com.rensaza.torch.web.TorchServer.execute;
import static com.rensaza.torch.web.TorchServer.ids;
import static com.rensaza.torch.web.TorchServer.inApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.rensaza.torch.config.ConfigManager;
import com.rensaza.torch.dao.IBaseCommonDao;
import com.rensaza.torch.dao.TorchDaoManager;
import com.rensaza.torch.db.dataSource.DataSourceUtil;
import com.rensaza.torch.db.jdbc.Executor;
import com.rensaza.torch.db.jdbc.StoredProcParam;
import com.rensaza.torch.db.result.ListEntityHandler;
import com.rensaza.torch.db.result.ListMapHandler;
import com.rensaza.torch.db.result.PageBo;
import com.rensaza.torch.domain.PersonBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;

/**
 * The DAO as an application's code calls it inside the started app, on the mysql data source
 * jdbc/mysql (MariaDB) and the default one (the Oracle stand-in).
 * Rows of t_person before each test: 1 Ann 20, 2 Ben 30, 3 Cid 40, 4 Dee 50, 5 Eli 60.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DaoTest {

	private static final String MYSQL = "jdbc/mysql";

	@Before
	public void people() throws Exception {
		TorchServer.start();
		inApp(() -> {
			IBaseCommonDao dao = TorchDaoManager.getDao(MYSQL);
			dao.execute("drop table if exists t_person");
			dao.execute("create table t_person (id varchar(32) primary key, name varchar(100), age int)");
			return dao.execute("insert into t_person values ('1','Ann',20),('2','Ben',30),('3','Cid',40),"
					+ "('4','Dee',50),('5','Eli',60)");
		});
	}

	@Test
	public void aQueryWidgetOnTheMysqlSourcePagesThroughMySQLDialect() throws Exception {
		// minAge=25 leaves four rows (ids 2 to 5); with pageSize 2, page 2 holds the third and
		// fourth of them, ids 4 and 5.
		Map<String, Object> page = (Map<String, Object>) DataJobsTest.json(
				"fid=M&m=data&wid=MQ&MQ_Form.minAge=25&pageSize=2&pageNo=2").get("MQ");
		assertEquals(Arrays.asList("4", "5"), DataJobsTest.ids(page));
		assertEquals(4, page.get("total"));
	}

	@Test
	public void theDaoOnTheMysqlSource() throws Exception {
		inApp(() -> {
			IBaseCommonDao dao = TorchDaoManager.getDao(MYSQL);
			String sql = "select id, name, age from t_person where age > ? order by id";
			// count(*) comes back as a Long, hence 5L.
			assertEquals(5L, dao.list("select count(*) as n from t_person").get(0).get("n"));
			// Ages above 25 leave ids 2 to 5.
			assertEquals(Arrays.asList("2", "3", "4", "5"), ids(dao.list(sql, 25)));
			// Page 2 with 3 rows per page holds only the fourth match, id 5, while the total stays
			// 4.
			PageBo page = dao.listForPage(sql, 2, 3, 25);
			assertEquals(Arrays.asList("5"), ids(page.getResult()));
			assertEquals(4, page.getTotal());
			assertEquals("Ben", dao.get("select * from t_person where id = ?", "2").get("name"));
			// The key is passed as a Short, yet it still finds the varchar id "2".
			assertEquals("Ben", dao.get("t_person", "id", Short.valueOf((short) 2)).get("name"));
			assertEquals("Cid", dao.queryOne("select name from t_person where age = ?", 40));
			// Only ages 20 and 30 are below 35, giving 2.
			assertEquals(Long.valueOf(2), dao.queryOneNum("select count(*) from t_person where age < ?", 35));

			Map values = new HashMap();
			values.put("id", "6");
			values.put("name", "Fay");
			values.put("age", 70);
			// The values map also carries the key "id", which update later uses for its where
			// clause.
			assertEquals(1, dao.insert("t_person", new String[] { "id", "name", "age" }, values));
			values.put("name", "Faye");
			assertEquals(1, dao.update("t_person", new String[] { "name", "age" }, values, "id"));
			assertEquals("Faye", dao.get("t_person", "id", "6").get("name"));
			values.put("name", "Fey");
			// Updating only "name" leaves the age written by the previous update unchanged.
			assertEquals(1, dao.update("t_person", new String[] { "name" }, values, "id"));
			assertEquals("Fey", dao.get("t_person", "id", "6").get("name"));
			assertEquals(1, dao.delete("t_person", "id", "6"));
			assertEquals(1, dao.execute("update t_person set age = age + 1 where id = ?", "1"));
			// The int column reads back as a Long: 20 + 1 = 21.
			assertEquals(21L, dao.get("t_person", "id", "1").get("age"));
			dao.execute("update t_person set age = null where id = ?", "1");
			// An SQL NULL reads back as a null map value.
			assertEquals(null, dao.list("select age from t_person where id = ?", "1").get(0).get("age"));
			assertEquals(Arrays.asList("name", "age"), Arrays.asList(
					dao.getColumns("select name, age from t_person").get(0).getColumnName(),
					dao.getColumns("select name, age from t_person").get(1).getColumnLabel()));
			return null;
		});
	}

	// A ResultSetHandler turns only cursor outputs, which neither MariaDB nor H2 has: with one
	// given, the scalar outputs come back the same.
	@Test
	public void aProcedureWithInOutAndInAndOutParameters() throws Exception {
		List<List> ret = inApp(() -> {
			IBaseCommonDao dao = TorchDaoManager.getDao(MYSQL);
			dao.execute("drop procedure if exists p_older");
			// For id "2" the procedure returns that row's name and 30 + 5 = 35 for the in/out age.
			dao.execute("create procedure p_older(in p_id varchar(32), out p_name varchar(100), inout p_age int)"
					+ " begin select name, age + p_age into p_name, p_age from t_person where id = p_id; end");
			List<StoredProcParam> params = Arrays.asList(new StoredProcParam(1, "2", Types.VARCHAR, "In"),
					new StoredProcParam(2, null, Types.VARCHAR, "Out"),
					new StoredProcParam(3, 5, Types.INTEGER, "InAndOut"));
			// The same parameter list can serve both calls because StoredProcParam has no setters.
			return Arrays.asList(dao.callStoreProcess("{call p_older(?, ?, ?)}", params),
					dao.callStoreProcess("{call p_older(?, ?, ?)}", params, new ListMapHandler()));
		});
		// The outputs come back in parameter order: the Out name first, then the InAndOut age.
		assertEquals(Arrays.asList("Ben", 35), ret.get(0));
		assertEquals(ret.get(0), ret.get(1));
	}

	@Test
	public void anApplicationsBoLoadsByKeyAndAsAList() throws Exception {
		// The row maps onto PersonBo through its column configuration, with age as Long 30.
		PersonBo ben = inApp(() -> new Executor(MYSQL).queryByKey(PersonBo.class, "2"));
		assertEquals("Ben", ben.getName());
		assertEquals(Long.valueOf(30), ben.getAge());
		// A null data-source name reads through the default source.
		PersonBo cid = inApp(() -> new Executor(null).queryByKey(PersonBo.class, "3"));
		assertEquals(Long.valueOf(40), cid.getAge());
		List<PersonBo> old = inApp(() -> {
			// The connection is released under the same name in finally, even if mapping fails.
			Connection conn = DataSourceUtil.getConnection(MYSQL);
			try (ResultSet rs = conn.createStatement().executeQuery("select * from t_person where age > 45")) {
				// Ages above 45 leave the rows with ids 4 and 5.
				return (List<PersonBo>) new ListEntityHandler<PersonBo>().handle(rs, PersonBo.class);
			} finally {
				DataSourceUtil.releaseConnection(conn, MYSQL);
			}
		});
		assertEquals(Arrays.asList("Dee", "Eli"), Arrays.asList(old.get(0).getName(), old.get(1).getName()));
	}

	@Test
	public void initDatabaseSeedsTheCreateStatementsAndKeepsTheTablesThatExist() throws Exception {
		inApp(() -> {
			// The second call must leave the three seeded statements and the existing tables as
			// they are.
			ConfigManager.initDatabase();
			ConfigManager.initDatabase();
			return null;
		});
		assertEquals(Arrays.asList("sys_query_column_config", "sys_query_condition_config", "sys_query_config"),
				column("select table_name from sys_create_table_sqls order by table_name"));
		// Config Q is still present, so initDatabase did not replace the existing query tables.
		assertTrue(column("select config_id from sys_query_config").contains("Q"));
	}

	@Test
	public void initDatabaseOnAnEmptySchemaCreatesTheQueryTablesThatConfigsLoadFrom() throws Exception {
		String[] tables = { "sys_query_config", "sys_query_condition_config", "sys_query_column_config" };
		for (String table : tables) {
			// Renaming the three query tables and dropping the seed table gives initDatabase an
			// empty schema to work on.
			execute("alter table " + table + " rename to " + table + "_kept");
		}
		execute("drop table if exists sys_create_table_sqls");
		try {
			inApp(() -> {
				ConfigManager.initDatabase();
				return null;
			});
			// Minimal rows are inserted so the freshly created tables can be read back as
			// configurations.
			execute("insert into sys_query_config (config_id, function_id, config_index) values ('E', 'F', '9')");
			execute("insert into sys_query_condition_config (condition_id, config_id, condition_name) values ('E1', 'E', 'e')");
			execute("insert into sys_query_column_config (config_id, column_name) values ('E', 'x')");
			QueryConfigBo query = inApp(() -> ConfigManager.getQueryConfig("E"));
			assertEquals("e", query.getConditions().get(0).getConditionName());
			assertEquals("x", query.getColumns().get(0).getColumnName());
			FunctionConfigBo function = inApp(() -> ConfigManager.getFunctionConfig("F"));
			// The new config E appears at index 3 of function F's list, after three earlier
			// entries.
			assertEquals("E", function.getConfigList().get(3).get("configId"));
		} finally {
			// The created tables are dropped and the kept ones renamed back even when an assertion
			// fails.
			for (String table : tables) {
				execute("drop table if exists " + table);
				execute("alter table " + table + "_kept rename to " + table);
			}
		}
	}
}
