/*
 * Reads only the first row of a result set into a map from converted column name to value, using
 * RsHandlerUtil's three-argument converter. All columns of that row are included.
 */
package com.rensaza.torch.db.result;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * OneColumnHandler
 */
public class OneColumnHandler extends ResultSetHandler {
	@Override
	public Object handle(ResultSet rs) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			if (rs.next()) {
				ResultSetMetaData metaData = rs.getMetaData();
				int crsColCount = metaData.getColumnCount();

				for (int i = 1; i <= crsColCount; i++) {
					String rawColName = metaData.getColumnName(i);

					String colName = transColumnName(rawColName);

					Object value = RsHandlerUtil.transResultSetColumn2Object(
							rs, metaData, i);
					map.put(colName, value);
				}

				return map;
			} else {
				// An empty result set gives null rather than an empty map.
				return null;
			}
		} catch (SQLException e) {
			throw new RuntimeException("", e);
		}
	}
}
