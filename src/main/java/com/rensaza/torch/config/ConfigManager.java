/*
 * Builds the framework's configuration beans from database rows and bootstraps the configuration
 * tables on an Oracle schema. initDatabase first makes sure sys_create_table_sqls exists and seeds
 * it with create statements for the three query tables. It then creates every listed table that
 * dba_tables does not report. Each getter reads one master row by id, maps it onto a bean with
 * ParameterUtils.map2Bo, and attaches child rows from related tables. All access goes through the
 * DAO from TorchDaoManager.getDao, and the class holds no state of its own.
 */
package com.rensaza.torch.config;

import com.rensaza.torch.dao.IBaseCommonDao;
import com.rensaza.torch.dao.TorchDaoManager;
import com.rensaza.torch.domain.edit.EditColumnConfig;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.domain.query.QueryColumnConfigBo;
import com.rensaza.torch.domain.query.QueryConditionConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;
import com.rensaza.torch.util.ParameterUtils;
import com.rensaza.torch.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ConfigManager<T>{

  /**
   * 判断数据库表是否存在，如果不存在就按照预定义创建表
   */
  public static void initDatabase() {
    // 创建sys_create_table_sqls表，该表用于保存系统表的建表语句
    createDatabaseTable("sys_create_table_sqls",
        "create table sys_create_table_sqls(table_name varchar2(50),sql_string varchar2(4000))");
    // Seeding must come after the create above, because its inserts target sys_create_table_sqls;
    // run first, it would hit a missing table.
    initCreateTableData();
    // 查询sys_create_table_sqls表，并循环创建所有表
    IBaseCommonDao dao = TorchDaoManager.getDao();
    // Reads every stored statement, the seeded ones and any other rows present, so the loop
    // creates each listed table that is still absent.
    List<Map<String, Object>> tables = dao.list("select * from sys_create_table_sqls");
    for (Map<String, Object> tableInfo : tables) {
      // The keys are camel case although the columns are table_name and sql_string; if either
      // value comes back blank, createDatabaseTable throws and stops the loop.
      String tableName = StringUtil.getMapStr(tableInfo, "tableName");
      String sqlString = StringUtil.getMapStr(tableInfo, "sqlString");
      createDatabaseTable(tableName, sqlString);
    }
  }

  /**
   * Creates the table only when dba_tables has no row for it, so repeated calls do nothing once
   * the table exists; a blank name or statement throws before any query.
   */
  private static void createDatabaseTable(String tableName, String createSql) {
    if (StringUtils.isBlank(tableName) || StringUtils.isBlank(createSql)) {
      throw new RuntimeException("TableName and CreateSql can not be null.");
    }
    // UPPER(?) is needed because dba_tables holds unquoted Oracle names in upper case, while
    // callers pass lower-case names such as sys_query_config.
    String sql = "select count(1) as cnt from dba_tables t where t.table_name = UPPER(?)";
    IBaseCommonDao dao = TorchDaoManager.getDao();
    long cnt = dao.queryOneNum(sql, new Object[]{tableName});
    if (cnt < 1)
      dao.execute(createSql);
  }

  /**
   * Inserts one row per query configuration table into sys_create_table_sqls, each guarded by a
   * count on table_name so reruns add no duplicates. Each create statement is embedded as a
   * single-quoted literal inside the insert, so it must contain no single quotes of its own.
   */
  private static void initCreateTableData() {
    IBaseCommonDao dao = TorchDaoManager.getDao();
    StringBuffer sb = new StringBuffer();
    // The literal is compared exactly, so this name must stay in the same lower case as the row
    // inserted below.
    String sql = " select count(1) as cnt from sys_create_table_sqls t where t.table_name = 'sys_query_config' ";
    long cnt = dao.queryOneNum(sql);
    if (cnt < 1) {
      sb.setLength(0);
      sb.append(" insert into sys_create_table_sqls ");
      sb.append(" (TABLE_NAME, SQL_STRING) values ('sys_query_config', ");
      sb.append(" 'create table sys_query_config ( ");
      sb.append(" config_id           varchar2(32) not null, ");
      sb.append(" function_id         varchar2(32) not null, ");
      sb.append(" config_index        varchar2(10), ");
      sb.append(" config_title        varchar2(200), ");
      sb.append(" config_name         varchar2(200), ");
      sb.append(" config_desc         varchar2(400), ");
      sb.append(" config_sql          varchar2(4000), ");
      sb.append(" tpl_path            varchar2(200), ");
      sb.append(" adapter_type        varchar2(100), ");
      sb.append(" query_for_page      varchar2(10), ");
      sb.append(" data_source         varchar2(100), ");
      sb.append(" constraint PK_SYS_QUERY_CONFIG primary key (CONFIG_ID) ");
      sb.append(" )') ");
      dao.execute(sb.toString());
    }

    sql = " select count(1) as cnt from sys_create_table_sqls t where t.table_name = 'sys_query_column_config' ";
    cnt = dao.queryOneNum(sql);
    if (cnt < 1) {
      // Clearing the buffer left over from the previous insert keeps that statement out of this
      // one.
      sb.setLength(0);
      sb.append(" insert into sys_create_table_sqls ");
      sb.append(" (TABLE_NAME, SQL_STRING) values ('sys_query_column_config', ");
      sb.append(" 'create table sys_query_column_config ( ");
      sb.append(" config_id     varchar2(32) not null, ");
      sb.append(" column_index  varchar2(10), ");
      sb.append(" column_name   varchar2(200) not null, ");
      sb.append(" column_field  varchar2(200), ");
      sb.append(" column_format varchar2(200), ");
      // The composite key allows each column name only once per configuration.
      sb.append(" constraint PK_SYS_QUERY_COLUMN_CONFIG primary key (CONFIG_ID, COLUMN_NAME) ");
      sb.append(" )') ");
      dao.execute(sb.toString());
    }

    sql = " select count(1) as cnt from sys_create_table_sqls t where t.table_name = 'sys_query_condition_config' ";
    cnt = dao.queryOneNum(sql);
    if (cnt < 1) {
      sb.setLength(0);
      sb.append(" insert into sys_create_table_sqls ");
      sb.append(" (TABLE_NAME, SQL_STRING) values ('sys_query_condition_config', ");
      sb.append(" 'create table sys_query_condition_config ( ");
      sb.append(" condition_id         varchar2(32) not null, ");
      sb.append(" config_id            varchar2(32) not null, ");
      sb.append(" condition_index      varchar2(10), ");
      sb.append(" condition_title      varchar2(200), ");
      sb.append(" condition_name       varchar2(200), ");
      sb.append(" condition_dict       varchar2(100), ");
      sb.append(" condition_field_type varchar2(100), ");
      sb.append(" condition_width      varchar2(10), ");
      sb.append(" condition_field      varchar2(200), ");
      sb.append(" condition_op         varchar2(20), ");
      sb.append(" condition_tips       varchar2(400), ");
      sb.append(" condition_rule       varchar2(400), ");
      sb.append(" condition_value_from varchar2(200), ");
      sb.append(" constraint PK_SYS_QUERY_CONDITION_CONFIG primary key (CONDITION_ID) ");
      sb.append(" )') ");
      dao.execute(sb.toString());
    }
  }
  
	/**
	 * tableConfigBo 获取数据编辑信息，根据用户输入的tableId
	 */
	public static EditConfigBo getEditConfig(String tableId) {
		// A blank id returns null without querying, and so does an id with no sys_edit_config row;
		// only the first matching row is mapped.
		if (StringUtils.isBlank(tableId)) {
			return null;
		}
		IBaseCommonDao dao = TorchDaoManager.getDao();
		// 配置表配置信息
		String sql = " select * from sys_edit_config t where t.config_id = ? ";
		List<Map<String, Object>> tableConfigList = dao.list(sql, tableId);
		// 判断查询到的配置信息
		if (tableConfigList == null || tableConfigList.size() < 1) return null;
		Map<String, Object> tableConfigMap = tableConfigList.get(0);
		EditConfigBo tableConfigBo = ParameterUtils.map2Bo(EditConfigBo.class , tableConfigMap);
		// 查询列的配置信息
		sql = " select * from sys_edit_column_config t where t.config_id=? order by to_number(t.column_index) asc,t.column_name ";
		// to_number sorts column_index numerically, so indexes "2" and "10" come out as 2 then 10,
		// where a text sort would put "10" first; equal indexes fall back to column_name.
		List<Map<String, Object>> tableColumnConfigList = dao.list(sql, tableId);
		// 如果存在列的配置信息的话
		if (tableColumnConfigList != null && tableColumnConfigList.size() > 0) {
			// Columns are attached only when at least one row exists, so a config without column
			// rows keeps whatever columns value EditConfigBo starts with.
			List<EditColumnConfig> conlumnList = new ArrayList<EditColumnConfig>();
			// 遍历列的配置信息
			for (Map<String, Object> column : tableColumnConfigList) {
				EditColumnConfig columnBo = ParameterUtils.map2Bo(EditColumnConfig.class , column);
				// 将形成的列的配置信息放入列表中
				conlumnList.add(columnBo);
			}
			// 将列表形成的配置信息放入列表
			tableConfigBo.setColumns(conlumnList);
		}
		return tableConfigBo; 
	}

	/**
	 * 获取查询配置信息
	 */
	public static QueryConfigBo getQueryConfig(String queryConfigId) {
		// A blank id returns null, but unlike getEditConfig an id with no sys_query_config row
		// throws instead of returning null.
		if (StringUtils.isBlank(queryConfigId)) {
			return null;
		}
		IBaseCommonDao dao = TorchDaoManager.getDao();
		// 配置信息
		String sql = " select * from sys_query_config t where t.config_id = ? ";
		// 配置信息
		List<Map<String, Object>> queryConfigList = dao.list(sql, queryConfigId);
		// 检查配置信息
		if (queryConfigList == null || queryConfigList.size() < 1) 
			throw new RuntimeException("Query Config is null.");
		// config_id is the primary key in the seeded sys_query_config definition, so at most one
		// row matches and the first is used.
		Map<String, Object> queryConfigMap = queryConfigList.get(0);
		// 实体类封装
		QueryConfigBo queryConfigBo = ParameterUtils.map2Bo(QueryConfigBo.class , queryConfigMap);
		// 字段信息
		sql = " select * from sys_query_condition_config t where t.config_id=? order by to_number(t.condition_index) asc,t.condition_name ";
		// 字段信息
		List<Map<String, Object>> queryConditionConfigList = dao.list(sql, queryConfigId);
		// Conditions use the same numeric-then-name ordering, by condition_index, and are set only
		// when rows exist.
		if (queryConditionConfigList != null && queryConditionConfigList.size() > 0) {
			List<QueryConditionConfigBo> conditionList = new ArrayList<QueryConditionConfigBo>();
			for (Map<String, Object> condition : queryConditionConfigList) {
				QueryConditionConfigBo conditionBo = ParameterUtils.map2Bo(QueryConditionConfigBo.class , condition);
				conditionList.add(conditionBo);
			}
			queryConfigBo.setConditions(conditionList);
		}
		// 列信息
		sql = " select * from sys_query_column_config t where t.config_id=? order by to_number(t.column_index) asc,t.column_name ";
		List<Map<String, Object>> queryColumnConfigList = dao.list(sql, queryConfigId);
		if (queryColumnConfigList != null && queryColumnConfigList.size() > 0) {
			List<QueryColumnConfigBo> conlumnList = new ArrayList<QueryColumnConfigBo>();
			for (Map<String, Object> column : queryColumnConfigList) {
				QueryColumnConfigBo columnBo = ParameterUtils.map2Bo(QueryColumnConfigBo.class , column);
				conlumnList.add(columnBo);
			}
			queryConfigBo.setColumns(conlumnList);
		}
		return queryConfigBo;
	}

	@SuppressWarnings({"rawtypes", "unchecked" })
	public static FunctionConfigBo getFunctionConfig(String fid) {
		// A blank id, no matching row, or a null from map2Bo each return null, but a function with
		// no query or edit configurations throws below.
		if (StringUtils.isBlank(fid)) return null;
		String sql = "select * from sys_function_config f where f.function_id = ?";
		IBaseCommonDao dao = TorchDaoManager.getDao();
		List<Map<String, Object>> fList = dao.list(sql, fid);
		if (fList == null || fList.size() < 1) {
			return null;
		} else {
			Map<String, Object> configMap = fList.get(0);
			FunctionConfigBo ret = ParameterUtils.map2Bo(FunctionConfigBo.class , configMap);
			if (ret == null) {
				return null;
			}
			StringBuffer sbSql = new StringBuffer();
			// The union gathers the function's query and edit configurations, tagging each row
			// with type 'query' or 'edit'; rows are ordered by config_index without the to_number
			// conversion used in the other lookups.
			sbSql.append("select * from ")
			.append("( select q.config_index ,q.config_id ,'query' as type from sys_query_config q where q.function_id = ? union  ")
			.append("select e.config_index ,e.config_id ,'edit' as type from sys_edit_config e where e.function_id = ? ) t  ")
			.append("order by config_index asc ");
			// Both placeholders, one per side of the union, take the function id, so it appears
			// twice in the argument array.
			List<Map<String, Object>> configList = dao.list(sbSql.toString(), new Object[]{fid,fid});
			List<Map<String, String>> configStringList;
			if (configList != null && configList.size()>=1) {
				configStringList = new ArrayList<Map<String, String>>();
				Map<String,String> stringRow = null;
				for (Map<String, Object> row:configList) {
					stringRow = (Map)row;
					configStringList.add(stringRow);
				}
				ret.setConfigList(configStringList);
			} else {
				// An empty union result ends the lookup here, so every function must own at least
				// one query or edit configuration.
				throw new RuntimeException(String.format("Function %s has no Query or Edit . ", fid));
			}
			return ret;
		}
	}
}
