/*
 * Runs configured SQL through a DAO: query expands braced conditions in a query SQL from page
 * inputs and returns a PageBo, while insert, updateInsert, update and delete bind page inputs and
 * column configs to edit SQL. In a query SQL a braced block is kept with its bound values when its
 * input is present and becomes 1=1 otherwise. In edit SQL each braced block is a slot that names a
 * column and takes that column's value by position. A column value comes either from
 * TorchUtils.generateValue or from the inputs under the column name, optionally parsed by
 * formatData. Each method that touches the database picks the default DAO when the config has no
 * data source, else the DAO registered under that name.
 */
package com.rensaza.torch.core;

import com.rensaza.torch.dao.IBaseCommonDao;
import com.rensaza.torch.dao.TorchDaoManager;
import com.rensaza.torch.db.result.PageBo;
import com.rensaza.torch.domain.edit.EditColumnConfig;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.query.QueryConditionConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;
import com.rensaza.torch.util.DateUtil;
import com.rensaza.torch.util.StringUtil;
import com.rensaza.torch.util.TorchUtils;
import com.rensaza.torch.util.UUIDUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 数据层辅助类实现
 */
public class DataSupport {
	
	private static final Logger logger = Logger.getLogger(DataSupport.class);
	
	/**
	 * 根据查询配置信息、页面参数执行查询语句
	 * 若配置信息为分页查询，使用分页查询，若为非分页查询，不进行分页处理
	 * @param configBo
	 * @return
	 */
	@SuppressWarnings("unchecked")
    public static Object query(QueryConfigBo configBo,Map<String, String> inputParams) {
		
		// A missing config is a caller error and is thrown before any SQL work.
		if(configBo==null){
			throw new RuntimeException("No query config.");
		}
		String sql = configBo.getConfigSql();
		if(logger.isInfoEnabled())logger.info ("Init Sql is ===" + sql);
		if (StringUtils.isBlank(sql)) {
			throw new RuntimeException("Query Sql is null.");
		}
		
		List<Object> sqlParamsList = new ArrayList<Object>();
		// prepareSql expands active conditions, turns the rest into 1=1, and appends their bind
		// values to sqlParamsList in the order their placeholders appear in the SQL text.
		sql = prepareSql(sql, configBo, inputParams, sqlParamsList);
		Object[] sqlParamsArray = sqlParamsList.toArray();
		if(logger.isInfoEnabled())logger.info ("Runing Sql is===" + sql + " "
				+ DateUtil.list2String(sqlParamsList));
		
		PageBo ret = null;
		String dataSource = configBo.getDataSource();
		IBaseCommonDao dao;
		// A blank data source selects the default DAO; any other value picks the DAO registered
		// under that name, and the same choice recurs in the methods below.
		if(StringUtils.isBlank(dataSource)){
			dao = TorchDaoManager.getDao();
		}else {
			dao = TorchDaoManager.getDao(dataSource);
		}
		if (configBo.isQueryForPage()) {
			int pageSize;
			int pageNo;
			// Paging inputs arrive as strings; string2Int falls back to 10 rows and page 1, which
			// are also used when no inputs map is given.
			if (inputParams != null) {
				pageSize = StringUtil.string2Int(inputParams.get("pageSize"),
						10);
				pageNo = StringUtil.string2Int(inputParams.get("pageNo"), 1);
			} else {
				pageSize = 10;
				pageNo = 1;
			}
			ret = dao.listForPage(sql, pageNo, pageSize,
					sqlParamsArray);
		} else {
			// Unpaged results are still wrapped in a PageBo so callers see one shape: 37 rows give
			// total 37 and pageRows 37 on page 1, and a null list gives 0 and 0.
			List<Map<String, Object>> list = dao.list(sql, sqlParamsArray);
			long total = 0;
			int pageIndex = 1;
			int pageRows = 0;
			if (list != null) {
				total = list.size();
				pageRows = list.size();
			}
			ret = new PageBo(list, total, pageIndex, pageRows);
		}
		List<Map<String, Object>> rows = (List<Map<String, Object>>)ret.getResult();
		// onQueryEnd returns the rows as given, so results pass through as read from the DAO.
		rows = onQueryEnd(rows, configBo, inputParams, sqlParamsList);
		ret.setResult(rows);
		if(logger.isInfoEnabled())logger.info ("Result count is===" + ((rows != null) ? rows.size() : 0));
		return ret;
	}
	
