/*
 * Loads function, query and edit configurations through an optional Redis cache. When the
 * "cache.target" entry of the "torch" resource bundle equals "redis" ignoring case, each getter
 * reads Redis first; on a miss it asks ConfigManager and writes the result back, otherwise it goes
 * straight to ConfigManager. Private helpers borrow a pooled Jedis connection, move serialized
 * bytes through RedisManager and always return the connection. generateValue turns a generation
 * keyword into a new value.
 */
package com.rensaza.torch.util;

import com.rensaza.torch.config.ConfigManager;
import com.rensaza.torch.db.cache.RedisManager;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;

import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * 工具类
 * 
 */
public class TorchUtils {
	private static final Logger logger = Logger.getLogger(TorchUtils.class);
	private static final String CACHE_TARGET;

	static {
		// Read once when the class loads; a missing bundle or key makes class initialization fail.
		ResourceBundle rb = ResourceBundle.getBundle("torch");
		CACHE_TARGET = rb.getString("cache.target");
	}

	/**
	 * 根据功能节点id查询该功能页面对应的描述信息（conifg配置集合）<br>
	 * 该功能下的查询、编辑等页面的集合
	 * 
	 * @param fid
	 *            功能id
	 * @return FunctionConfigBo
	 */
	public static FunctionConfigBo getFunctionConfigBo(String fid) {
		if (StringUtils.isBlank(fid)) {
			throw new RuntimeException(" Parameter\"fid\"can not be empty. ");
		}
		FunctionConfigBo ret = null;
		// Example: fid "F01" gives the key "FCB_F01", encoded with the platform default charset.
		final byte[] cacheKey = String.format("FCB_%s", fid).getBytes();
		if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
			ret = TorchUtils.getDataFromRedis(cacheKey, FunctionConfigBo.class);
		}
		// Reached on a cache miss, on a Redis connection error, or when caching is off; a missing
		// config throws instead of returning null.
		if (ret == null) {
			ret = ConfigManager.getFunctionConfig(fid);
			if (ret == null) {
				throw new RuntimeException(String.format(
						"Cannot found Function config by id : '%s' .", fid));
			}
			if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
				TorchUtils.putDataToRedis(cacheKey, ret);
			}
		}
		return ret;
	}

	/**
	 * 功能配置变更后，更新缓存中的功能配置
	 * 
	 * @param fbo
	 *            功能配置
	 */
	public static void refreshFunctionConfigBo(FunctionConfigBo fbo) {
		// With caching off this does nothing, since configs are then always read from
		// ConfigManager.
		if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
			TorchUtils.putDataToRedis(String.format("FCB_%s", fbo.getFunctionId()).getBytes(), fbo);
		}
	}

	/**
	 * 根据配置id获取查询配置的表格类
	 * 
	 * @param tid
	 *            配置id
	 * @return QueryConfigBo
	 */
	public static QueryConfigBo getQueryConfigBo(String tid) {
		if (StringUtils.isBlank(tid)) {
			throw new RuntimeException(" Parameter\"tid\"can not be empty. ");
		}

		// 查询总配置
		String tableName = "sysQueryConfig";// 查询配置表
		// 拼接缓存Key，同一个Function下可以建立多个Query
		final String skey = new StringBuilder(tid).append(tableName).toString();
		final byte[] bkey = skey.getBytes();

		QueryConfigBo queryConfigBo = null;
		if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
			queryConfigBo = TorchUtils.getDataFromRedis(bkey,
					QueryConfigBo.class);
		}

		if (queryConfigBo == null) {
			// Not null-checked: with redis enabled a null result reaches putDataToRedis, which
			// throws; with caching off null is returned.
			queryConfigBo = ConfigManager.getQueryConfig(tid);

			if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
				TorchUtils.putDataToRedis(bkey, queryConfigBo);
			}
		}
		return queryConfigBo;
	}

	/**
	 * 根据配置id获取编辑配置的表格类
	 * 
	 * @param tid
	 *            配置id
	 * @return EditConfigBo
	 */
	public static EditConfigBo getEditConfigBo(String tid) {
		if (StringUtils.isBlank(tid)) {
			throw new RuntimeException(" Parameter\"tid\"can not be empty. ");
		}
		// 编辑总配置
		String tableName = "sysEditConfig";// 编辑配置表
		// 拼接缓存Key，同一个Function下可以建立多个Edit
		final String skey = new StringBuilder(tid).append(tableName).toString();
		// Example: tid "E1" gives "E1sysEditConfig".
		final byte[] bkey = skey.getBytes();

		EditConfigBo editConfigBo = null;
		if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
			editConfigBo = TorchUtils.getDataFromRedis(bkey, EditConfigBo.class);
		}

		if (editConfigBo == null) {
			editConfigBo = ConfigManager.getEditConfig(tid);
			if ("redis".equalsIgnoreCase(CACHE_TARGET)) {
				TorchUtils.putDataToRedis(bkey, editConfigBo);
			}
		}
		return editConfigBo;
	}

	/**
	 * 从Redis中获取对应的数据
	 * 
	 * @param key
	 * @param clz
	 * @return T
	 */
	private static <T> T getDataFromRedis(byte[] key, Class<T> clz) {
		// An empty key is treated as a cache miss.
		if (key == null || key.length < 1) {
			return null;
		}

		T object = null;
		Jedis jedis = null;

		try {
			jedis = RedisManager.getResource();
			final byte[] objectByte = jedis.get(key);
			if (objectByte == null) {
				// Returning here still runs the finally block, so the connection goes back to the
				// pool.
				return null;
			}
			object = (T) RedisManager.unserialize(objectByte);

		} catch (JedisConnectionException e) {
			// Only connection errors are caught; they are logged and the call behaves as a miss.
			logger.error(e.getMessage());
		} finally {
			// The connection goes back to the pool whatever happened.
			RedisManager.returnResource(jedis);
		}

		return object;
	}

	/**
	 * 将对象放置到Redis中<br>
	 * 
	 * @param key
	 * @param value
	 */
	private static void putDataToRedis(byte[] key, Object value) {
		// Unlike the read helper, writing rejects an empty key or null value by throwing.
		if (key == null || key.length < 1 || value == null) {
			throw new RuntimeException(
					"  Parameter\"key\",\"value\"can not be empty. ");
		}

		Jedis jedis = null;
		try {
			jedis = RedisManager.getResource();
			final byte[] objectByte = RedisManager.serialize(value);
			jedis.set(key, objectByte);
		} catch (JedisConnectionException e) {
			logger.error(e.getMessage());
		} finally {
			RedisManager.returnResource(jedis);
		}
	}

	/**
	 * 生成值
	 * 
	 * @param generate
	 * @return Object
	 */
	public static Object generateValue(String generate) {
		// A null argument throws NullPointerException; surrounding spaces are ignored and an
		// unknown keyword returns null.
		if (generate.trim().equals("uuid")) {
			return UUIDUtil.getUUID();
		}
		if (generate.trim().equals("systemTime")) {
			return new Date();
		}
		if (generate.trim().equals("timeStamp")) {
			// "systemTime" gives a Date, while "timeStamp" gives a Calendar set to the current
			// time.
			return Calendar.getInstance();
		}
		return null;
	}
}
