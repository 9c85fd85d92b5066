/*
 * Runs SQL against the data source named by dataSourceKey through JDBC. Each public method borrows
 * a connection from DataSourceUtil, prepares a statement, binds values through typed setters
 * chosen by runtime class, executes it and turns the outcome into a map, entity, list, count,
 * single value or column description. Statement text for keyed, insert, update and paged queries
 * comes from SqlUtil. Every method closes its ResultSet and statement and releases the connection
 * in a finally block, and the only state kept between calls is the data source key. Failures are
 * logged with the SQL and the JSON-rendered parameters, then rethrown as RuntimeException with the
 * cause attached.
 */
package com.rensaza.torch.db.jdbc;

import com.rensaza.torch.db.dataSource.DataSourceUtil;
import com.rensaza.torch.db.result.EntityHandler;
import com.rensaza.torch.db.result.ListMapHandler;
import com.rensaza.torch.db.result.OneColumnHandler;
import com.rensaza.torch.db.result.PageBo;
import com.rensaza.torch.db.result.ResultSetHandler;
import com.rensaza.torch.domain.db.ResultColumns;
import com.rensaza.torch.util.JSON;
import com.rensaza.torch.util.StringUtil;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SQL语句执行器
 */
public class Executor {

	/**
	 * Key passed to DataSourceUtil on every borrow and release, so a connection always goes back
	 * to the same data source it came from.
	 */
	private String dataSourceKey;

	private static final Logger logger = LoggerFactory.getLogger(Executor.class);

	/**
	 * 构造函数
	 * 
	 * @param dataSourceKey
	 *            数据源标识，用于获取数据源用
	 */
    public Executor(String dataSourceKey) {
        this.dataSourceKey = dataSourceKey;
    }
    
    /**
     * Called once at the start of each public method, and the matching releaseConnection runs in
     * that method's finally block.
     */
    private Connection getConnection(){
    	//从数据源中获取连接
    	return DataSourceUtil.getConnection(dataSourceKey);
    }

    private void releaseConnection(Connection conn){
    	//释放
    	DataSourceUtil.releaseConnection(conn, dataSourceKey);
    }

    /**
     * 通过主键id查询
     * @param sql
     * @param id 主键
     * @return result Map类型
     * @throws RuntimeException
     */
    public Map queryByKey(String sql, Object id) throws RuntimeException {

        // The caller supplies the full SQL, which must have exactly one placeholder; the key is
        // bound at position 1.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Object result = null;
        StringBuffer logSbf = new StringBuffer();
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(sql);

			logSbf.append("查询SQL:").append(sql).append(", 参数：").append(JSON.toJSON(id));

            prepareSqlPrimaryKey(pstmt, id, 1);
            rs = pstmt.executeQuery();

            ResultSetHandler oneColumnHandler = new OneColumnHandler();
            // The handler's result is kept as Object and only cast to Map on return, so a handler
            // result of another type fails there with ClassCastException.
            result = oneColumnHandler.handle(rs);
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
			logger.error(logSbf.toString());
            throw new RuntimeException("查询sql异常", e);
        } finally {
            // Closing runs on success and on failure. An SQLException here is rethrown with an
            // empty message, and in Java it takes the place of any exception already leaving the
            // try block.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }

			logSbf.setLength(0);
        }