	/**
	 * 添加数据操作 <br>
	 * <li>如果未设置编辑字段配置，传入sql参数一定为待插入实体主键值,其他参数均为null。</li>
	 * <li>如果设置了字段的编辑配置,则根据编辑配置是否支持自动生成主键值、插入传入的主键值(必须为非空字符串)来插入数据</li>
	 * 
	 * @param editConfigBo
	 *            编辑字段配置
	 * @param inputParams
	 *            传入的页面参数
	 * @return 返回新添加实体的主键id
	 */
	public static Map<String, Object> insert(EditConfigBo editConfigBo,
			Map<String, String> inputParams) {

		Map<String, Object> retMap = new HashMap<String, Object>();

		List<EditColumnConfig> lstColumns = editConfigBo.getColumns();
		String sql = editConfigBo.getConfigSql();

		//---------------主键id操作----------------
		String primaryKey = editConfigBo.getPrimaryKey();
		// This value is looked up under the key as configured, before the camel-case conversion
		// below, and is bound as-is only when no column configs exist.
		Object primaryValue = inputParams.get(primaryKey);
		if (StringUtils.isBlank(primaryKey)) {
			throw new RuntimeException(" insert primaryKey not found. ");
		}
		// From here primaryKey is in camel case, the form compared with column names and used as
		// the key of the returned map.
		primaryKey = StringUtil.underlineToCamel(primaryKey);
		if (StringUtils.isBlank(sql)) {
			throw new RuntimeException(
					" insert sql not found,please check config. ");
		}
		// ---------主键------
		
		String dataSource = editConfigBo.getDataSource();
		IBaseCommonDao dao;
		if(StringUtils.isBlank(dataSource)){
			dao = TorchDaoManager.getDao();
		}else {
			dao = TorchDaoManager.getDao(dataSource);
		}

		if (lstColumns != null && lstColumns.size() > 0) {
			Map<String, Integer> colIndexMap = new HashMap<String, Integer>();
			// Each braced block is a slot whose trimmed, upper-cased text is the key and whose
			// position is the index, so "{ name }" as the third block maps NAME to 2; a repeated
			// name keeps its last position but is still counted.
			Matcher matcher = Pattern.compile("\\{.*?\\}", Pattern.DOTALL).matcher(sql);
			int fieldCount = 0;
			while(matcher.find()){
				String field = matcher.group();
				field = field.replaceAll("\\{|\\}", "").trim().toUpperCase();
				colIndexMap.put(field, fieldCount);
				fieldCount++;
			}
			
			// Every slot needs exactly one column config, so the counts must match.
			if(fieldCount!=lstColumns.size()){
				throw new RuntimeException("can't find some columns' config.  please check config.");
			}
			
			// The list is pre-filled with Integers 0..n-1 so each column can drop its value into
			// its slot by index, in any order.
			List<Object> listParam = new ArrayList<Object>();
			for(int s=0;s<fieldCount;s++){
				listParam.add(s);
			}

			for (int i = 0; i < lstColumns.size(); i++) {
				EditColumnConfig columnConfig = lstColumns.get(i);
					String columnName = columnConfig.getColumnName();
					String columnField = columnConfig.getColumnField().toUpperCase();
					if(StringUtils.isBlank(columnName)){
						throw new RuntimeException("null columnName,please check config");
					}
					if(StringUtils.isBlank(columnField)){
						throw new RuntimeException("null columnField,please check config");
					}
					if(colIndexMap.get(columnField)==null){
						throw new RuntimeException(columnField+" column not found from SQL");
					}
					if (StringUtils.isNotBlank(columnConfig.getColumnGenerate())) {
						Object obj = TorchUtils.generateValue(columnConfig
								.getColumnGenerate());
						// The map yields an Integer, so this is remove(Object): it drops the
						// placeholder equal to the slot index, which still sits at that index
						// while untouched, and the add puts the generated value there.
						listParam.remove(colIndexMap.get(columnField));
						listParam.add((int)colIndexMap.get(columnField), obj);
					}else{
						// The input value is read by columnName while the slot is found by
						// columnField; a date format turns the string into a Date first.
						Object value = inputParams.get(columnName);
						if(StringUtils.isNotBlank(columnConfig.getColumnFormat())){
							value = formatData(value, columnConfig.getColumnFormat());
						}
						listParam.remove(colIndexMap.get(columnField));
						listParam.add((int)colIndexMap.get(columnField), value);
					}
					// When this column is the key, the bound value, generated or input, becomes
					// the key reported back to the caller.
					if(primaryKey.equals(columnName)){
						primaryValue = listParam.get(colIndexMap.get(columnField));
						retMap.put(primaryKey, primaryValue);
					}
			}
			
			// The insert is refused unless some column supplied a non-blank key value.
			if(primaryValue==null || StringUtils.isBlank(primaryValue.toString())){
				throw new RuntimeException(" insert primaryKeyValue not found. ");
			}
			// Only the braces are removed, so the text inside each block stays in the executed
			// SQL.
			sql = sql.replaceAll("\\{|\\}", "");
			dao.execute(sql, listParam.toArray());
		} else {
			// 根据传入的主键值直接添加
			retMap.put(primaryKey, primaryValue);
			// Without column configs the SQL is run with the key value as its single parameter.
			dao.execute(sql, primaryValue);
		}

		return retMap;

	}

