/*
 * Holds one static Jedis pool, built in the static initializer from a bundle whose name comes from
 * the "torch" bundle's redis.config.key. Callers take a connection with getResource and give it
 * back with returnResource. The pool is a plain JedisPool in single mode or a JedisSentinelPool in
 * sentinel mode. Two helpers turn objects into Java serialization bytes and back.
 */
package com.rensaza.torch.db.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.util.Pool;

/**
 * redis客户端连接管理器
 * 
 */
public class RedisManager {
    private static Pool<Jedis> pool;

    protected static final Logger logger = Logger
            .getLogger(RedisManager.class);

    static {
        // Failures here are only printed and pool stays null, so a later getResource would throw
        // NullPointerException.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init() throws Exception {
    	ResourceBundle torchBundle = ResourceBundle.getBundle("torch");
        ResourceBundle resourceBundle = ResourceBundle.getBundle(torchBundle.getString("redis.config.key"));
        
        logger.debug("\ufffd\ufffd\u02bc\ufffd\ufffdRedis\ufffd\ufffd\ufffd\u04f3\u0621\ufffd");
        if (resourceBundle == null) {
            throw new RuntimeException("\u00fb\ufffd\ufffd\ufffd\u04b5\ufffdredis\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd");
        }

        JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
        // 最大连接数
        int poolMaxTotal = Integer.valueOf(resourceBundle.getString(
                "redis.pool.maxTotal").trim());
        jedisPoolConfig.setMaxTotal(poolMaxTotal);
        // 最大空闲连接数
        int poolMaxIdle = Integer.valueOf(resourceBundle.getString(
                "redis.pool.maxIdle").trim());
        jedisPoolConfig.setMaxIdle(poolMaxIdle);
        // 获取连接时的最大等待毫秒数
        long poolMaxWaitMillis = Long.valueOf(resourceBundle.getString(
                "redis.pool.maxWaitMillis").trim());
        jedisPoolConfig.setMaxWaitMillis(poolMaxWaitMillis);
        logger.debug(String.format("poolMaxTotal: %s , poolMaxIdle : %s , poolMaxWaitMillis : %s ",
        		poolMaxTotal,poolMaxIdle,poolMaxWaitMillis));
        String connectMode = resourceBundle.getString("redis.connectMode");
        String hostPort = resourceBundle.getString("redis.hostPort");
        logger.debug(String.format("host : %s ",hostPort));
        logger.debug(String.format("mode : %s ",connectMode));
        
        if( StringUtils.isEmpty(hostPort)){
            throw new RuntimeException("redis\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd-\ufffd\u02ff\u06bc\ufffd");
        }
        
        // redis.hostPort is a comma-separated list of host:port entries.
        String[] hostPortSet = hostPort.split(",");
        
        if("single".equals(connectMode)){ //单机模式
            // Single mode uses only the first entry, so "host1:6379,host2:6379" connects to host1
            // on port 6379. An entry without a colon throws ArrayIndexOutOfBoundsException.
            String[] str = hostPortSet[0].split(":");
            pool =new JedisPool(jedisPoolConfig,str[0],Integer.valueOf(str[1].trim()));
        }else if("sentinel".equals(connectMode) ){ //Sentinel 模式
            // Every entry is passed as-is to the sentinel pool, which asks the sentinels for the
            // master named mymaster.
            Set<String> sentinels = new HashSet<String>();
            for (String str : hostPortSet) {
                sentinels.add(str);
            }
            pool = new JedisSentinelPool("mymaster", sentinels,
                    jedisPoolConfig);
        }else{
            throw new RuntimeException("redis.connectMode must be single or sentinel: " + connectMode);
        }

    }

    public static Jedis getResource() {
        Jedis jedis = pool.getResource();
        if (logger.isDebugEnabled()) {
            logger.debug("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e3\ufffd" + jedis);
        }
        return jedis;
    }
    
    /**
     * Switches the borrowed connection to the given database index before handing it out.
     */
    public static Jedis getResource(int db) {
    	Jedis jedis = pool.getResource();
    	jedis.select(db);
    	if (logger.isDebugEnabled()) {
    		logger.debug("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e3\ufffd" + jedis);
    	}
    	return jedis;
    }

    /**
     * A null argument is ignored, so callers can pass a variable that never received a connection.
     */
    public static void returnResource(Jedis jedis) {
        if (jedis != null) {
            pool.returnResource(jedis);
            if (logger.isDebugEnabled()) {
                logger.debug("\ufffd\u017b\ufffd\ufffd\ufffd\ufffd\u04e3\ufffd" + jedis);
            }
        }
    }

    public static void destroy() throws Exception {
        pool.destroy();
    }

    public static void main(String[] args) {
    }

    /**
     * 序列化
     * 
     * @param object
     * @return
     */
    public static byte[] serialize(Object object) {
        // Prints the trace and returns null if writing fails, for example for an object that is
        // not Serializable.
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            // 序列化
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 反序列化
     * 
     * @param bytes
     * @return
     */
    public static Object unserialize(byte[] bytes) {
        // Any failure, such as a null or corrupt byte array or an unknown class, returns null and
        // logs nothing. A null result can therefore also mean that a null object was stored.
        ByteArrayInputStream bais = null;
        try {
            // 反序列化
            bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {

        }
        return null;

    }
}
