/*
 * Extends the shared column bean with settings used when a column appears in an edit window: how
 * its value is produced, whether it can be edited, a hint, a validation rule and a value source.
 * All settings are stored as Strings exactly as given.
 */
package com.rensaza.torch.domain.edit;

import com.rensaza.torch.domain.ColumnConfigDomain;

/**
 * 编辑窗口中的列配置类
 * 
 */
public class EditColumnConfig extends ColumnConfigDomain {
	private static final long serialVersionUID = -2764852491314660768L;

	/**
	 * 值由系统生成还是页面键入<br>
	 * 首先在后台控制<br>
	 * 如果需要特殊生成、需要编写相应的生成类、方法（扩展性最好）<br>
	 * 然后在后台配置中填写相应的方法手柄<br>
	 * 如果只是简单生成，完全可以放在前段配置<br>
	 * 比如CorpId、Id等，统一的ID生成方式（例如：无序20位字符串）<br>
	 * 开始时间，结束时间等。<br>
	 * 
	 * 0=页面键入<br>
	 * 1=系统生成<br>
	 * 
	 * 系统生成类型值: idType/systemTime --id生成类型/当前系统时间戳<br>
	 * column_generate字段比column_table_column中的Column_Value字段优先级高，如果设置为系统生成，Column_Value中的值无效<br>
	 */
	private String columnGenerate;
	/**
	 * 值是否在页面可编辑<br>
	 * 
	 * 0=否<br>
	 * 1=是<br>
	 */
	private String columnEditable;

	/**
	 * 前台页面提示<br>
	 */
	private String columnTips;
	/**
	 * 前端校验规则<br>
	 */
	private String columnRule;

	/**
	 * 列值来源<br>
	 * 
	 * 如果该值有设置,则以SQL方式访问<br>
	 * 后期会考虑下拉式菜单等方式<br>
	 */
	private String columnValueFrom;

	public String getColumnGenerate() {
		return columnGenerate;
	}

	/**
	 * No check is made that the value is one of the documented codes; any string is stored.
	 */
	public void setColumnGenerate(String columnGenerate) {
		this.columnGenerate = columnGenerate;
	}

	public String getColumnEditable() {
		return columnEditable;
	}

	/**
	 * Same as the generate flag: the "0"/"1" codes are not enforced here.
	 */
	public void setColumnEditable(String columnEditable) {
		this.columnEditable = columnEditable;
	}

	public String getColumnTips() {
		return columnTips;
	}

	public void setColumnTips(String columnTips) {
		this.columnTips = columnTips;
	}

	public String getColumnRule() {
		return columnRule;
	}

	public void setColumnRule(String columnRule) {
		this.columnRule = columnRule;
	}

	public String getColumnValueFrom() {
		return columnValueFrom;
	}

	/**
	 * Stored raw; whether it holds SQL is decided by the code that reads it.
	 */
	public void setColumnValueFrom(String columnValueFrom) {
		this.columnValueFrom = columnValueFrom;
	}

}
