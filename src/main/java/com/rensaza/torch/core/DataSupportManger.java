/*
 * Runs the data side of a configured function page: process reads the function's config list and,
 * for each query or edit entry it selects, fills one shared result map keyed by config id. Query
 * entries read a submitted form plus pagination, and edit entries insert, update or delete through
 * DataSupport. Both first add or overwrite values drawn from the session, cookies, forms or
 * request through generateParams. Each data call is bracketed by the subclass's checkData, first
 * with stages "before","val" and a null result, then with "after" and the result.
 */
package com.rensaza.torch.core;

import com.rensaza.torch.domain.TorchRequest;
import com.rensaza.torch.domain.edit.EditColumnConfig;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.domain.query.QueryConditionConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;
import com.rensaza.torch.util.StringUtil;
import com.rensaza.torch.util.TorchUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 业务逻辑处理抽象类
 * 
 */
public abstract class DataSupportManger {

	/**
	 * 处理函数下的配置Query处理，即一个函数页面的配置
	 * 
	 * @param functionId
	 *            函数ID
	 * @param params
	 *            客户请求中的参数，包括Session和Request中的
	 * @return 返回处理后的栈组件对应的每个组件的数据
	 */
	public Map<String, Object> process(String functionId, TorchRequest params) {

		if (StringUtils.isBlank(functionId))
			throw new RuntimeException("Paramter functionId is required.");

		FunctionConfigBo functionConfigBo = TorchUtils
				.getFunctionConfigBo(functionId);

		if (functionConfigBo == null)
			throw new RuntimeException(String.format(
					"Cannot load Function Config with id : %s .", functionId));

		List<Map<String, String>> configList = functionConfigBo.getConfigList();

		if (configList == null || configList.isEmpty())
			throw new RuntimeException("Function config has no Query or Edit . ");

		Map<String, Object> ret = new HashMap<String, Object>();

		// The optional wid parameter is a comma-separated list of config ids that limits which
		// widgets run; when it is blank, every entry runs.
		String widStr = params.getParameter("wid");

		String configId = "";
		String type = "";

		/**
		 * 如果没有Widget显示ID限定
		 */
		if (StringUtils.isBlank(widStr)) {

			// Entries run in config-list order. An entry missing configId or type is skipped, and
			// a type other than query or edit adds nothing to the result.
			for (Map<String, String> config : configList) {

				configId = config.get("configId");

				type = config.get("type");

				if ((StringUtils.isBlank(configId))
						|| (StringUtils.isBlank(type)))
					continue;

				if ("query".equals(type)) {

					process_query(configId, params, ret);
				} else if ("edit".equals(type)) {

					process_edit(configId, type, params, ret);
				}
			}

			return ret;
		}

		// With wid "q1,e2", only entries whose configId equals q1 or e2 run, in config-list order
		// rather than wid order. An id listed twice in wid runs its entry twice, and a later entry
		// with the same configId overwrites the earlier result in ret.
		String[] widArray = widStr.split(",");

		for (Map<String, String> config : configList) {

			configId = config.get("configId");
			type = config.get("type");

			if ((StringUtils.isBlank(configId))
					|| (StringUtils.isBlank(type))) {
				continue;
			}

			for (String wid : widArray) {

				if (configId.equals(wid)) {

					if ("query".equals(type)) {

						process_query(configId, params, ret);
					} else if ("edit".equals(type)) {

						process_edit(configId, type, params, ret);
					}
				}
			}
		}

		return ret;
	}

	private void process_query(String configId, TorchRequest params,
			Map<String, Object> ret) {

		// 一个Tab的Query配置
		QueryConfigBo queryConfigBo = TorchUtils.getQueryConfigBo(configId);

		if (queryConfigBo == null) {
			throw new RuntimeException(String.format(
					"There is no QueryConfig with id : '%s' . ", configId));
		}

		// 请求后台返回数据
		Map<String, String> inputParams = params.getForm(queryConfigBo
				.getConfigName() + "_Form");

		// The form read just above is the one named after the config plus "_Form". Pagination
		// values are merged into it and overwrite form fields of the same name, and configured
		// conditions at the next step overwrite both.
		Map<String, String> pagination = params.getPaginationParams();

		if (inputParams == null) {
			inputParams = new HashMap<String, String>();
		}

		/** 加入分页相关参数 */
		if (pagination != null) {
			inputParams.putAll(pagination);
		}

		generateQueryParams(params, queryConfigBo.getConditions(), inputParams);

		// The before-check sees the final parameters and a null result; the after-check also gets
		// the query result, before it is stored.
		checkData(queryConfigBo, inputParams, null, "before", "val");

		Object widgetRet = DataSupport.query(queryConfigBo, inputParams);

		checkData(queryConfigBo, inputParams, widgetRet, "after");

		ret.put(configId, widgetRet);

	}

