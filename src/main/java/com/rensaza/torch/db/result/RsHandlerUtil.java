/*
 * Static column readers used by the handlers in this package. Each turns one column of the current
 * row into a Java value chosen by the column's JDBC type. The three-argument overload keeps DATE
 * as java.util.Date. The four-argument overload, like ListMapHandler's converter, turns DATE,
 * TIMESTAMP and TIME all into Calendar. Both use toByteArray to copy BLOB columns.
 */
package com.rensaza.torch.db.result;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * RsHandlerUtil
 */
public class RsHandlerUtil {
	/**
	 * Converts by JDBC column type. CHAR, VARCHAR and CLOB become String. INTEGER, BIGINT,
	 * SMALLINT and TINYINT become Long, with 0 for SQL NULL. FLOAT, NUMERIC and DECIMAL become
	 * BigDecimal. DATE becomes java.util.Date, TIMESTAMP and TIME become Calendar, and BLOB
	 * becomes byte[]. Other types yield null.
	 */
	public static Object transResultSetColumn2Object(ResultSet rs,
			ResultSetMetaData metaData, int columnIndex) {
		Object value = null;

		try {
			int type = metaData.getColumnType(columnIndex);

			if (type == Types.VARCHAR || type == Types.CHAR
					|| type == Types.CLOB) {
				value = rs.getString(columnIndex);

			} else if (type == Types.INTEGER || type == Types.BIGINT
					|| type == Types.SMALLINT || type == Types.TINYINT) {
				// Every integer width arrives as a Long; for example, a SMALLINT holding 5 becomes
				// Long 5.
				value = rs.getLong(columnIndex);

			} else if (type == Types.FLOAT || type == Types.NUMERIC
					|| type == Types.DECIMAL) {
				value = rs.getBigDecimal(columnIndex);
			} else if (type == Types.DATE) {
				java.sql.Date sqlDate = rs.getDate(columnIndex);
				if (sqlDate != null) {
					// A new java.util.Date is built from the millisecond value, so callers get a
					// plain Date rather than the java.sql.Date subclass.
					value = new Date(sqlDate.getTime());
				}

			} else if (type == Types.TIMESTAMP || type == Types.TIME) {
				Date date = null;
				if (type == Types.TIMESTAMP) {
					date = rs.getTimestamp(columnIndex);
				} else if (type == Types.TIME) {
					date = rs.getTime(columnIndex);
				}
				if (date != null) {
					// Calendar.getInstance uses the default time zone and locale. The instant
					// stays the same as the driver's value.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(date.getTime());
					value = calendar;
				}
			} else if (type == Types.BLOB) {
				Blob blob = rs.getBlob(columnIndex);
				if (blob != null) {
					value = toByteArray(blob);
				}
			}
			return value;
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
	}

	/**
	 * Same dispatch as the three-argument form, except that DATE joins TIMESTAMP and TIME in
	 * becoming a Calendar. Integer columns give 0 for SQL NULL here as well.
	 */
	public static Object transResultSetColumn2Object(ResultSet rs,
			ResultSetMetaData metaData, int columnIndex, Object obj) {
		Object value = null;
		try {
			int type = metaData.getColumnType(columnIndex);
			if (type == Types.VARCHAR || type == Types.CHAR
					|| type == Types.CLOB) {
				value = rs.getString(columnIndex);

			} else if (type == Types.INTEGER || type == Types.BIGINT
					|| type == Types.SMALLINT || type == Types.TINYINT) {
				value = rs.getLong(columnIndex);

			} else if (type == Types.FLOAT || type == Types.NUMERIC
					|| type == Types.DECIMAL) {
				value = rs.getBigDecimal(columnIndex);

			} else if (type == Types.DATE || type == Types.TIMESTAMP
					|| type == Types.TIME) {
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
				Blob blob = rs.getBlob(columnIndex);
				if (blob != null) {
					value = toByteArray(blob);
				}
			}
			return value;
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
	}

	/**
	 * The whole blob is copied into memory, then the stream and the blob are freed.
	 */
	static byte[] toByteArray(Blob blob) throws Exception {
		// The finally block closes the stream and frees the blob even when reading throws, so the
		// caller must not use the blob afterward.
		InputStream is = blob.getBinaryStream();
		try {
			return IOUtils.toByteArray(is);
		} finally {
			is.close();
			blob.free();
		}
	}
}
