/*
 * Wraps a query so that DB2 numbers its rows with rownumber() and only one page is kept, with
 * pages counting from 1.
 */
package com.rensaza.torch.db.dialect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 适用于DB2数据库的查询方案实现类
 */
public class DB2Dialect extends Dialect {
	private static final Logger logger = LoggerFactory
			.getLogger(DB2Dialect.class);

	public boolean supportsLimit() {
		return true;
	}

	@Override
	public String getPageQuerySQL(String rawSql, int pageRows, int pageIndex) {
		String sql = trim(rawSql);
		StringBuffer sb = new StringBuffer(
				"select * from (  select t_.*, rownumber() over() as RN from (");
		sb.append(sql)
				.append(" ) t_ ) ")
				.append(" where RN <= " + (pageRows * pageIndex) + " and RN > "
						+ (pageRows * (pageIndex - 1)));
		logger.debug("DB2Dialect execute sql:" + sb.toString());
		return sb.toString();
	}
}
