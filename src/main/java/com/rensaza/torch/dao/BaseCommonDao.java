package com.rensaza.torch.dao;

import com.rensaza.torch.db.dataSource.DataSourceUtil;
import com.rensaza.torch.db.jdbc.Executor;
import com.rensaza.torch.db.jdbc.SqlUtil;
import com.rensaza.torch.db.result.PageBo;
import com.rensaza.torch.db.result.ResultSetHandler;
import com.rensaza.torch.domain.db.ResultColumns;

import java.util.List;
import java.util.Map;

/**
 * @Desc : 通用 Dao
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class BaseCommonDao implements IBaseCommonDao {

	protected Executor executor;

	private String dbType;

	public BaseCommonDao(String dataSourceKey) {
		dbType = DataSourceUtil.getDbType(dataSourceKey);
		executor = new Executor(dataSourceKey);
	}

	public Map<String, Object> get(String sql, Object id) {
		return executor.queryByKey(sql, id);
	}

	public int execute(String sql, Object... params) {
		return executor.execute(sql, params);
	}

	public List<Map<String, Object>> list(String sql, Object... params) {
		return executor.queryForList(sql, params);
	}

	public PageBo listForPage(String sql, int pageNo, int pageSize, Object... params) {
		return executor.queryPageForList(sql, pageNo, pageSize, dbType, params);
	}

	public String queryOne(String sql, Object... params) {
		return (String) executor.queryOne(sql, params);
	}

	/**
	 * 执行统计数量的sql 返回结果
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public Long queryOneNum(String sql, Object... params) {
		Number result = (Number) executor.queryOne(sql, params);
		return result != null ? result.longValue() : null;
	}

	// 简单增删改查方法封装开始
	/**
	 * @param tableName
	 *            表名
	 * @param columns
	 *            字段名
	 * @param paramMap
	 *            参数值
	 * @return
	 */
	public int insert(String tableName, String[] columns, Map paramMap) {
		return executor.insert(tableName, columns, paramMap);
	}

	/**
	 * @param tableName
	 *            表名
	 * @param columns
	 *            字段名称 ，除主键所有字段
	 * @param paramMap
	 *            参数值
	 * @param primaryKey
	 *            主键
	 * @return
	 */
	public int update(String tableName, String[] columns, Map paramMap, String primaryKey) {
		return executor.update(tableName, columns, paramMap, primaryKey);
	}

	public int delete(String tableName, String primaryKey, Object id) {
		String sql = SqlUtil.bulidDeleteOneSQL(tableName, primaryKey);
		return execute(sql, id);
	}

	public List<ResultColumns> getColumns(String sql, Object... params) {
		return executor.getColumns(sql, params);
	}

	/**
	 * 简单封装，单表主键查询
	 * 
	 * @param tableName
	 * @param primary
	 * @param id
	 * @return
	 */
	public Map<String, Object> get(String tableName, String primary, Object id) {
		String sql = SqlUtil.bulidGetOneSQL(tableName, primary);
		return executor.queryByKey(sql, id);
	}

	/**
	 * 调用需要传参的存储过程
	 * 
	 * @param procName
	 *            存储过程名称
	 * @param params
	 *            参数名称，不包括"?"
	 * @param resultSetHandler
	 *            返回结果处理器 根据该存储过程的输出值决定如何实现
	 * @return
	 */
	public List callStoreProcess(String procName, List params, ResultSetHandler resultSetHandler) {
		return executor.callStoreProcess(procName, params, resultSetHandler);
	}

	/**
	 * 调用无返回值的存储过程
	 * 
	 * @param procName
	 *            存储过程名称
	 * @param params
	 *            参数名称，不包括"?"
	 * @return
	 */
	public List callStoreProcess(String procName, List params) {
		return callStoreProcess(procName, params, null);
	}
}
