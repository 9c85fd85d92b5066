/*
 * Base class for database dialects: each subclass builds its own paging SQL, while the count SQL
 * is shared and wraps the trimmed statement in a subquery aliased t_count_.
 */
package com.rensaza.torch.db.dialect;

/**
 * 数据库方言：分页及统计语句的生成
 */
public abstract class Dialect {

	/**
	 * 生成分页查询语句，页号从1开始
	 */
	public abstract String getPageQuerySQL(String rawSql, int pageRows, int pageIndex);

	/**
	 * 生成统计语句，第一列为原语句返回的行数
	 */
	public String getCountSQL(String sql) {
		return "select count(1) from ( " + trim(sql) + " ) t_count_";
	}

	/**
	 * 去掉语句前后的空白及结尾的分号
	 */
	public String trim(String sql) {
		String ret = sql.trim();
		// The loop strips repeated trailing semicolons even with spaces between them; for example
		// "select 1 ; ;" becomes "select 1".
		while (ret.endsWith(";")) {
			ret = ret.substring(0, ret.length() - 1).trim();
		}
		return ret;
	}
}
