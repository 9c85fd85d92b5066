/*
 * Maps one database column to a setter of a Bo class. The column, setter name and parameter type
 * are fixed when the object is built. The reflected Method is attached afterwards through
 * setSetMethod, so getSetMethod returns null until that happens.
 */
package com.rensaza.torch.db.cache;

import java.lang.reflect.Method;

/**
 * Bo类中一个映射到数据库列的字段
 */
@SuppressWarnings("rawtypes")
public class EntityField {

	/** 数据库列名 */
	private String column;

	/** set方法名 */
	private String menthodName;

	/** set方法的参数类型 */
	private Class paramType;

	/** set方法，由 ReflectUtils.bulidClassConfig 设置 */
	private Method setMethod;

	public EntityField(String column, String menthodName, Class paramType) {
		this.column = column;
		this.menthodName = menthodName;
		this.paramType = paramType;
	}

	public String getColumn() {
		return column;
	}

	public String getMenthodName() {
		return menthodName;
	}

	public Class getParamType() {
		return paramType;
	}

	public Method getSetMethod() {
		return setMethod;
	}

	public void setSetMethod(Method setMethod) {
		this.setMethod = setMethod;
	}
}
