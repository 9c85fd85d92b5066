/*
 * Pages a SQL Server 2005 query with row_number(), moving the query's trailing order by into the
 * over() clause, with pages counting from 1.
 */
package com.rensaza.torch.db.dialect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 适用于SQLServer2005数据库的查询方案实现类
 */
public class SQLServer2005Dialect extends Dialect {
	private static final Logger logger = LoggerFactory
			.getLogger(SQLServer2005Dialect.class);

	public boolean supportsLimit() {
		return true;
	}

	@Override
	public String getPageQuerySQL(String rawSql, int pageRows, int pageIndex) {
		String sql = trim(rawSql);
		StringBuffer sb = new StringBuffer(
				"select t__.* from (SELECT t_.*, row_number() over(");
		String orderBy = null;
		// row_number() needs an ordering, so the last "order by" is moved into over(). Without
		// one, "(select 0)" leaves the order unspecified.
		int orderByIndex = sql.toLowerCase().lastIndexOf("order by");
		// Index 0, a query that starts with order by, counts as having none. The cut assumes the
		// last order by ends the query, since everything after it is moved.
		if (orderByIndex > 0) {
			orderBy = sql.substring(orderByIndex);
			sql = sql.substring(0, orderByIndex);
		} else {
			orderBy = "order by (select 0)";
		}

		sb.append(orderBy).append(") as rn_ FROM ( ").append(sql)
				.append(" ) t_) t__ WHERE t__.rn_ between ")
				.append(pageRows * (pageIndex - 1) + 1).append(" and ")
				.append(pageRows * pageIndex);
		logger.debug("SQLServer2005Dialect execute sql:" + sb.toString());
		return sb.toString();
	}
}
