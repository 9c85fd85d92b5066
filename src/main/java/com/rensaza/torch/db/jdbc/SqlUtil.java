/*
 * Builds SQL text for the executor: keyed select and delete, insert and update with one "?" per
 * column, paged and count queries through a Dialect chosen by database type, and a keyed select
 * for an entity class from the CachedBOManager mapping. Table and column names are spliced into
 * the text, and only values are left as placeholders. Placeholders appear in column order, and the
 * update key comes last, which is the order Executor binds them in.
 */
package com.rensaza.torch.db.jdbc;

import com.rensaza.torch.db.cache.CachedBOManager;
import com.rensaza.torch.db.cache.EntityField;
import com.rensaza.torch.db.dialect.DB2Dialect;
import com.rensaza.torch.db.dialect.Dialect;
import com.rensaza.torch.db.dialect.MySQLDialect;
import com.rensaza.torch.db.dialect.OracleDialect;
import com.rensaza.torch.db.dialect.SQLServer2005Dialect;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SqlUtil {
	
	/**
	 * The four dbTypes of DataSourceUtil are registered and lookup is by exact key, so any other
	 * dbType leaves dialect null.
	 */
	private static Map<String,Dialect> dialectMap = new HashMap<>();
	
	static {
		dialectMap.put("oracle", new OracleDialect());
		dialectMap.put("mysql", new MySQLDialect());
		dialectMap.put("db2", new DB2Dialect());
		dialectMap.put("sqlserver", new SQLServer2005Dialect());
	}

	/** 通过主键ID查询
	 * @param tableName
	 * @param primary
	 * @return
	 */
	public static String bulidGetOneSQL(String tableName,String primary){
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ").append(tableName);
		// Produces e.g. "SELECT * FROM t WHERE id= ?" with one placeholder for the key value.
		sql.append(" WHERE ").append(primary).append("= ?");
		
		return sql.toString();
	}
	
	/** 通过主键ID删除
	 * @param tableName
	 * @param primaryKey
	 * @return
	 */
	public static String bulidDeleteOneSQL(String tableName,String primaryKey) {
		
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(tableName);
		sql.append(" WHERE ").append(primaryKey).append("= ?");
		
		return sql.toString();
	}
	
	public static String bulidInsertSQL(String tableName,String[] columns, Map<String,String> values){
		StringBuffer sql_insert = new StringBuffer("INSERT INTO ");
		StringBuffer sql_insert_values = new StringBuffer("");
		sql_insert.append(tableName).append("(");
		
		// Separators are added after all but the last column. For TBL_TEST and {"name","SEX"} the
		// result is "INSERT INTO TBL_TEST(name,SEX) VALUES (?,?)".
		for (int i = 0;i < columns.length;i++) {
			sql_insert.append(columns[i]);
			sql_insert_values.append("?");
			if (i < columns.length -1) {
				sql_insert.append(",");
				sql_insert_values.append(",");
			}
		}

		sql_insert.append(")");
		sql_insert.append(" VALUES ").append("(").append(sql_insert_values).append(")");
		
		return sql_insert.toString();
	}
	
	public static String bulidUpdateSQL(String tableName,String[] columns,String primaryKey){
		StringBuffer sql_update = new StringBuffer("UPDATE ");
		sql_update.append(tableName).append(" SET ");
		
		for (int i = 0;i < columns.length;i++) {
			sql_update.append(columns[i]).append("=?");
			if (i < columns.length -1) {
				sql_update.append(",");
			}
		}

		// The key placeholder comes after all SET placeholders, so its position is columns.length
		// + 1.
		sql_update.append(" WHERE ").append(primaryKey).append("=? ");
		
		return sql_update.toString();
	}
	
	public static String bulidQuerySql(String sql,int pageIndex,int pageRows, String dbType){
		// 获取数据库方言，处理sql
		Dialect dialect = dialectMap.get(dbType);
		// The dialect's argument order is rows first, then index, the reverse of this method's
		// parameters.
		return dialect.getPageQuerySQL(sql , pageRows, pageIndex);
	}
	
	public static String bulidCountQuerySql(String sql, String dbType){
		Dialect dialect = dialectMap.get(dbType);
		return dialect.getCountSQL(sql);
	}
	
	public static String bulidQueryOneBoSql(Class<?> classT){
		// The mapping is looked up by the class's fully qualified name, and a class with no
		// mapping or a blank table name raises an exception.
		Map<String,Object> configMap = (Map) CachedBOManager.classCacheMap.get(classT.getName());
		if (configMap == null) {
			// A missing mapping becomes an empty map, so the blank-table check below raises the
			// exception instead of a NullPointerException.
			configMap = new HashMap<String, Object>();
		}
		String tableName = (String)configMap.get("tableName");//主表的表名
		
		EntityField primary = (EntityField)configMap.get("primary");//主表的主键
		if (StringUtils.isBlank(tableName)){
			throw new RuntimeException("未找到Bo对象的配置信息");
		}
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ").append(tableName);
		sql.append(" WHERE ").append(primary.getColumn()).append(" = ?");
		
		return sql.toString();
		
	}
	
	public static void main(String[] args) {

		String tablename = "TBL_TEST";
		String columns[] = {"name","SEX"};
		// Prints "UPDATE TBL_TEST SET name=?,SEX=? WHERE id=? ".
		System.out.println(SqlUtil.bulidUpdateSQL(tablename, columns,"id"));
	}

}
