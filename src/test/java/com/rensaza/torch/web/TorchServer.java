/*
 * Starts Jetty once per JVM on a free port with src/main/webapp, backed by a named in-memory H2
 * database. The tests reach the same database directly through DB_URL. start is synchronized and
 * guarded by base, so only the first call builds the server; later calls just reload the rows. get
 * builds its URL from base, so start must run first. The other helpers open their own JDBC
 * connections or a Redis resource for each call.
 */
package com.rensaza.torch.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.h2.tools.RunScript;

import com.rensaza.torch.db.cache.RedisManager;

import redis.clients.jedis.Jedis;

/**
 * The app as jetty:run starts it: src/main/webapp's web.xml with stubs/jetty-env.xml and
 * jetty/mariadb.xml, on an in-memory database loaded with src/test/resources/demo.sql and
 * more-functions.sql, and without the configs that earlier runs left in the Redis cache.
 */
public class TorchServer {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, since every helper
	 * opens and closes its own.
	 */
	static final String DB_URL = "jdbc:h2:mem:torchtest;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/**
	 * Stays null until the first start completes and is set last, so a start that fails part-way
	 * is retried by the next call.
	 */
	private static String base;

	/**
	 * Kept so that inApp can borrow the webapp's class loader.
	 */
	private static WebAppContext webApp;

	public static synchronized String start() throws Exception {
		if (base == null) {
			// Set before the server starts, so the webapp sees it during startup.
			System.setProperty("torch.h2.url", DB_URL);
			// Port 0 lets the OS pick a free port, which is read back from the connector once the
			// server is running.
			Server server = new Server(0);
			webApp = new WebAppContext("src/main/webapp", "/");
			// The webapp loads classes from the test classpath before its own.
			webApp.setParentLoaderPriority(true);
			EnvConfiguration env = new EnvConfiguration();
			env.setJettyEnvXml(new File("stubs/jetty-env.xml").toURI().toURL());
			webApp.setConfigurations(new Configuration[] { new WebInfConfiguration(),
					new WebXmlConfiguration(), env, new PlusConfiguration() });
			new XmlConfiguration(new File("jetty/mariadb.xml").toURI().toURL()).configure(webApp);
			server.setHandler(webApp);
			// The scripts run after startup and write to the same named database. demo.sql runs
			// before more-functions.sql.
			server.start();
			runScript("demo.sql");
			runScript("more-functions.sql");
			// Flushes configs that earlier runs left in Redis, so the freshly loaded tables are
			// read instead.
			clearCache();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		// Runs on every call, so each test starts from the same rows.
		runScript("demo-rows.sql");
		return base;
	}

	/** Runs the call as the app's own code runs: with the app's JNDI names. */
	static <T> T inApp(Callable<T> call) throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// Swaps in the webapp's loader for the call; the finally block restores the previous
		// loader even if the call throws.
		thread.setContextClassLoader(webApp.getClassLoader());
		try {
			return call.call();
		} finally {
			thread.setContextClassLoader(loader);
		}
	}

	static void runScript(String name) throws SQLException {
		// The last argument is continueOnError; as false, the first failing statement stops the
		// script and throws.
		RunScript.execute(DB_URL, "sa", "", "src/test/resources/" + name, StandardCharsets.UTF_8, false);
	}

	/** Removes the cached configs: FCB_<fid>, <id>sysQueryConfig and <id>sysEditConfig. */
	static void clearCache() {
		Jedis jedis = RedisManager.getResource();
		// KEYS matches across the whole keyspace, and each match is deleted one by one.
		for (String pattern : new String[] { "FCB_*", "*sysQueryConfig", "*sysEditConfig" }) {
			for (String key : jedis.keys(pattern)) {
				jedis.del(key);
			}
		}
		RedisManager.returnResource(jedis);
	}

	static void execute(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection(DB_URL, "sa", "")) {
			conn.createStatement().executeUpdate(sql);
		}
	}

	/** The ids of the rows. */
	static List<Object> ids(List<Map<String, Object>> rows) {
		List<Object> ret = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			// A row without an id adds null, which keeps the list aligned with the rows.
			ret.add(row.get("id"));
		}
		return ret;
	}

	/** The first column of every row. */
	static List<String> column(String sql) throws SQLException {
		List<String> ret = new ArrayList<String>();
		try (Connection conn = DriverManager.getConnection(DB_URL, "sa", "");
				ResultSet rs = conn.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				// getString turns each value into text; SQL NULL stays null.
				ret.add(rs.getString(1));
			}
		}
		return ret;
	}

	/** The answer's body, whatever its status. */
	static String get(String query, String... cookie) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/torch?" + query).openConnection();
		// Only the first cookie string is sent.
		if (cookie.length > 0) {
			conn.setRequestProperty("Cookie", cookie[0]);
		}
		// Statuses of 400 and above are read from the error stream, so error answers still return
		// their body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		// The bytes are collected whole before decoding as UTF-8, so a multi-byte character split
		// across reads stays intact.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
