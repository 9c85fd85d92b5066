/*
 * Serializable bean holding one query condition: its ID, the query config it belongs to, its
 * display order, titles, dictionary code, field type, width, target field, SQL operator, hint,
 * validation rule and value source. Each field is a String stored and returned unchanged. No
 * setter validates or converts its input, so checks such as an allowed field type or a numeric
 * width are left to the code reading these values. The configId links the condition to its parent
 * query configuration.
 */
package com.rensaza.torch.domain.query;

import java.io.Serializable;

/**
 * 查询条件配置类
 * 
 */
public class QueryConditionConfigBo implements Serializable {
	/**
	 * Fixed identifier so that serialized conditions stay compatible with this class.
	 */
	private static final long serialVersionUID = 6655401939108654885L;

	/**
	 * 条件ID<br>
	 * 用于与结果集表中的条件ID关联
	 * 如果建立多个Group<br>
	 * 那么这里也只要加一个Group的表里可以了
	 */
	private String conditionId;

	/**
	 * 查询设置ID<br>
	 */
	private String configId;
	
	/**
	 * 播放序号,显示的先后顺序<br>
	 */
	private String conditionIndex;

	/**
	 * 列标题，用于在前台显示的列中文名<br>
	 */
	private String conditionTitle;
	
	/**
	 * 列英文标题，用于在后台传参是用<br>
	 */
	private String conditionName;
	
	/**
	 * 字典类型编码<br>
	 */
	private String conditionDict;

	/**
	 * 条件项的字段类型<br>
	 * Text/Select/Datetime/CheckBox/RadioBox/Decimal/Integer<br>
	 */
	private String conditionFieldType;
	
	/**
	 * 列的宽度<br>
	 */
	private String conditionWidth;
	
	/**
	 * 条件项字段名<br>
	 */
	private String conditionField;
	
	/**
	 * 条件项SQL操作符<br>
	 */
	private String conditionOp;
	
	/**
	 * 提示<br>
	 */
	private String conditionTips;
	
	/**
	 * 校验规则<br>
	 */
	private String conditionRule;
	
	/**
	 * 值来源<br>
	 */
	private String conditionValueFrom;

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public String getConfigId() {
		return configId;
	}

	/**
	 * The owning query config ID; nothing here verifies that such a config exists.
	 */
	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getConditionIndex() {
		return conditionIndex;
	}

	/**
	 * Kept as text, so an order like "10" sorts before "9" if compared as strings.
	 */
	public void setConditionIndex(String conditionIndex) {
		this.conditionIndex = conditionIndex;
	}

	public String getConditionTitle() {
		return conditionTitle;
	}

	public void setConditionTitle(String conditionTitle) {
		this.conditionTitle = conditionTitle;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	public String getConditionDict() {
		return conditionDict;
	}

	public void setConditionDict(String conditionDict) {
		this.conditionDict = conditionDict;
	}

	public String getConditionFieldType() {
		return conditionFieldType;
	}

	/**
	 * Any string is accepted; the documented types such as Text or Select are not enforced.
	 */
	public void setConditionFieldType(String conditionFieldType) {
		this.conditionFieldType = conditionFieldType;
	}

	public String getConditionWidth() {
		return conditionWidth;
	}

	/**
	 * The width is text and is not parsed, so units or numbers are whatever the caller supplies.
	 */
	public void setConditionWidth(String conditionWidth) {
		this.conditionWidth = conditionWidth;
	}

	public String getConditionField() {
		return conditionField;
	}

	public void setConditionField(String conditionField) {
		this.conditionField = conditionField;
	}

	public String getConditionOp() {
		return conditionOp;
	}

	/**
	 * The operator is stored verbatim; this class does not limit which operators are allowed.
	 */
	public void setConditionOp(String conditionOp) {
		this.conditionOp = conditionOp;
	}

	public String getConditionTips() {
		return conditionTips;
	}

	public void setConditionTips(String conditionTips) {
		this.conditionTips = conditionTips;
	}

	public String getConditionRule() {
		return conditionRule;
	}

	public void setConditionRule(String conditionRule) {
		this.conditionRule = conditionRule;
	}

	public String getConditionValueFrom() {
		return conditionValueFrom;
	}

	/**
	 * Stored as given; interpreting the value source is left to its readers.
	 */
	public void setConditionValueFrom(String conditionValueFrom) {
		this.conditionValueFrom = conditionValueFrom;
	}
}
