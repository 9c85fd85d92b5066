/*
 * Pages a MySQL query by appending a limit clause, with pageIndex counting from 1.
 */
package com.rensaza.torch.db.dialect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 适用于MySQL数据库的查询方案实现类
 */
public class MySQLDialect extends Dialect {

	private static final Logger logger = LoggerFactory
			.getLogger(MySQLDialect.class);

	public boolean supportsLimit() {
		return true;
	}

	@Override
	public String getPageQuerySQL(String rawSql, int pageRows, int pageIndex) {
		String sql = trim(rawSql);
		StringBuffer sb = new StringBuffer(sql);
		// The offset skips whole earlier pages: page 3 of 10 rows gives "limit 20 , 10".
		sb.append(" limit ").append((pageIndex - 1) * pageRows).append(" , ")
				.append(pageRows);
		logger.debug("MySQLDialect execute sql:" + sb.toString());
		return sb.toString();
	}
}
