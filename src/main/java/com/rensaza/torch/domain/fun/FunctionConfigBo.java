/*
 * Serializable bean describing one function node: its ID, tree node, name, description, tree path,
 * a list of config row maps and the pieces of its page file path. TorchUtils caches instances in
 * Redis under "FCB_" plus the function ID when the cache target is redis, and
 * refreshFunctionConfigBo rewrites that entry. The config list starts as an empty ArrayList, while
 * all other fields start null.
 */
package com.rensaza.torch.domain.fun;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能配置类<br>
 * 用于将功能配置包装成BO
 */
public class FunctionConfigBo implements Serializable {
	/**
	 * Kept fixed so that instances serialized earlier stay readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 6259365427224814248L;

	/**
	 * 功能栏节点ID<br>
	 */
	private String functionId;

	/**
	 * 树节点ID<br>
	 */
	private String treeId;

	/**
	 * 功能栏名字<br>
	 */
	private String functionName;

	/**
	 * 功能描述<br>
	 */
	private String functionDesc;

	/**
	 * 节点层级路径 以“/”分隔<br>
	 * 由离框架最近的树节点的Parent事的NodeId开始向上（非常量，都是动态的数据）<br>
	 */
	private String treePath;

	/**
	 * 窗口按钮列表<br>
	 */
	private List<Map<String, String>> configList = new ArrayList<Map<String, String>>();

	/**
	 * 模板文件路径<br>
	 */
	private String masterPath;

	/**
	 * 窗口路径<br>
	 */
	private String pagefilePath;

	/**
	 * 窗口名<br>
	 */
	private String pagefileName;

	/**
	 * 文件后缀名<br>
	 */
	private String fileSuffix;

	/**
	 * refreshFunctionConfigBo builds its cache key from this value, so a null ID yields the key
	 * "FCB_null".
	 */
	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionDesc() {
		return functionDesc;
	}

	public void setFunctionDesc(String functionDesc) {
		this.functionDesc = functionDesc;
	}

	public String getTreePath() {
		return treePath;
	}

	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}

	/**
	 * Returns the live list; callers that add to it change this object.
	 */
	public List<Map<String, String>> getConfigList() {
		return configList;
	}

	/**
	 * Accepts null, after which getConfigList returns null instead of the initial empty list.
	 */
	public void setConfigList(List<Map<String, String>> configList) {
		this.configList = configList;
	}

	public String getMasterPath() {
		return masterPath;
	}

	public void setMasterPath(String masterPath) {
		this.masterPath = masterPath;
	}

	public String getPagefilePath() {
		return pagefilePath;
	}

	public void setPagefilePath(String pagefilePath) {
		this.pagefilePath = pagefilePath;
	}

	public String getPagefileName() {
		return pagefileName;
	}

	public void setPagefileName(String pagefileName) {
		this.pagefileName = pagefileName;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
}
