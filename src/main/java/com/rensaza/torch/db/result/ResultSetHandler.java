/*
 * Base class for result-set handlers. Subclasses implement handle to turn a whole ResultSet into a
 * value. They may use transColumnName to map column names and the four-argument converter to read
 * a column as a requested Java type. That converter picks the JDBC getter from the target class
 * rather than the column type, except for Calendar, which checks the column type.
 */
package com.rensaza.torch.db.result;

import com.rensaza.torch.util.StringUtil;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * <p>
 * ResultSet的封装器
 * 
 * 当前支持反射和Map的封装。
 */
public abstract class ResultSetHandler {
	/**
	 * 将ResultSet封装成Java领域对象
	 * 
	 * @param rs
	 * @return
	 */
	public abstract Object handle(ResultSet rs);

	/**
	 * 转换列的名称
	 * 
	 * @param rawColumnName
	 * @return
	 */
	public String transColumnName(String rawColumnName) {
		return StringUtil.underlineToCamel(rawColumnName);
	}

	/**
	 * 将列的值反映成Java对象
	 * 
	 * @param rs
	 * @param metaData
	 * @param columnIndex
	 * @return
	 */
	public Object transResultSetColumn2Object(ResultSet rs,
			ResultSetMetaData metaData, int columnIndex, Class<?> type) {
		Object value = null;

		try {
			// For Integer, Short, Long, Double, Float and Boolean, the primitive getters give 0 or
			// false for SQL NULL, since there is no wasNull check. String, BigDecimal and Clob
			// keep null. A target type not listed leaves value null.
			if (type == String.class) {
				value = rs.getString(columnIndex);
			} else if (type == Integer.class) {
				value = rs.getInt(columnIndex);
			} else if (type == Short.class) {
				value = rs.getShort(columnIndex);
			} else if (type == Long.class) {
				value = rs.getLong(columnIndex);
			} else if (type == Double.class) {
				value = rs.getDouble(columnIndex);
			} else if (type == BigDecimal.class) {
				value = rs.getBigDecimal(columnIndex);
			} else if (type == Float.class) {
				value = rs.getFloat(columnIndex);
			} else if (type == Boolean.class) {
				value = rs.getBoolean(columnIndex);
			} else if (type == Calendar.class) {
				// DATE and TIMESTAMP columns are both read with getTimestamp. Any other column
				// type leaves value null.
				int columnType = metaData.getColumnType(columnIndex);
				Date date = null;
				if (columnType == Types.DATE) {
					date = rs.getTimestamp(columnIndex);
				} else if (columnType == Types.TIMESTAMP) {
					date = rs.getTimestamp(columnIndex);
				} else if (columnType == Types.TIME) {
					date = rs.getTime(columnIndex);
				}
				if (date != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(date.getTime());
					value = calendar;
				}
			} else if (type == byte[].class) {
				// The whole blob is read into a byte array, then its stream is closed. A SQL NULL
				// blob leaves value null.
				Blob blob = rs.getBlob(columnIndex);
				if (blob != null) {
					InputStream is = blob.getBinaryStream();
					value = IOUtils.toByteArray(is);
					is.close();
				}
			} else if (type == Clob.class) {
				value = rs.getClob(columnIndex);
			}
			return value;
		} catch (Exception ex) {
			throw new RuntimeException("", ex);
		}
	}
}
