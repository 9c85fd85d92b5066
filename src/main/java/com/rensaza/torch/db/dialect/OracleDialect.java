/*
 * Pages an Oracle query by numbering its rows with rownum in a nested select, with pages counting
 * from 1.
 */
package com.rensaza.torch.db.dialect;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 适用于Oracle数据库的查询方案实现类
 */
public class OracleDialect extends Dialect {

	private static final Logger logger = LoggerFactory
			.getLogger(OracleDialect.class);

	public boolean supportsLimit() {
		return true;
	}

	@Override
	public String getPageQuerySQL(String rawSql, int pageRows, int pageIndex) {
		String sql = trim(rawSql);
		StringBuffer sb = new StringBuffer(
				"select * from (  select t_.*, rownum as rownum_ from (");
		sb.append(sql)
				.append(" ) t_ where rownum <= " + (pageIndex * pageRows)
						+ " ) where rownum_ > "
						+ ((pageIndex - 1) * pageRows));
		logger.debug("OracleDialect execute sql:\n" + sb.toString());
		return sb.toString();
	}
}
