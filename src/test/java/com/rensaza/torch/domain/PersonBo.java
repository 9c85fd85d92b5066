/*
 * Bean for t_person rows. bulidColumnConfig maps upper-case column keys to EntityField entries and
 * passes a map with the keys tableName, primary and column to ReflectUtils.bulidClassConfig.
 */
package com.rensaza.torch.domain;

import com.rensaza.torch.db.cache.EntityField;
import com.rensaza.torch.util.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/** An application's Bo over MariaDB's t_person; CachedBOManager maps it at the app's start. */
public class PersonBo {

	private String id;

	private String name;

	private Long age;

	public Map<String, Object> bulidColumnConfig() {
		// The keys are upper case ("ID") while each EntityField names the lower-case column.
		HashMap<String, EntityField> columns = new HashMap<String, EntityField>();
		columns.put("ID", new EntityField("id", "setId", String.class));
		columns.put("NAME", new EntityField("name", "setName", String.class));
		// Age is mapped to Long, which DaoTest reads back as Long 30.
		columns.put("AGE", new EntityField("age", "setAge", Long.class));
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("tableName", "t_person");
		// The primary entry is a separate EntityField instance from the one stored under "ID".
		config.put("primary", new EntityField("id", "setId", String.class));
		config.put("column", columns);
		return ReflectUtils.bulidClassConfig(config, PersonBo.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getAge() {
		return age;
	}

	public void setAge(Long age) {
		this.age = age;
	}
}
