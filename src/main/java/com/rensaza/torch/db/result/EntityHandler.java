/*
 * Maps the first row of a result set onto a new instance of the given class. Setters come from the
 * "column" map in CachedBOManager's cache entry for the class name, keyed by upper-cased column
 * name. Each value is read by RsHandlerUtil's three-argument converter. BigDecimal and
 * GregorianCalendar values are then adjusted to the setter's parameter type before the setter is
 * invoked.
 */
package com.rensaza.torch.db.result;

import com.rensaza.torch.db.cache.CachedBOManager;
import com.rensaza.torch.db.cache.EntityField;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * EntityHandler
 */
public class EntityHandler {
	/**
	 * Returns null when the result set has no row, and rows after the first are never read. Any
	 * failure, including a missing cache entry, is rethrown wrapped in a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public Object handle(ResultSet rs, Class<?> classT) {
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			int crsColCount = metaData.getColumnCount();

			HashMap<String, Object> mapConfig = (HashMap<String, Object>) CachedBOManager
					.classCacheMap.get(classT.getName());

			Object obj = classT.newInstance();

			if (mapConfig == null) {
				throw new RuntimeException("获取Bo缓存失败");
			} else {
				HashMap<String, EntityField> mapColumn = (HashMap<String, EntityField>) mapConfig
						.get("column");

				if (rs.next()) {
					for (int i = 1; i <= crsColCount; i++) {
						Object value = RsHandlerUtil.transResultSetColumn2Object(
								rs, metaData, i);

						String columnName = metaData.getColumnName(i);

						// Lookup is by upper case, so a column "user_name" matches the key
						// "USER_NAME". Columns with no entry are skipped.
						EntityField field = mapColumn
								.get(columnName.toUpperCase());

						// NUMERIC and FLOAT values arrive as BigDecimal and are narrowed to the
						// setter's type. intValue truncates, so 3.7 becomes 3. BigDecimal fields
						// keep the value; any other field type gets the string form.
						if (value != null && field != null
								&& value.getClass() == BigDecimal.class) {

							if (field.getParamType() == Integer.class)
								value = ((BigDecimal) value).intValue();
							else if (field.getParamType() == Double.class)
								value = ((BigDecimal) value).doubleValue();
							else if (field.getParamType() == Float.class)
								value = ((BigDecimal) value).floatValue();
							else if (field.getParamType() == Long.class)
								value = ((BigDecimal) value).longValue();
							else if (field.getParamType() != BigDecimal.class)
								value = ((BigDecimal) value).toString();
						}
						// TIMESTAMP and TIME columns come back as a Calendar. When it is a
						// GregorianCalendar and the setter takes Date, it is replaced by its
						// getTime value; otherwise it is passed on as is.
						if (value != null && field != null
								&& value.getClass() == GregorianCalendar.class) {
							if (field.getParamType() == Date.class) {
								value = ((Calendar) value).getTime();
							} 
						}

						if (field != null)
							field.getSetMethod().invoke(obj, value);
					}

					return obj;
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
	}
}