	/**
	 * The config's edit type picks delete, insert or update; any other value returns without
	 * touching ret.
	 */
	private void process_edit(String configId, String type,
			TorchRequest params, Map<String, Object> ret) {

		// 一个Tab的Edit配置
		EditConfigBo editConfigBo = TorchUtils.getEditConfigBo(configId);

		if (editConfigBo == null) {
			throw new RuntimeException(String.format(
					"There is no EditConfig with id : '%s' . ", configId));
		}

		String editType = editConfigBo.getEditType();

		if ("delete".equals(editType)) {

			// Delete takes its keys from the request parameters rather than a form. "ok" is stored
			// before the after-check, so that check receives ret already holding it.
			Map<String, String> map = params.getParams();

			map = generateEditParams(params, editConfigBo.getColumns(), map);

			checkData(editConfigBo, map, null, "before", "val");

			DataSupport.delete(editConfigBo, map);

			ret.put(configId, "ok");

			checkData(editConfigBo, map, ret, "after");

			return;
		}

		if ("insert".equals(editType)) {

			// Insert reads the config's form, and generateEditParams makes a new map if the form
			// is absent. The map returned by DataSupport.insert is passed to the after-check and
			// then stored.
			Map<String, String> inputParams = params.getForm(editConfigBo
					.getConfigName() + "_Form");

			inputParams = generateEditParams(params,
					editConfigBo.getColumns(), inputParams);

			checkData(editConfigBo, inputParams, null, "before", "val");

			Map<String, Object> primaryData = DataSupport.insert(editConfigBo,
					inputParams);

			checkData(editConfigBo, inputParams, primaryData, "after");

			ret.put(configId, primaryData);

			return;
		}

		if ("update".equals(editType)) {

			Map<String, String> inputParams = params.getForm(editConfigBo
					.getConfigName() + "_Form");

			inputParams = generateEditParams(params,
					editConfigBo.getColumns(), inputParams);

			// The primary key value is looked up under the key StringUtil.underlineToCamel builds
			// from the configured key, first in the edited form, then in the plain request
			// parameters.
			String primaryValue = inputParams.get(StringUtil
					.underlineToCamel(editConfigBo.getPrimaryKey()));

			if (StringUtils.isBlank(primaryValue)) {

				/**
				 * 从请求传来的隐含参数中获取主键ID
				 */
				primaryValue = params.getParams().get(
						StringUtil
								.underlineToCamel(editConfigBo.getPrimaryKey()));
			}

			Map<String, Object> formData = new HashMap<String, Object>();

			List<EditColumnConfig> columns = editConfigBo.getColumns();

			// Without a key value the edit is treated as an insert. With no input or no configured
			// column it returns with nothing stored and no after-check; otherwise the row is
			// written with updateInsert and read back with the same parameters.
			if (StringUtils.isBlank(primaryValue)) {

				if (inputParams == null || inputParams.isEmpty()
						|| columns == null || columns.isEmpty()) {

					return;
				}

				checkData(editConfigBo, inputParams, null, "before", "val");

				DataSupport.updateInsert(editConfigBo, inputParams);

				formData = DataSupport.updateQuery(editConfigBo, inputParams);

				ret.put(configId, formData);

			} else {

				// With a key value, the existing row is read using the request parameters; if none
				// is found, the input is inserted as in the keyless branch.
				Map<String, String> queryParams = params.getParams();

				formData = DataSupport.updateQuery(editConfigBo, queryParams);

				if (formData == null || formData.isEmpty()) {

					checkData(editConfigBo, inputParams, null, "before", "val");

					DataSupport.updateInsert(editConfigBo, inputParams);

					formData = DataSupport.updateQuery(editConfigBo,
							inputParams);

					ret.put(configId, formData);

				} else {

					// An empty form on a widget with configured columns is a plain load: the
					// current row is returned as it is, with no write and no after-check.
					if (inputParams.isEmpty() && columns != null
							&& !columns.isEmpty()) {

						ret.put(configId, formData);

						return;
					}

					checkData(editConfigBo, inputParams, null, "before", "val");

					DataSupport.update(editConfigBo, inputParams);

					formData = DataSupport.updateQuery(editConfigBo,
							inputParams);

					ret.put(configId, formData);
				}

			}

			// The after-check receives the whole ret map, not only this widget's entry.
			checkData(editConfigBo, inputParams, ret, "after");

			return;
		}

	}