        return (Map)result;
    }

	// 通过主键ID查询
	public <T> T queryByKey(Class<T> classT,Object id) throws RuntimeException{
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Object result = null;
        String sql = null;
		StringBuffer logSbf = new StringBuffer();
        try {
            conn = getConnection();
			// The statement comes from the entity mapping cached for classT: a SELECT over its
			// mapped table whose single placeholder is the primary key column.
			sql = SqlUtil.bulidQueryOneBoSql(classT);
			logSbf.append("查询SQL:").append(sql).append(", 参数：").append(JSON.toJSON(id));

            pstmt = conn.prepareStatement(sql);
            prepareSqlPrimaryKey(pstmt, id, 1);
            rs = pstmt.executeQuery();

            EntityHandler entityHandler = new EntityHandler();
            // EntityHandler maps the rows onto a classT instance, which is returned through an
            // unchecked cast to T.
            result = entityHandler.handle(rs,classT);
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
            logger.error(sql);
            throw new RuntimeException("查询sql异常", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }
			logSbf.setLength(0);
        }

        return (T)result;
    }

    /**
     * 执行插入、删除、更新语句
     * @param sql
     * @param params
     * @return
     * @throws RuntimeException
     */
    public int execute(String sql, Object... params) throws RuntimeException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int result = 0;
		StringBuffer logSbf = new StringBuffer();
        try {
            conn = getConnection();
			logSbf.append("执行SQL:").append(sql).append(", 参数：").append(JSON.toJSON(params));
            pstmt = conn.prepareStatement(sql);
            prepareSqlParams(pstmt, params);
            // executeUpdate returns the affected row count; result stays 0 only if the statement
            // reports no rows changed.
            result = pstmt.executeUpdate();
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
			logger.error(logSbf.toString());
            throw new RuntimeException("执行sql异常", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }
			logSbf.setLength(0);
        }

        return result;
    }

    /**
     * 查询返回List<Map>
     * @param sql
     * @param params
     * @return
     * @throws RuntimeException
     */
    public List<Map<String, Object>> queryForList(String sql, Object... params) throws RuntimeException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Object result = null;
		StringBuffer logSbf = new StringBuffer();
        try {
            conn = getConnection();
			logSbf.append("查询SQL:").append(sql).append(", 参数：").append(JSON.toJSON(params));
			pstmt = conn.prepareStatement(sql);
            prepareSqlParams(pstmt, params);
            rs = pstmt.executeQuery();

            ResultSetHandler listMapHandler = new ListMapHandler();
            // ListMapHandler turns the whole ResultSet into a list of maps, which is returned
            // through an unchecked cast.
            result = listMapHandler.handle(rs);
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
			logger.error(logSbf.toString());
            throw new RuntimeException("查询sql异常", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }
			logSbf.setLength(0);
        }

        return (List<Map<String, Object>>)result;
    }
    
    /**
     * 分页查询
     * @param sql
     * @param pageIndex 
     * @param pageRows 
     * @return PageBo 封装总记录数、当前页号、每页行数及查询出来的数据
     * @throws RuntimeException
     */
    public PageBo queryPageForList(String sql,int pageIndex,int pageRows,String dbType, Object... params) throws RuntimeException{
    	// The page statement is built by the dialect for dbType. pageIndex and pageRows are passed
    	// through unchanged, so their meaning (for example, whether the first page is 0 or 1) is
    	// set by that dialect.
    	String querySql = SqlUtil.bulidQuerySql(sql, pageIndex, pageRows, dbType);
    	// The page query and the count query below run as two separate calls, each with its own
    	// connection borrow and release.
    	List<Map<String, Object>> listResult = this.queryForList(querySql, params);
    	
    	// The count is taken over the unpaged sql with the same params, so total is the size of
    	// the whole result, not of this page.
    	String countSql = SqlUtil.bulidCountQuerySql(sql, dbType);
    	// The count query must return a row whose first column is a number (BigDecimal on Oracle,
    	// Long on MySQL and H2); a missing row gives null, which fails on longValue.
    	long total = ((Number)this.queryOne(countSql, params)).longValue();
    	
    	return new PageBo(listResult, total, pageIndex, pageRows);
    }

    /**
     * 查询第一行第一列
     * @param sql
     * @param params
     * @return
     * @throws RuntimeException
     */
    public Object queryOne(String sql, Object... params) throws RuntimeException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Object result = null;
		StringBuffer logSbf = new StringBuffer();
        try {
            conn = getConnection();
			logSbf.append("查询SQL:").append(sql).append(", 参数：").append(JSON.toJSON(params));

			pstmt = conn.prepareStatement(sql);
            prepareSqlParams(pstmt, params);
            rs = pstmt.executeQuery();
            // Only the first row is read. With no rows, or a SQL NULL in column 1, the method
            // returns null.
            if (rs.next()) {
                result = rs.getObject(1);
            }
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
			logger.error(logSbf.toString());
            throw new RuntimeException("查询sql异常", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }
			logSbf.setLength(0);
        }

        return result;
    }

	public int insert(String tableName,String[] columns, Map values) throws RuntimeException  {

		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
		int result =0;
		StringBuffer logSbf = new StringBuffer();
		try {
			conn = getConnection();
			// One placeholder per column, in the order of columns; prepareSqlParamsMap binds
			// values in that same order.
			String sql = SqlUtil.bulidInsertSQL(tableName, columns, values);
			logSbf.append("插入SQL:").append(sql).append(", 参数：").append(JSON.toJSON(values));

			pstmt = conn.prepareStatement(sql);
			
			// Each value is looked up by the name StringUtil.underlineToCamel gives for its
			// column. A missing key yields null and is bound as SQL NULL.
			prepareSqlParamsMap(pstmt, columns, values);
			result = pstmt.executeUpdate();
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
			logger.error(logSbf.toString());
            throw new RuntimeException("插入sql异常", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }
			logSbf.setLength(0);
		}

		return result;
	}

	public int update(String tableName,String[] columns, Map values,String primaryKey) throws RuntimeException  {

		Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
		int result =0;
		StringBuffer logSbf = new StringBuffer();
		try {
			conn = getConnection();
			// For columns {"name","SEX"} and key "id" this is "UPDATE t SET name=?,SEX=? WHERE
			// id=? ", so the SET values occupy positions 1 and 2 and the key occupies 3.
			String sql = SqlUtil.bulidUpdateSQL(tableName, columns,primaryKey);
			// The key value is read from the same map under the camel-cased form of the key
			// column's name.
			Object id = values.get(StringUtil.underlineToCamel(primaryKey));
			logSbf.append("更新SQL:").append(sql).append(", 参数：").append(JSON.toJSON(values));

			pstmt = conn.prepareStatement(sql);
			prepareSqlParamsMap(pstmt, columns, values);
			// The key is bound after all SET columns, at columns.length + 1. This matches the
			// WHERE placeholder that bulidUpdateSQL appends last.
			prepareSqlPrimaryKey(pstmt, id, columns.length + 1);
			result = pstmt.executeUpdate();
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
        } catch (Exception e) {
			logger.error(logSbf.toString());
            throw new RuntimeException("更新sql异常", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
				releaseConnection(conn);
            } catch (SQLException e) {
                logger.error("", e);
                throw new RuntimeException("", e);
            }
			logSbf.setLength(0);
		}

		return result;
	}
    /**
     * 设置主键参数
     * @param ps
     * @param id
     * @param index
     * @return
     * @throws SQLException
     */
    private PreparedStatement prepareSqlPrimaryKey(PreparedStatement ps, Object id, int index) throws SQLException {

        // Classes are matched exactly: String, Long and Integer each get their own setter, null
        // goes in as SQL NULL typed CHAR, and any other type is left to the driver's mapping.
        Class type = id == null ? null : id.getClass();
        if (type == null) {
            ps.setNull(index, Types.CHAR);
        }else if (type == String.class) {
            ps.setString(index, (String) id);
        } else if (type == Long.class) {
            ps.setLong(index, (long) id);
        }else if (type == Integer.class) {
            ps.setInt(index, (int) id);
        } else {
            ps.setObject(index, id);
        }

        return ps;
    }

    /**
     * 功能描述: <br>
     * SQL语句中传入的参数，防止SQL注入漏洞设置
     * 
     * @param ps
     * @param params
     * @return
     * @throws SQLException
     */
    private PreparedStatement prepareSqlParams(PreparedStatement ps, Object... sqlParams) throws SQLException {

        // A null or empty varargs array binds nothing, which suits SQL with no placeholders.
        if (sqlParams == null || sqlParams.length == 0) {

            return ps;
        }

        for (int i = 0; i < sqlParams.length; i++) {

            Object value = sqlParams[i];
            if (value == null) {
                // JDBC positions start at 1, so array index i binds placeholder i + 1. For
                // example, params ("a", null) set position 1 to "a" and position 2 to NULL.
                ps.setNull(i + 1, Types.CHAR);
            } else {

                ps = bulidPrepareStat(ps, value ,i + 1);
            }
        }

        return ps;
    }

	private PreparedStatement prepareSqlParamsMap(PreparedStatement ps, String[] columns, Map values) throws SQLException {

		if (values == null || values.size() == 0) {

			return ps;
		}

		for (int i = 0; i < columns.length; i++) {
			// Columns are bound in array order from position 1, so they must line up with the
			// placeholders in the statement text. Only a null or empty map skips binding.
			String valueKey = StringUtil.underlineToCamel(columns[i]);
			ps = bulidPrepareStat(ps, values.get(valueKey) ,i + 1);
		}
		
		return ps;
	}
    
    /**
     * Shared binder for positional and map parameters. Most branches compare exact classes, so a
     * subclass of a listed type falls through to setObject; Calendar alone is tested with
     * instanceof.
     */
    private PreparedStatement bulidPrepareStat(PreparedStatement ps, Object value,int index) throws SQLException {

    	Class type = value == null ? null : value.getClass();
        if (type == null) {
            ps.setNull(index, Types.CHAR);
        } else if (type == String.class) {
            ps.setString(index, (String) value);
        } else if (type == Long.class) {
            ps.setLong(index, (long) value);
        }else if (type == Integer.class) {
            ps.setInt(index, (int) value);
        } else if (type == Double.class) {
            double dblValue = (double)value;
            // Double.MIN_VALUE is the smallest positive double, so this holds only for 0.0 and
            // -0.0, and a negative zero is sent as 0.0.
            if (Math.abs(dblValue) < Double.MIN_VALUE){
                dblValue = 0.0d;
            }
            ps.setDouble(index, dblValue);
        } else if (type == java.sql.Date.class) {
            ps.setDate(index, (java.sql.Date) value);
        } else if (type == java.util.Date.class) {
            // A plain java.util.Date is bound with setDate as a java.sql.Date built from the same
            // millisecond value; Timestamp and java.sql.Date have their own branches above.
            ps.setDate(index, new java.sql.Date(((java.util.Date)value).getTime()));
        } else if (type == Boolean.class) {
            ps.setBoolean(index, (Boolean) value);
        } else if (type == Short.class) {
            ps.setShort(index, (Short)value);
        } else if (type == java.sql.Time.class) {
            ps.setTime(index, (java.sql.Time)value);
        } else if (type == java.sql.Timestamp.class) {
            ps.setTimestamp(index, (java.sql.Timestamp)value);
        } else if (type == Float.class) {
            ps.setFloat(index, (Float)value);
        } else if (type == java.sql.Blob.class) {
            ps.setBlob(index, (java.sql.Blob)value);
        } else if (type == java.sql.Clob.class) {
            ps.setClob(index, (java.sql.Clob)value);
        } else if (value instanceof  Calendar){
        	Calendar calendarValue = (Calendar)value;
        	// The Calendar is passed to setTimestamp so the driver can use its time zone when
        	// building the timestamp value.
        	ps.setTimestamp(index, new Timestamp(calendarValue.getTime().getTime()), calendarValue);
        } else {
            ps.setObject(index, value);
        }
    	
    	return ps;
    }

	/**
     * 调用存储过程
     * 
     * @param storedProcCallSQL
     *            调用存储过程sql语句 如：{call ORDER_OPERATE(?,?,?,?,?,?,?,?,?)}
     * @return 返回值为List<Object>，按顺序存储输出参数值
     */
    public List callStoreProcess(String storedProcCallSQL, List<StoredProcParam> params,
            ResultSetHandler rsHandler) {

        Connection conn = null;
        CallableStatement cs = null;
        ResultSet rs = null;
        try {
            conn = getConnection();

            cs = conn.prepareCall(storedProcCallSQL);
            // Input parameters are bound and output parameters registered before execute; results
            // can only be read after it.
            prepareStroeProcessParams(cs, params);
            cs.execute();

            List result = new ArrayList();
            for (StoredProcParam param : params) {
                // Outputs are gathered in the order of the params list, not by index. Types other
                // than "Out" and "InAndOut" are treated as input only and add nothing to the
                // result.
                if (param.getParamType().equals("Out")
                        || param.getParamType().equals("InAndOut")) {
                    Object obj = cs.getObject(param.getIndex());
                    if (obj != null && obj instanceof ResultSet) {
                        rs = (ResultSet) obj;
                        Object rsObj = null;
                        // Without a handler a cursor output becomes a list of maps; the same
                        // handler object is reused for every cursor output.
                        if (rsHandler == null) {
                            rsHandler = new ListMapHandler();
                        }
                        rsObj = rsHandler.handle(rs);
                        // Each cursor is closed once it has been handled. rs still refers to the
                        // last one, so the finally block closes it again.
                        rs.close();
                        result.add(rsObj);

                    } else {
                        result.add(obj);
                    }
                }
            }
            return result;
        } catch (SQLException e) {
			logger.error("调用存储过程异常, 调用语句：" + storedProcCallSQL
					+ ", 参数：" + JSON.toJSON(params), e);
            throw new RuntimeException("调用存储过程异常:", e);
        }finally{
        	
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException e) {
            	logger.error("",e);
            	throw new RuntimeException("关闭ResultSet异常", e);
            }
            
            try {
                if (cs != null) {
                    cs.close();
                }
            } catch (SQLException e) {
            	logger.error("",e);
                throw new RuntimeException("关闭CallableStatement异常", e);
            }
        	
    		releaseConnection(conn);
        }
    }
    
    /**
     * 给调用存储过程CallableStatement设置参数，
     * 
     * @param cs
     * @param params
     * @return
     * @throws SQLException
     */
    private static CallableStatement prepareStroeProcessParams(CallableStatement cs, List params)
            throws SQLException {

        Iterator iterator = params.iterator();
        StoredProcParam spp = null;
        while (iterator.hasNext()) {
            spp = (StoredProcParam) iterator.next();
            // Everything except "Out" is bound with setObject using the parameter's declared SQL
            // type, so "InAndOut" is both bound here and registered below.
            if (!spp.getParamType().equals("Out")) {
                cs.setObject(spp.getIndex(), spp.getValue(), spp.getDataType());
            }
            if (spp.getParamType().equals("Out")
                    || spp.getParamType().equals("InAndOut")) {
                cs.registerOutParameter(spp.getIndex(), spp.getDataType());
            }
        }
        return cs;
    }

	public List<ResultColumns> getColumns(String sql, Object... params) throws RuntimeException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer logSbf = new StringBuffer();
		List<ResultColumns> rsColumns = new ArrayList<ResultColumns>();
		
		try {
			conn = getConnection();

			logSbf.append("查询SQL:").append(sql).append(", 参数：").append(JSON.toJSON(params));
			pstmt = conn.prepareStatement(sql);
			prepareSqlParams(pstmt, params);
			rs = pstmt.executeQuery();

			// Only the metadata is read; the rows the query returns are never fetched.
			ResultSetMetaData rsMeta = rs.getMetaData();

			ResultColumns rColumn;
			int columnsCount = rsMeta.getColumnCount();
			// ResultSetMetaData columns are numbered from 1 to getColumnCount, inclusive.
			for (int i = 1; i <= columnsCount; i++) {
				rColumn = new ResultColumns();
				rColumn.setColumnLabel(rsMeta.getColumnLabel(i));
				rColumn.setColumnName(rsMeta.getColumnName(i));
				rColumn.setColumnType(rsMeta.getColumnType(i));
				rColumn.setColumnTypeName(rsMeta.getColumnTypeName(i));
				rColumn.setTableName(rsMeta.getTableName(i));

				rsColumns.add(rColumn);
			}
			
			if (logger.isDebugEnabled()) {
				logger.debug(logSbf.toString());
			}
			
			return rsColumns;
		} catch (Exception e) {
			logger.error(logSbf.toString());
			throw new RuntimeException("查询sql异常", e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}

				releaseConnection(conn);
			} catch (SQLException e) {
				logger.error("", e);
				throw new RuntimeException("", e);
			}
			logSbf.setLength(0);
		}

	}
}