	/**
	 * 添加修改操作 <br>
	 * 1.查询是否传入了主键值,没有则直接插入数据<br>
	 * 2.如果传入了主键，则根据主键查询,查询到值则不插入，为空则插入
	 * 
	 * @param tableConfigBo
	 *            编辑字段配置
	 * @param inputParams
	 *            传入的页面参数
	 */
	public static void updateInsert(EditConfigBo tableConfigBo,
			Map<String, String> inputParams) {

		String primaryKey = tableConfigBo.getPrimaryKey();
		// The key value is read under the camel-case form of the configured key.
		String primaryKeyValue = inputParams.get(StringUtil
				.underlineToCamel(primaryKey));

		// A blank key means a new row; only the default mode, a UUID, is supported, and it is
		// written into the caller's inputParams so generateEditParamsValue below finds it.
		if (StringUtils.isBlank(primaryKeyValue)) {
			if (!StringUtils.isBlank(tableConfigBo.getPrimaryKeyGenerateMode())) {
				throw new RuntimeException("暂无其他主键生成方式。");
			}
			primaryKeyValue = UUIDUtil.getUUID();
			inputParams.put(StringUtil.underlineToCamel(primaryKey),
					primaryKeyValue);
		} else {
			// With a given key, an existing row found by updateQuery ends the call, so this method
			// inserts missing rows and never changes existing ones.
			Map<String, Object> formData = updateQuery(tableConfigBo, inputParams);
			if (formData != null && !formData.isEmpty()) {
				return;
			}
		}

		String dataSource = tableConfigBo.getDataSource();
		IBaseCommonDao dao;
		if(StringUtils.isBlank(dataSource)){
			dao = TorchDaoManager.getDao();
		}else {
			dao = TorchDaoManager.getDao(dataSource);
		}
		List<EditColumnConfig> editColumns = tableConfigBo.getColumns();

		String fieldName = "";
		// The config SQL is not executed here, but it must exist because generateEditParamsValue
		// reads its placeholders.
		String updateSql = tableConfigBo.getConfigSql();
		if (StringUtils.isBlank(updateSql)) {
			throw new RuntimeException(
					"Can not found updateSql,please check your config.");
		}
		String tableName = tableConfigBo.getTableName();
		if (StringUtils.isBlank(tableName)) {
			throw new RuntimeException(" 未找到更新表表名，请检查配置。 ");
		}

		// For columns "u.name" and "age" with key id on table t_user this builds insert into
		// t_user (name,age,id) values (?,?,?), whitespace aside.
		StringBuffer sbf = new StringBuffer(" insert into ");
		StringBuffer params = new StringBuffer(" ( ");
		sbf.append(tableName);
		sbf.append(" ( ");

		if (editColumns != null && editColumns.size() > 0) {
			for (int i = 0; i < editColumns.size(); i++) {
				if (i != 0) {
					sbf.append(",");
					params.append(",");
				}
				fieldName = editColumns.get(i).getColumnField();
				// An alias prefix is dropped, so "u.name" gives "name"; a name with two or more
				// dots throws.
				String[] fieldNameArray = fieldName.split("\\.");
				if (fieldNameArray.length == 1) {
					fieldName = fieldNameArray[0];
				} else if (fieldNameArray.length != 2) {
					logger.error(" error fidleName is: " + fieldName);
					throw new RuntimeException(" 字段别名有误，请检查配置。 ");
				} else {
					fieldName = fieldNameArray[1];
				}
				sbf.append(fieldName);
				params.append(" ? ");
			}
			sbf.append(" ," + tableConfigBo.getPrimaryKey());
			params.append(", ? ");
		} else {
			sbf.append(tableConfigBo.getPrimaryKey());
			params.append("?");
		}

		sbf.append(" ) values ");
		params.append(" ) ");
		sbf.append(params);
		// Values come ordered by the placeholder positions of the config SQL with the key value
		// last, while the column list above follows the column config order with the key last.
		List<Object> listParam = generateEditParamsValue(tableConfigBo,
				inputParams);

		dao.execute(sbf.toString(), listParam.toArray());
	}

