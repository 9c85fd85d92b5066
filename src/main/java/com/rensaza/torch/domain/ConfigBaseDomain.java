/*
 * Defines the common base bean for configuration objects, holding an ID, the owning function ID, a
 * display order, titles, a description, an SQL text, a template path and an adapter type. Every
 * field is a plain String with a matching getter and setter. No value is checked, defaulted or
 * converted here, so callers decide what each string means.
 */
package com.rensaza.torch.domain;

import java.io.Serializable;

/**
 * 所有配置类BO的基类
 * 
 */
public class ConfigBaseDomain implements Serializable {
	/**
	 * Serializable bean identifier; changing it makes instances serialized under the old value
	 * fail to deserialize with standard Java serialization.
	 */
	private static final long serialVersionUID = -1638380582000755369L;

	/**
	 * ID<br>
	 */
	private String configId;

	/**
	 * 页面ID或功能ID<br>
	 * 用于界面窗口,查询，编辑，向导功能
	 * 例如: 新增，变更，注销功能窗口<br>
	 */
	private String functionId;

	/**
	 * 播放序号,显示的先后顺序<br>
	 */
	private String configIndex;

	/**
	 * 中文标题<br>
	 */
	private String configTitle;

	/**
	 * 英文名字<br>
	 */
	private String configName;

	/**
	 * 描述<br>
	 */
	private String configDesc;

	/**
	 * SQL<br>
	 */
	private String configSql;

	/**
	 * 模板路径，对于窗口只是路径地址，对于组件可以是ID引用<br>
	 */
	private String tplPath;

	/**
	 * 适配类型，默认为KEY，还可选为ID<br>
	 */
	private String adapterType;

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getConfigIndex() {
		return configIndex;
	}

	/**
	 * The display order is kept as a String, so any numeric ordering must parse it elsewhere;
	 * nothing is validated on set.
	 */
	public void setConfigIndex(String configIndex) {
		this.configIndex = configIndex;
	}

	public String getConfigTitle() {
		return configTitle;
	}

	public void setConfigTitle(String configTitle) {
		this.configTitle = configTitle;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getConfigDesc() {
		return configDesc;
	}

	public void setConfigDesc(String configDesc) {
		this.configDesc = configDesc;
	}

	public String getConfigSql() {
		return configSql;
	}

	public void setConfigSql(String configSql) {
		this.configSql = configSql;
	}

	public String getTplPath() {
		return tplPath;
	}

	public void setTplPath(String tplPath) {
		this.tplPath = tplPath;
	}

	/**
	 * Returns null until set; the KEY default described above is not applied in this class.
	 */
	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}
}
