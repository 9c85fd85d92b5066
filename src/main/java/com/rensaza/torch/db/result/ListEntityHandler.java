/*
 * Maps every row of a result set to a new instance of the given class and returns them in a list
 * in row order. It uses the same cached "column" setter map and upper-cased column lookup as
 * EntityHandler. Values go to the setters exactly as RsHandlerUtil's three-argument converter
 * returns them.
 */
package com.rensaza.torch.db.result;

import com.rensaza.torch.db.cache.CachedBOManager;
import com.rensaza.torch.db.cache.EntityField;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ListEntityHandler
 */
public class ListEntityHandler<T> {
	public Object handle(ResultSet rs, Class classT) {
		try {
			ResultSetMetaData metaData = rs.getMetaData();

			// 获取结果集中的列信息
			int crsColCount = metaData.getColumnCount();

			@SuppressWarnings("unchecked")
			HashMap<String, Object> mapConfig = (HashMap<String, Object>) CachedBOManager
					.classCacheMap.get(classT.getName());

			if (mapConfig == null) {
				throw new RuntimeException("获取Bo缓存失败");
			} else {

				@SuppressWarnings("unchecked")
				HashMap<String, EntityField> mapColumn = (HashMap<String, EntityField>) mapConfig
						.get("column");

				// An empty result set yields an empty list, not null.
				List list = new ArrayList();
				while (rs.next()) {
					Object obj = classT.newInstance();
					for (int i = 1; i <= crsColCount; i++) {
						Object value = RsHandlerUtil.transResultSetColumn2Object(
								rs, metaData, i);

						String columnName = metaData.getColumnName(i);

						EntityField field = mapColumn
								.get(columnName.toUpperCase());

						if (field != null)
							field.getSetMethod().invoke(obj, value);
					}

					list.add(obj);
				}

				return list;
			}
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
	}
}
