/*
 * Compares each dialect's paging SQL to exact text, so any change in spacing inside a dialect
 * breaks these tests.
 */
package com.rensaza.torch.db.dialect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Page 2 of 10 rows keeps rows 11 to 20 in each dialect; the SQL is trimmed first. */
public class DialectTest {

	/**
	 * The leading spaces and the trailing " ;" exercise Dialect.trim before the SQL is wrapped.
	 */
	private static final String SQL = "  select * from t ;";

	@Test
	public void oracle() {
		// The inner rownum keeps rows up to 20 (page 2 times 10), and the outer filter drops the
		// first 10.
		assertEquals("select * from (  select t_.*, rownum as rownum_ from (select * from t"
				+ " ) t_ where rownum <= 20 ) where rownum_ > 10",
				new OracleDialect().getPageQuerySQL(SQL, 10, 2));
	}

	@Test
	public void mysql() {
		// The offset is (2 - 1) * 10 = 10, followed by the row count of 10.
		assertEquals("select * from t limit 10 , 10", new MySQLDialect().getPageQuerySQL(SQL, 10, 2));
	}

	@Test
	public void db2() {
		assertEquals("select * from (  select t_.*, rownumber() over() as RN from (select * from t"
				+ " ) t_ )  where RN <= 20 and RN > 10", new DB2Dialect().getPageQuerySQL(SQL, 10, 2));
	}

	@Test
	public void sqlServerMovesTheOrderByIntoOver() {
		// The query's order by is removed from the inner statement and moved into row_number's
		// over clause; between is inclusive, giving 11 to 20.
		assertEquals("select t__.* from (SELECT t_.*, row_number() over(order by a) as rn_ FROM"
				+ " ( select * from t  ) t_) t__ WHERE t__.rn_ between 11 and 20",
				new SQLServer2005Dialect().getPageQuerySQL("select * from t order by a", 10, 2));
		// With no order by, the dialect orders by (select 0), and page 1 covers rows 1 to 10.
		assertEquals("select t__.* from (SELECT t_.*, row_number() over(order by (select 0)) as rn_"
				+ " FROM ( select * from t ) t_) t__ WHERE t__.rn_ between 1 and 10",
				new SQLServer2005Dialect().getPageQuerySQL(SQL, 10, 1));
		// Only the last "order by" is the query's own.
		assertEquals("select t__.* from (SELECT t_.*, row_number() over(order by b) as rn_ FROM"
				+ " ( select rank() over(order by a) r, b from t  ) t_) t__ WHERE t__.rn_ between"
				+ " 1 and 10", new SQLServer2005Dialect().getPageQuerySQL(
						"select rank() over(order by a) r, b from t order by b", 10, 1));
	}
}