	/*
	 * 查询是否有数据
	 */
	public static Map<String, Object> updateQuery(EditConfigBo tableConfigBo,
			Map<String, String> inputParams) {

		// An empty map is returned when the key value is blank, which updateInsert reads as no
		// existing row.
		Map<String, Object> ret = new HashMap<String, Object>();

		String dataSource = tableConfigBo.getDataSource();
		IBaseCommonDao dao;
		if(StringUtils.isBlank(dataSource)){
			dao = TorchDaoManager.getDao();
		}else {
			dao = TorchDaoManager.getDao(dataSource);
		}
		String primaryValue = "";
		List<EditColumnConfig> editColumns = tableConfigBo.getColumns();

		String fieldName = "";
		String updateSql = tableConfigBo.getConfigSql();
		if (StringUtils.isBlank(updateSql)) {
			throw new RuntimeException(
					"Can not found updateSql,please check your config.");
		}
		// For columns name and age, key id and "update t_user set {name=?},{age=?} where id=?"
		// this builds " select name,age ,id from t_user where id=?".
		StringBuffer sbf = new StringBuffer(" select ");

		if (editColumns != null && editColumns.size() > 0) {
			for (int i = 0; i < editColumns.size(); i++) {
				if (i != 0) {
					sbf.append(",");
				}
				fieldName = editColumns.get(i).getColumnField();
				String[] fieldNameArray = fieldName.split("\\.");
				if (fieldNameArray.length == 1) {
					fieldName = fieldNameArray[0];
				} else if (fieldNameArray.length != 2) {
					logger.error(" error fidleName is: " + fieldName);
					throw new RuntimeException(" 字段别名有误，请检查配置。 ");
				} else {
					fieldName = fieldNameArray[1];

				}
				sbf.append(fieldName);
			}
			sbf.append(" ," + tableConfigBo.getPrimaryKey());
		} else {
			sbf.append(tableConfigBo.getPrimaryKey());
		}

		// The pattern is case-sensitive. The config SQL must spell "update" and "set" in
		// lowercase, or no table name is found and the method throws. The table name is the text
		// between them, so a name that holds "set" (t_dataset) stays whole.
		Matcher matcher = Pattern.compile("update\\s+(.*?)\\s+set\\b", Pattern.DOTALL)
				.matcher(updateSql);
		String tableName = "";
		if (matcher.find()) {
			tableName = matcher.group(1);
			tableName = tableName.toLowerCase();

			tableName = tableName.trim();
		}

		if (StringUtils.isBlank(tableName)) {
			throw new RuntimeException(" 未找到更新表表名，请检查配置。 ");
		}

		sbf.append(" from ").append(tableName).append(" ");

		// Only a lowercase "where" is found, and the text from its last occurrence to the end
		// becomes the filter; the key value is the only parameter bound to it.
		int i = updateSql.lastIndexOf("where");
		if (i != -1) {
			updateSql = updateSql.substring(i);
			sbf.append(updateSql);
		}

		primaryValue = inputParams.get(StringUtil.underlineToCamel(tableConfigBo
				.getPrimaryKey()));

		if (StringUtils.isNotBlank(primaryValue)) {
			ret = dao.get(sbf.toString(), primaryValue);
		}

		return ret;
	}

