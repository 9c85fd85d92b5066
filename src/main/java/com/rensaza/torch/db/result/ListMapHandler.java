/*
 * Turns each row of a result set into a map from converted column name to value, and returns the
 * maps as a list in row order. Names go through the inherited transColumnName. Values go through
 * this class's own column-type converter rather than RsHandlerUtil's.
 */
package com.rensaza.torch.db.result;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListMapHandler
 * 
 */
public class ListMapHandler extends ResultSetHandler {
	/**
	 * An empty result set yields an empty list. SQL errors are rethrown wrapped in a
	 * RuntimeException.
	 */
	@Override
	public List<Map<String, Object>> handle(ResultSet rs) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			while (rs.next()) {
				ResultSetMetaData metaData = rs.getMetaData();
				int crsColCount = metaData.getColumnCount();
				Map<String, Object> map = new HashMap<String, Object>();
				for (int i = 1; i <= crsColCount; i++) {
					String rawColName = metaData.getColumnName(i);
					String colName = transColumnName(rawColName);
					Object value = this.transResultSetColumn2Object(rs,
							metaData, i);
					// If two columns convert to the same key, only the later column's value stays
					// in the map.
					map.put(colName, value);
				}
				result.add(map);
			}
			return result;
		} catch (SQLException e) {
			throw new RuntimeException("", e);
		}
	}

	/**
	 * Converts by JDBC column type. Types not listed here, such as DOUBLE or BOOLEAN, yield
	 * null. Unlike the three-argument RsHandlerUtil method, DATE also becomes a Calendar
	 * here.
	 */
	public Object transResultSetColumn2Object(ResultSet rs,
			ResultSetMetaData metaData, int columnIndex) {
		Object value = null;
		try {
			int type = metaData.getColumnType(columnIndex);
			if (type == Types.VARCHAR || type == Types.CHAR
					|| type == Types.CLOB) {
				value = rs.getString(columnIndex);

			} else if (type == Types.INTEGER || type == Types.BIGINT
					|| type == Types.SMALLINT || type == Types.TINYINT) {
				// getLong returns 0 for SQL NULL, so wasNull tells a null apart from 0.
				value = rs.getLong(columnIndex);
				value = rs.wasNull() ? null : value;

			} else if (type == Types.FLOAT || type == Types.NUMERIC
					|| type == Types.DECIMAL) {
				value = rs.getBigDecimal(columnIndex);

			} else if (type == Types.DATE || type == Types.TIMESTAMP
					|| type == Types.TIME) {
				// DATE, TIMESTAMP and TIME are each read with their own getter, then turned into a
				// Calendar in the default time zone holding the same millisecond instant. A SQL
				// NULL leaves value null.
				Date date = null;
				if (type == Types.DATE) {
					date = rs.getDate(columnIndex);
				} else if (type == Types.TIMESTAMP) {
					date = rs.getTimestamp(columnIndex);
				} else if (type == Types.TIME) {
					date = rs.getTime(columnIndex);
				}
				if (date != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(date.getTime());
					value = calendar;
				}

			} else if (type == Types.BLOB) {
				// RsHandlerUtil.toByteArray copies the blob into memory and frees it.
				Blob blob = rs.getBlob(columnIndex);
				if (blob != null) {
					value = RsHandlerUtil.toByteArray(blob);
				}
			}
			return value;
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
	}
}
