/*
 * Checks the SQL text that SqlUtil builds for key lookups, inserts, paging and counting, and the
 * update that its main method prints.
 */
package com.rensaza.torch.db.jdbc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.rensaza.torch.db.dialect.DB2Dialect;
import com.rensaza.torch.db.dialect.SQLServer2005Dialect;

public class SqlUtilTest {

	private static final String[] COLUMNS = { "name", "SEX" };

	@Test
	public void keyStatements() {
		// The expected text keeps the space between "=" and "?".
		assertEquals("SELECT * FROM T WHERE id= ?", SqlUtil.bulidGetOneSQL("T", "id"));
		assertEquals("DELETE FROM T WHERE id= ?", SqlUtil.bulidDeleteOneSQL("T", "id"));
	}

	@Test
	public void insertHasOnePlaceholderPerColumn() {
		// Column names keep their given case, and there is one placeholder per column.
		assertEquals("INSERT INTO T(name,SEX) VALUES (?,?)", SqlUtil.bulidInsertSQL("T", COLUMNS, null));
	}

	@Test
	public void db2AndSqlServerDialectsAreRegistered() {
		// bulidQuerySql takes the page number before the page size, the reverse of
		// getPageQuerySQL, so 2 and 10 swap places here.
		assertEquals(new DB2Dialect().getPageQuerySQL("select 1", 10, 2), SqlUtil.bulidQuerySql("select 1", 2, 10, "db2"));
		assertEquals(new SQLServer2005Dialect().getPageQuerySQL("select 1", 10, 2),
				SqlUtil.bulidQuerySql("select 1", 2, 10, "sqlserver"));
		// The counting SQL also drops the trailing semicolon.
		assertEquals("select count(1) from ( select 1 ) t_count_", SqlUtil.bulidCountQuerySql("select 1;", "db2"));
	}

	@Test
	public void mainPrintsTheUpdateWithTheKeyLast() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			SqlUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// trim drops the newline printed after the statement along with its trailing space, and
		// the appended space restores the space the expected text ends with.
		assertEquals("UPDATE TBL_TEST SET name=?,SEX=? WHERE id=? ", buf.toString().trim() + " ");
	}
}
