/*
 * Holds the string names shared across the framework: request parameter keys, value-generation
 * keywords and value-source names. ITorchServiceFactory reads request parameters through TID and
 * TWIDGET, so changing either string changes the parameter name clients must send. Only the four
 * widget values query, update, insert and delete are accepted there; any other value throws.
 */
package com.rensaza.torch.config;

/**
 * Torch框架的固定常量
 */
public class TorchConstant {
	
	/** Torch请求参数功能编号 */
	public static final String WEB_PARAMS_FUNCTION_ID = "fid";
	
	/** Torch请求参数方法 */
	public static final String WEB_PARAMS_METHOD = "m";
	
	/** Torch请求参数的Widget编号 */
	public static final String WEB_PARAMS_WIDGET_ID = "wid";
	
	public static final String WEB_CONFIG_MODLE = "cm";
	public static final String WEB_CONFIG_WIDGET = "cw";
	
	/** 交易码 */
	public static final String TID = "txnCode";
	
	/** 交易动作 */
	public static final String TMETHOD = "txnMethod";
	
	/** 交易组件，query、update、insert、delete */
	public static final String TWIDGET = "txnWidget";
	
	/** 字典 */
	public static final String DICTIONARY = "dict";

	/** UUID */
	public static final String VALUE_GENERATE_UUID = "uuid";
	
	/** 服务器时间 */
	public static final String VALUE_GENERATE_SYSTEM_TIME = "systemTime";
	
	/** 时间戳 */
	public static final String VALUE_GENERATE_TIMESTAMP = "timeStamp"; 
	
	public static final String TARGET_PANEL_NAME = "targetPanelName";
	
	public static final String QUERY_PANEL_NAME = "queryPanelName";
	
	/** Session */
	public static final String VALUE_FROM_SESSION = "Session";
	/** Form */
	public static final String VALUE_FROM_FORM = "Form";
	/** Cookie */
	public static final String VALUE_FROM_COOKIE = "Cookie";
	/** 请求信息 */
	public static final String VALUE_FROM_REQ = "Req";
}