	/**
	 * 生成Query的入参
	 * 
	 * @param params
	 * @param columns
	 * @param inputParams
	 */
	public static void generateQueryParams(TorchRequest params,
			List<QueryConditionConfigBo> columns,
			Map<String, String> inputParams) {

		// Fills the caller's map in place. For each condition with a non-blank valueFrom, the
		// resolved value, possibly null, replaces whatever was submitted under the condition name;
		// other conditions keep the form's value. Nothing happens when columns or params is null.
		if (columns == null
				|| params == null) {

			return;
		}

		if (inputParams == null) {
			inputParams = new HashMap<String, String>();
		}

		String valueFrom = "";
		String conditionName = "";

		for (QueryConditionConfigBo condition : columns) {

			conditionName = condition.getConditionName();

			valueFrom = condition.getConditionValueFrom();

			if (StringUtils.isBlank(valueFrom)) {
				continue;
			}

			String value = generateParams(params, valueFrom);

			inputParams.put(conditionName, value);

		}

		return;

	}

	/**
	 * Resolves values like generateQueryParams, but keyed by column name, and returns the map it
	 * filled. It returns null when columns or params is null, otherwise the given map, or a new
	 * one if none was given.
	 */
	public static Map<String, String> generateEditParams(
			TorchRequest params, List<EditColumnConfig> columns,
			Map<String, String> inputParams) {

		if (columns == null
				|| params == null) {

			return null;
		}

		if (inputParams == null) {
			inputParams = new HashMap<String, String>();
		}

		String valueFrom = "";
		String columnName = "";

		for (EditColumnConfig column : columns) {

			columnName = column.getColumnName();

			valueFrom = column.getColumnValueFrom();

			if (StringUtils.isBlank(valueFrom)) {
				continue;
			}

			String value = generateParams(params, valueFrom);

			inputParams.put(columnName, value);
		}

		return inputParams;
	}

	/**
	 * 依据valueFrom和params的值，来设置一个新值
	 * 
	 * @param params
	 *            客户表单的Form值
	 * @param valueFrom
	 *            FormName.key 如：inputForm.conditionName_1
	 * @return
	 */
	public static String generateParams(TorchRequest params,
			String valueFrom) {

		// valueFrom is split on dots, and its prefix, matched against the whole string, picks the
		// source. Any prefix other than Session, Cookie, Form or Req leaves the result empty.
		Map<String, String> formValueMap = new HashMap<String, String>();
		String[] valueFromArray = valueFrom.split("\\.");
		String value = "";

		if (valueFromArray == null) {
			throw new RuntimeException(valueFrom + " is bad format.");
		}

		if (valueFrom.startsWith("Session")) {

			if (valueFromArray.length < 2) {
				throw new RuntimeException("valueFrom for " + valueFrom
						+ " was not in correct format(Session...key).");
			}
			// 获得Session值
			Object sessionValue = params.getSession(valueFromArray[1]);
			// The first two segments are cut off so the rest is a property path:
			// "Session.user.dept.name" reads session attribute user, then its nested property
			// dept.name through BeanUtils. Any failure there gives an empty string.
			int index = valueFrom.indexOf(".");
			valueFrom = valueFrom.substring(index + 1);

			index = valueFrom.indexOf(".");
			valueFrom = valueFrom.substring(index + 1);

			try {
				value = BeanUtils.getProperty(sessionValue, valueFrom);
			} catch (Throwable e) {
				value = "";
			}
		} else if (valueFrom.startsWith("Cookie")) {

			// Cookie values come from the request parameter "cookie." plus the key, so
			// "Cookie.token" reads cookie.token.
			if (valueFromArray.length != 2)
				throw new RuntimeException("valueFrom for " + valueFrom
						+ " was not in correct format(Cookie.key).");

			// 获得Cookie值
			value = params.getParameter("cookie." + valueFromArray[1]);

		} else if (valueFrom.startsWith("Form")) {

			// Form.formName.key must have exactly three parts. A missing form leaves the value
			// empty, while a missing field gives null.
			if (valueFromArray.length != 3)
				throw new RuntimeException("valueFrom for " + valueFrom
						+ " was not in correct format(Form.formName.key).");

			// 获得Form的值
			formValueMap = params.getForm(valueFromArray[1]);

			if (formValueMap != null) {

				value = formValueMap.get(valueFromArray[2]);
			}

		} else if (valueFrom.startsWith("Req")) {

			if (valueFromArray.length != 2) {

				throw new RuntimeException("valueFrom for " + valueFrom
						+ " was not in correct format(Req.key).");
			}
			// 获得 request 和 path 中的值

			value = params.getParameter(valueFromArray[1]);
		}

		return value;
	}

	public static void generateQueryParams(TorchRequest params,
			List<QueryConditionConfigBo> conditions) {

		if (conditions == null || params == null) {
			return;
		}

	}

	/**
	 * 在Query和Edit操作前验证数据合法性
	 * 
	 * @param queryConfigBo
	 *            Query和Edit的配置
	 * @param data
	 * @param stages
	 *            before\after 指出是在什么阶段调用此函数
	 */
	protected abstract void checkData(Object queryConfigBo,
			Map<String, String> data, Object retData, String... stages);

}
