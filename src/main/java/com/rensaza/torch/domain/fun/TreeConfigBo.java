/*
 * Serializable bean for one tree node: its ID, parent ID, name, slash-separated level path and
 * order. All fields are Strings set and read as given, with no link checks between parent and
 * child.
 */
package com.rensaza.torch.domain.fun;

import java.io.Serializable;

/**
 * 树节点配置类<br>
 * 
 */
public class TreeConfigBo implements Serializable {
	private static final long serialVersionUID = -1286675699920111868L;

	/**
	 * 树节点ID<br>
	 */
	private String treeId;

	/**
	 * 父树节点ID<br>
	 */
	private String treePid;

	/**
	 * 节点名字<br>
	 */
	private String nodeName;

	/**
	 * 节点层级路径 以“/”分隔<br>
	 * 由离框架最近的树节点的Parent事的NodeId开始向上（非常量，都是动态的数据）<br>
	 */
	private String levelPath;

	/**
	 * 节点顺序<br>
	 */
	private String treeIndex;

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public String getTreePid() {
		return treePid;
	}

	public void setTreePid(String treePid) {
		this.treePid = treePid;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getLevelPath() {
		return levelPath;
	}

	public void setLevelPath(String levelPath) {
		this.levelPath = levelPath;
	}

	public String getTreeIndex() {
		return treeIndex;
	}

	/**
	 * The order is a String, so sorting by it compares text unless a caller parses it.
	 */
	public void setTreeIndex(String treeIndex) {
		this.treeIndex = treeIndex;
	}
}
