/*
 * Checks that function F's page is generated on the first m=ui request and reused afterwards.
 * Before each test, the generated HTML and script files are deleted, the stored page path is
 * cleared and the cached configs are flushed, so every test starts from an ungenerated page.
 */
package com.rensaza.torch.web;

import static com.rensaza.torch.web.TorchServer.column;
import static com.rensaza.torch.web.TorchServer.execute;
import static com.rensaza.torch.web.TorchServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

/** m=ui and goPage on function F, whose page is generated to /pages/demo/demo.html. */
public class PagesTest {

	private static final File PAGE = new File("src/main/webapp/pages/demo/demo.html");

	private static final File JS = new File("src/main/webapp/js/demoTorch.js");

	@Before
	public void noPageYet() throws Exception {
		TorchServer.start();
		FileUtils.deleteQuietly(PAGE);
		FileUtils.deleteQuietly(JS);
		// The path is cleared in the database before the cache is flushed; otherwise a cached
		// config could still carry the old path.
		execute("update sys_function_config set pagefile_path = null where function_id = 'F'");
		TorchServer.clearCache();
	}

	@Test
	public void theFirstUiRequestGeneratesAndServesThePage() throws Exception {
		String page = get("fid=F&m=ui");
		assertTrue(page, page.contains("<form id=\"Q_Form\""));
		assertTrue(page, page.contains("<script src=\"../../js/demoTorch.js\">"));
		assertTrue(JS.exists());
		// The served page must equal the generated file exactly.
		assertEquals(FileUtils.readFileToString(PAGE, "UTF-8"), page);
		assertEquals(Arrays.asList("/pages/demo/demo.html"),
				column("select pagefile_path from sys_function_config where function_id = 'F'"));
		// The second request finds the stored path and serves the same page.
		assertEquals(page, get("fid=F&m=ui"));
	}

	@Test
	public void goPageForwardsToTheSamePage() throws Exception {
		// goPage on transaction Q must render the same HTML as m=ui on F.
		String page = get("txnCode=Q&txnWidget=query&txnMethod=goPage");
		assertTrue(page, page.contains("<form id=\"Q_Form\""));
		assertEquals(page, get("fid=F&m=ui"));
	}
}
