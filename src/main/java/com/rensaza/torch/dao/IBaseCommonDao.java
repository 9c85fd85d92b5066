package com.rensaza.torch.dao;

import com.rensaza.torch.db.result.PageBo;
import com.rensaza.torch.db.result.ResultSetHandler;
import com.rensaza.torch.domain.db.ResultColumns;

import java.util.List;
import java.util.Map;

/**
 * @Desc : 通用 Dao
 */
@SuppressWarnings({"rawtypes"})
public interface IBaseCommonDao {

	public  Map<String, Object> get(String sql, Object id);

	public  int execute(String sql, Object... params) ;

	public  List<Map<String, Object>> list(String sql, Object... params);

	public  List<ResultColumns> getColumns(String sql,Object... params);

	public  PageBo listForPage(String sql, int pageNo, int pageSize, Object... params);

	public  String queryOne(String sql, Object... params) ;

	/**
	 * 执行统计数量的sql 返回结果
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public  Long queryOneNum(String sql, Object... params) ;

	//简单增删改查方法封装开始
	/**
	 * @param tableName  表名
	 * @param columns  字段名
	 * @param paramMap  参数值
	 * @return
	 */
	public  int insert(String tableName,String[] columns,Map paramMap) ;


	/**
	 * @param tableName 表名
	 * @param columns  字段名称 ，除主键所有字段
	 * @param paramMap 参数值
	 * @param primaryKey 主键
	 * @return
	 */
	public  int update(String tableName,String[] columns,Map paramMap,String primaryKey) ;


	public  int delete(String tableName,String primaryKey,Object id);

	/**
	 * 简单封装，单表主键查询
	 * 
	 * @param tableName
	 * @param primary
	 * @param id
	 * @return
	 */
	public  Map<String, Object>  get(String tableName,String primary,Object id) ;

	/**
	 * 调用需要传参的存储过程
	 * 
	 * @param procName  存储过程名称
	 * @param params  参数名称，不包括"?"
	 * @param resultSetHandler 返回结果处理器 根据该存储过程的输出值决定如何实现
	 * @return
	 */
	public  List callStoreProcess(String procName,List params,ResultSetHandler resultSetHandler) ;

	/**
	 * 调用无返回值的存储过程
	 * 
	 * @param procName  存储过程名称
	 * @param params  参数名称，不包括"?"
	 * @return
	 */
	public  List callStoreProcess(String procName,List params) ;
	

}
