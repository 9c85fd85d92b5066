package com.rensaza.torch.db.jdbc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SqlUtilTest {

	private static final String[] COLUMNS = { "name", "SEX" };

	@Test
	public void keyStatements() {
		assertEquals("SELECT * FROM T WHERE id= ?", SqlUtil.bulidGetOneSQL("T", "id"));
		assertEquals("DELETE FROM T WHERE id= ?", SqlUtil.bulidDeleteOneSQL("T", "id"));
	}

	@Test
	public void insertHasOnePlaceholderPerColumn() {
		assertEquals("INSERT INTO T(name,SEX) VALUES (?,?)", SqlUtil.bulidInsertSQL("T", COLUMNS, null));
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
		assertEquals("UPDATE TBL_TEST SET name=?,SEX=? WHERE id=? ", buf.toString().trim() + " ");
	}
}