	/**
	 * 修改记录操作
	 * 
	 * @param tableConfigBo
	 *            编辑字段配置
	 * @param inputParams
	 *            传入的页面参数
	 */
	public static void update(EditConfigBo tableConfigBo,
			Map<String, String> inputParams) {

		// Null config or inputs make this a silent no-op, unlike a blank SQL or key, which throw.
		if (tableConfigBo == null || inputParams == null) {
			return;
		}

		String sql = tableConfigBo.getConfigSql();
		if (StringUtils.isBlank(sql)) {
			throw new RuntimeException(
					"update sql not found,please check config.");
		}

		String primaryKey = tableConfigBo.getPrimaryKey();
		if (StringUtils.isBlank(primaryKey)) {
			throw new RuntimeException(
					"update primaryKey not found,please check config.");
		}

		String primaryKeyValue = inputParams.get(StringUtil
				.underlineToCamel(primaryKey));

		List<EditColumnConfig> lstColumns = tableConfigBo.getColumns();
		String dataSource = tableConfigBo.getDataSource();
		IBaseCommonDao dao;
		if(StringUtils.isBlank(dataSource)){
			dao = TorchDaoManager.getDao();
		}else {
			dao = TorchDaoManager.getDao(dataSource);
		}

		// With columns, only the braces are stripped, so "update t set {title=?} where id=?" runs
		// as "update t set title=? where id=?" with the key bound last.
		if (lstColumns != null && lstColumns.size() > 0) {
			List<Object> listParam = generateEditParamsValue(tableConfigBo,
					inputParams);
			sql = sql.replaceAll("\\{|\\}", "");
			dao.execute(sql, listParam.toArray());
		} else {
			// 根据传入的主键值直接修改
			dao.execute(sql, primaryKeyValue);
		}

	}

