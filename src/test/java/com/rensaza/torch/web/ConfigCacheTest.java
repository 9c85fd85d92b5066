/*
 * Shows that a second data request is answered from the Redis cache. After the first request, the
 * test checks the cached keys, changes the stored query SQL in the database and expects an
 * identical answer. A finally block then writes the original SQL back.
 */
package com.rensaza.torch.web;

import static com.rensaza.torch.web.TorchServer.execute;
import static com.rensaza.torch.web.TorchServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.rensaza.torch.db.cache.RedisManager;

import redis.clients.jedis.Jedis;

public class ConfigCacheTest {

	/**
	 * This is the query's original configuration text, written back after the test.
	 */
	private static final String SQL = "select id, name, age, city from t_demo where {name like ?}"
			+ " and {city = ?} and {id in (?)} order by id";

	@Test
	public void aDataRequestCachesItsConfigsAndTheNextAnswersFromThem() throws Exception {
		TorchServer.start();
		TorchServer.clearCache();
		// The city filter leaves two matching rows.
		String first = get("fid=F&m=data&wid=Q,U&Q_Form.city=Paris");
		assertTrue(first, first.contains("\"total\":2"));
		Jedis jedis = RedisManager.getResource();
		try {
			for (String key : new String[] { "FCB_F", "QsysQueryConfig", "UsysEditConfig" }) {
				assertTrue(key, jedis.exists(key));
			}
		} finally {
			// The Jedis connection goes back to the pool even when an assertion fails.
			RedisManager.returnResource(jedis);
		}
		// The replacement SQL matches no rows, so an identical answer can only come from the
		// cache.
		execute("update sys_query_config set config_sql = 'select id from t_demo where 1 = 0' where config_id = 'Q'");
		try {
			assertEquals(first, get("fid=F&m=data&wid=Q,U&Q_Form.city=Paris"));
		} finally {
			execute("update sys_query_config set config_sql = '" + SQL + "' where config_id = 'Q'");
		}
	}
}
