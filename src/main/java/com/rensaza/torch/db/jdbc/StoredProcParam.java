/*
 * Immutable description of one stored-procedure argument: its position, value, java.sql.Types code
 * and direction, all set in the constructor.
 */
package com.rensaza.torch.db.jdbc;

/**
 * 存储过程的一个参数
 */
public class StoredProcParam {

	/** 参数位置，从1开始 */
	private int index;

	/**
	 * The value may be null for an Out parameter, as DaoTest passes for position 2.
	 */
	private Object value;

	/** java.sql.Types 中的类型 */
	private int dataType;

	/** In、Out 或 InAndOut */
	private String paramType;

	public StoredProcParam(int index, Object value, int dataType, String paramType) {
		this.index = index;
		this.value = value;
		this.dataType = dataType;
		this.paramType = paramType;
	}

	public int getIndex() {
		return index;
	}

	public Object getValue() {
		return value;
	}

	public int getDataType() {
		return dataType;
	}

	public String getParamType() {
		return paramType;
	}
}
