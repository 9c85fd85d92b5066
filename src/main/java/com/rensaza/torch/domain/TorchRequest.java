/*
 * Gathers the page-side inputs of one request into maps: named forms, flat request parameters,
 * session objects and pagination parameters. addForm keeps each form whole and also copies its
 * fields into the flat parameter map as "formName.field", so getParameter can read form values
 * too. Cookies are likewise stored as flat parameters under "cookie.name". The pagination map is
 * not created by the constructor and stays null until setPaginationParams is called.
 */
package com.rensaza.torch.domain;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 包含一次请求的所有页面端的参数内容
 * 
 */
public class TorchRequest {

	/** request请求中的form表单数据 */
	private Map<String, Map<String, String>> formMaps;

	/** request请求中的参数数据 */
	private Map<String, String> requestParamsMap;
	/** sesssion中的参数数据 */
	private Map<String, Object> sessionParamsMap;

	/** 页面跳转参数 **/
	private Map<String, String> paginationParams;

	public TorchRequest() {
		this.formMaps = new HashMap<String, Map<String, String>>();
		this.requestParamsMap = new HashMap<String, String>();
	  this.sessionParamsMap = new HashMap<String, Object>();
	}

	/**
	 * 添加Form表单数据,仅限用户输入数据的时候传输的表单
	 * 
	 * @param formName
	 * @param formData
	 */
	public void addForm(String formName, Map<String, String> formData) {
		// Blank names (null, empty or whitespace only) are dropped without error.
		if (StringUtils.isBlank(formName)) {
			return;
		}

    // A null or empty form is ignored, so getForm keeps returning any earlier form of that name.
    if ((formData == null) || (formData.isEmpty())) {
			return;
		}

		this.formMaps.put(formName, formData);

		// Example: formName "user" with entry name=Tom yields parameter key "user.name" with value
		// "Tom". Adding a form under an existing name replaces the stored form, but flattened keys
		// the new form lacks stay in the parameter map.
		final String keyPattern = "%s.%s";
		for (Map.Entry<String, String> entry : formData.entrySet()) {
			String key = String.format(keyPattern, formName, entry.getKey());
			this.requestParamsMap.put(key, entry.getValue());
		}
	}

	/**
	 * @param formName
	 * @return
	 */
	public Map<String, String> getForm(String formName) {
		return this.formMaps.get(formName);
	}

	/**
	 * @param key
	 * @param value
	 */
	public void addParameter(String key, String value) {
		this.requestParamsMap.put(key, value);
	}

	/**
	 * @param parameters
	 */
	public void addParameters(Map<String, String> parameters) {

		if ((parameters == null) || (parameters.isEmpty())) {
			return;
		}

		// putAll overwrites existing keys, including those copied in from forms or cookies.
		this.requestParamsMap.putAll(parameters);
	}

	/**
	 * @param key
	 * @return
	 */
	public String getParameter(String key) {
		return this.requestParamsMap.get(key);
	}
  
	/**
	 * @return 所有request传入参数
	 */
	public Map<String, String> getParams(){
		// Returns the live map, so a caller's changes alter this request's parameters.
		return this.requestParamsMap;
	}
	/**
	 * Cookie参数<br>
	 * 相当于: addParameter("cookie.actor","admin");<br>
	 * 
	 * @param cookieName
	 * @param cookieValue
	 */
	public void addCookie(String cookieName, String cookieValue) {
		if (StringUtils.isBlank(cookieName)) {
			return;
		}
		final String keyPattern = "cookie.%s";
		String key = String.format(keyPattern, cookieName);
		this.requestParamsMap.put(key, cookieValue);
	}

	/**
	 * Session参数<br>
	 * 
	 * @param k
	 * @param o
	 */
	public void addSession(String k, Object o) {
		if (StringUtils.isBlank(k)) {
			return;
		}
		// Null values are skipped, so getSession returning null cannot tell an absent key from a
		// null that was offered.
		if (o == null) {
			return;
		}
		sessionParamsMap.put(k, o);
	}
	/**
	 * 获取Session中的参数值
	 * @param k
	 * @return
	 */
	public Object getSession(String k){
		return sessionParamsMap.get(k);
	}

	/**
	 * @return paginationParams
	 */
	public Map<String, String> getPaginationParams() {
		return paginationParams;
	}

	/**
	 * @param paginationParams
	 *            要设置的 paginationParams
	 */
	public void setPaginationParams(Map<String, String> paginationParams) {
		this.paginationParams = paginationParams;
	}

}