	/**
	 * 根据配置修改数据格式
	 * 
	 * @param value
	 * @param columFormat
	 * @return
	 */
	public static Object formatData(Object value, String columFormat) {

		// Only the "date" type changes the value: "date;yyyyMMdd" parses with that pattern, a bare
		// "date" uses yyyy-MM-dd, and the value's toString is what gets parsed.
		if (StringUtils.isBlank(columFormat)) {
			return value;
		}
		if (value == null) {
			return value;
		}

		// More than two ";"-separated parts, or none as for ";", leaves the value unchanged, and
		// so does any type other than date.
		String[] expr = columFormat.split(";");
		if (expr.length > 2 || expr.length < 1) {
			return value;
		}

		String dataType = expr[0];
		if ("date".equals(dataType)) {
			String format;
			if (expr.length == 2) {
				format = expr[1];
			} else {
				format = "yyyy-MM-dd";
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// A string that does not fit the pattern fails the whole edit with an unchecked
			// exception that carries only the parse message.
			try {
				value = sdf.parse(value.toString());
			} catch (ParseException e) {
				throw new RuntimeException(e.getMessage());
			}
		}

		return value;
	}

	/**
	 * 根据按编辑字段配置中的字段列表作为修改、添加查询的字段列表
	 * 
	 * @param columns
	 *            字段列表
	 * @param editColumns
	 *            编辑字段配置列表
	 */
	private static void prepareUpdateColumns(String[] columns,
			List<EditColumnConfig> editColumns) {
		// Copies each config's columnField into columns by position; the array needs at least as
		// many slots as there are configs, and any later slots keep their contents.
		if (editColumns == null || editColumns.size() < 1) {
			return;
		}
		for (int i = 0; i < editColumns.size(); i++) {
			columns[i] = editColumns.get(i).getColumnField();
		}
	}

	/**
	 * 删除操作
	 * 
	 * @param tableConfigBo
	 *            编辑字段配置
	 * @param inputParams
	 *            传入的页面参数
	 */
	public static void delete(EditConfigBo tableConfigBo,
			Map<String, String> inputParams) {

		// Null config or inputs return silently; otherwise a blank SQL, key or key value throws
		// before a DAO is obtained.
		if (tableConfigBo == null || inputParams == null) {
			return;
		}

		String sql = tableConfigBo.getConfigSql();
		if (StringUtils.isBlank(sql)) {
			throw new RuntimeException(
					"delete sql not found,please check config.");
		}
		String primaryKey = tableConfigBo.getPrimaryKey();
		if (StringUtils.isBlank(primaryKey)) {
			throw new RuntimeException(
					"delete primaryKey is not found,please check config.");
		}

		String primaryKeyValue = inputParams.get(StringUtil
				.underlineToCamel(primaryKey));
		if (StringUtils.isBlank(primaryKeyValue)) {
			throw new RuntimeException(
					"delete primaryKey value is not found,please check inputParams");
		}

		// The config SQL is run with the key value as its single parameter.
		List<Object> listParam = new ArrayList<Object>();
		listParam.add(primaryKeyValue);

		String dataSource = tableConfigBo.getDataSource();
		IBaseCommonDao dao;
		if(StringUtils.isBlank(dataSource)){
			dao = TorchDaoManager.getDao();
		}else {
			dao = TorchDaoManager.getDao(dataSource);
		}

		dao.execute(sql, listParam.toArray());

	}


	private static String prepareSql(String sql, QueryConfigBo queryConfigBo,
			Map<String, String> inputParams, List<Object> sqlParams) {
		// Only the params pass runs here; it both rewrites the SQL and appends bind values to
		// sqlParams.
		return prepareSql_params(sql, queryConfigBo, inputParams, sqlParams);
	}

	/**
	 * Matches the shortest "{params...}" block, braces included.
	 */
	protected final static Pattern PARMS_PATTERN = Pattern
			.compile("(\\{params.*?\\})");

	/**
	 * 使用input参数处理Sql中的条件部分{params}
	 * 
	 * @param sql
	 * @param inputParams
	 * @param sqlParams
	 * @return
	 */
	private static String prepareSql_params(String sql,
			QueryConfigBo queryConfigBo, Map<String, String> inputParams,
			List<Object> sqlParams) {
		List<QueryConditionConfigBo> conditions = queryConfigBo.getConditions();

		// indexMap holds bound values keyed by ^-wrapped block text; e.g. "where {name like ?} and
		// {age = ?}" with name=ab and no age stores "%ab%" under "^name like ?^", while the age
		// block later becomes 1=1.
		Map<String, Object> indexMap = new HashMap<String, Object>();
		// 页面传入参数转换
		if (inputParams != null && !inputParams.isEmpty() && conditions != null
				&& conditions.size() > 0) {
			for (QueryConditionConfigBo conditionBo : conditions) {
				String conditionName = conditionBo.getConditionName();
				String fieldName = conditionBo.getConditionField();
				// A condition with no field is skipped, so its block falls to the 1=1 cleanup.
				if (StringUtils.isBlank(fieldName)) {
					continue;// 1=1
				}
				String opExpr = conditionBo.getConditionOp();
				if (StringUtils.isBlank(opExpr)) {
					throw new RuntimeException(" \"" + opExpr
							+ "\"operation is null. ");
				}
				// Percent signs are stripped to find the base operator, so "%like" and "like%" are
				// checked as "like"; the raw opExpr still decides where the wildcard goes.
				String op = opExpr.trim();
				op = op.replaceAll("\\%", "");
				if (!CommonDefine.SUPPORT_OP_SET.contains(op)) {
					throw new RuntimeException(" \"" + op
							+ "\"operation is not supported.");
				}
				String inputParamValue = inputParams.get(conditionName);
				// A blank input leaves the condition inactive; "is null" style operators also need
				// a non-blank input to apply, even though that input is never bound.
				if (StringUtils.isBlank(inputParamValue)) {
					continue;// 1=1
				}
				// The field is spliced into a regex, so its parentheses and question marks are
				// escaped; the field "lower(name)" becomes lower\(name\).
				fieldName = fieldName.replaceAll("\\(", "\\\\(");
				fieldName = fieldName.replaceAll("\\)", "\\\\)");
				fieldName = fieldName.replaceAll("\\?", "\\\\?");
				// Matches a braced block that starts with the field and then the operator,
				// case-insensitively and across lines, up to the first closing brace, e.g. "{ name
				// = ? }" for field name and op "=".
				StringBuffer regex = new StringBuffer("(?is)(\\{\\s*");
				regex.append(fieldName).append("\\s*").append(op).append(".*?\\})");

				Matcher matcher = Pattern.compile(regex.toString(),
						Pattern.DOTALL).matcher(sql);
				String indexKey = "";
				while (matcher.find()) {
					String paramStr = matcher.group();
					if ("in".equals(op)) {
						// For "in" there is one '?' per comma-separated value, so "a,b,c" gives
						// "?,?,?", and the value list is stored under the widened marker.
						String[] valueArray = inputParamValue.split(",");
						// A value made only of commas, such as ",,", splits into nothing, so the
						// block stays braced and becomes 1=1.
						if (valueArray == null || valueArray.length == 0) {
							continue;
						}
						String q = "";
						List<Object> inList = new ArrayList<Object>();
						for (int i = 0; i < valueArray.length; i++) {
							q = q + "?" + ",";
							inList.add(valueArray[i]);
						}
						paramStr = paramStr.replaceAll("\\?", q.substring(0, q.length() - 1));
						indexKey = "^" + paramStr.substring(1, paramStr.length() - 1) + "^";
						indexMap.put(indexKey, inList);
					} else if ("like".equals(op)) {
						String likeStr = "";
						// "%like" gives "%v", "like%" gives "v%", a value that already holds % is
						// used as typed, and otherwise "%v%", so input ab with plain like binds
						// "%ab%".
						if ("%like".equals(opExpr)) {
							likeStr = "%" + inputParamValue;
						} else if ("like%".equals(opExpr)) {
							likeStr = inputParamValue + "%";
						} else if (inputParamValue.indexOf("%") != -1) {
							likeStr = inputParamValue;
						} else {
							likeStr = "%" + inputParamValue + "%";
						}
						
						indexKey = "^" + paramStr.substring(1, paramStr.length() - 1) + "^";
						indexMap.put(indexKey,likeStr);
					} else if (!op.startsWith("is ")) {
						// "is null" and "is not null" have no placeholder, so no value is bound.
						indexKey = "^" + paramStr.substring(1, paramStr.length() - 1) + "^";
						indexMap.put(indexKey, inputParamValue);
					}
					// The block is replaced by its content wrapped in ^ marks, which shields it
					// from the 1=1 cleanup and serves as its key into indexMap; for "in" the
					// content already holds the widened placeholders.
					sql = sql.replaceAll(regex.toString(), "^"+paramStr.substring(1,paramStr.length()-1)+"^");
				}
			}

		}
		// 清理无效的动态SQL : 未赋值的条件还原为 1=1
		sql = sql.replaceAll("(?is)(\\{.*?\\})", "1=1");
		sql = StringUtil.deal11(sql);
		// Markers are read left to right in the final text, so bind values follow placeholder
		// position rather than condition order; an "in" list adds all its values, and a marker
		// with no stored value adds none.
		Matcher matcher = Pattern.compile("(?is)(\\^.*?\\^)", Pattern.DOTALL).matcher(sql);
		while(matcher.find()){
			String param = matcher.group();
			param = param.trim();
			if(indexMap.get(param) instanceof List){
				sqlParams.addAll((List<?>) indexMap.get(param));
			}else if(indexMap.get(param)!=null){
				sqlParams.add(indexMap.get(param));
			}
		}
		// Removing the marks leaves the condition text itself, e.g. "name like ?".
		sql = sql.replaceAll("\\^", "");
		return sql;
	}

	/**
	 * 使用input参数处理orderBy
	 * 
	 * @param sql
	 * @param queryConfigBo
	 * @param sqlParams
	 * @return
	 */
	private static String prepareSql_orderBy(String sql,
			QueryConfigBo queryConfigBo, Map<String, String> inputParams,
			List<Object> sqlParams) {
		String orderBy = " ";
		sql = sql.replaceAll("\\{orderBy\\}", orderBy);
		return sql;
	}

	/**
	 * 针对sql查询到的结构，对集合结果进行onQueryEnd处理
	 * 
	 * @param rows
	 * @return
	 */
	private static List<Map<String, Object>> onQueryEnd(
			List<Map<String, Object>> rows, QueryConfigBo configBo,
			Map<String, String> inputParams, List<Object> sqlParams) {
		// The rows are returned as given; the other arguments are not read.
		return rows;
	}

	/**
	 * 根据编辑配置生成要插入到数据库中的字段值列表<br>
	 * <li>有动态生成值输入<br>
	 * <li>无动态生成值输入(使用input变量)<br>
	 * 最后一个参数为传入的主键值
	 * 
	 * @param tableConfigBo
	 *            编辑字段配置
	 * @param inputParams
	 *            传入的页面参数
	 * @return 编辑插入的字段值列表
	 */
	private static List<Object> generateEditParamsValue(
			EditConfigBo tableConfigBo, Map<String, String> inputParams) {

		String sql = tableConfigBo.getConfigSql();
		List<EditColumnConfig> lstColumns = tableConfigBo.getColumns();

		String primaryKey = tableConfigBo.getPrimaryKey();
		String primaryKeyValue = inputParams.get(StringUtil
				.underlineToCamel(primaryKey));

		// update and updateInsert both depend on a non-blank key here; updateInsert has already
		// filled one in when it generated a UUID.
		if (StringUtils.isBlank(primaryKeyValue)) {
			throw new RuntimeException(
					"primaryKey value not found,please check inputParams.");
		}

		// Each braced block must hold "=": the text before it, trimmed and upper-cased, names the
		// column, so "{ name = ? }" maps NAME to its block index, and a block without "=" makes
		// substring throw.
		Matcher matcher = Pattern.compile("(\\{.*?\\})", Pattern.DOTALL)
				.matcher(sql);
		int fieldCount = 0;
		Map<String, Integer> colIndexMap = new HashMap<String, Integer>();
		while (matcher.find()) {
			String paramStr = matcher.group();
			String fieldName = paramStr.substring(1, paramStr.indexOf("="))
					.trim();
			colIndexMap.put(fieldName.trim().toUpperCase(), fieldCount);
			fieldCount++;
		}

		// Column configs and blocks must match one to one.
		if (fieldCount != lstColumns.size()) {
			throw new RuntimeException(
					"can't find some columns' config.  please check config.");
		}

		List<Object> listParam = new ArrayList<Object>();
		// One slot more than there are blocks is reserved for the key value.
		for (int s = 0; s < fieldCount + 1; s++) {
			listParam.add(s);
		}

		for (int i = 0; i < lstColumns.size(); i++) {
			EditColumnConfig columnConfig = lstColumns.get(i);
			String columnName = columnConfig.getColumnName();
			String columnField = columnConfig.getColumnField().toUpperCase();

			if (StringUtils.isNotBlank(columnConfig.getColumnGenerate())) {
				Object obj = TorchUtils.generateValue(columnConfig
						.getColumnGenerate());
				// A columnField that no block names throws, the same check that insert makes.
				if(colIndexMap.get(columnField)==null){
					throw new RuntimeException("can not found column:"+columnField);
				}
				// As in insert, remove(Integer) drops the placeholder equal to the slot index
				// before the value takes its place.
				listParam.remove(colIndexMap.get(columnField));
				listParam.add((int)colIndexMap.get(columnField), obj);
			} else {
				Object value = inputParams.get(columnName);
				if(colIndexMap.get(columnField)==null){
					throw new RuntimeException("can not found column:"+columnField);
				}
				if (StringUtils.isNotBlank(columnConfig.getColumnFormat())) {
					value = formatData(value, columnConfig.getColumnFormat());
				}
				listParam.remove(colIndexMap.get(columnField));
				listParam.add((int)colIndexMap.get(columnField), value);
			}
		}

		// Here fieldCount is a primitive int, so this is remove(int). The extra last slot is
		// replaced by the primary key value, which binds to the where-clause placeholder after all
		// set placeholders. For "update t set {name=?},{age=?} where id=?" the list is [name value,
		// age value, key value].
		listParam.remove(fieldCount);
		listParam.add(fieldCount, primaryKeyValue);

		return listParam;
	}

}
