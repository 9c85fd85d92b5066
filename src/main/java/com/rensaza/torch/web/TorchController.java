/*
 * Serves an HTTP request for a configured function either as data or as a forward to its generated
 * HTML page, chosen by the "m" parameter. service stores the request, response, a DAO and the
 * TorchRequest in ThreadLocalManager, dispatches, and clears that store in finally. The data path
 * hands the "fid" id and the parameters to the inherited process method and passes the result map
 * to the subclass's renderResult. The ui path regenerates a missing page or script before
 * forwarding to the page. Subclasses decide how parameters are read and how results are written.
 */
package com.rensaza.torch.web;

import com.rensaza.torch.core.DataSupportManger;
import com.rensaza.torch.core.TemplateSupport;
import com.rensaza.torch.core.TemplateSupportManager;
import com.rensaza.torch.dao.TorchDaoManager;
import com.rensaza.torch.domain.TorchRequest;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.util.ThreadLocalManager;
import com.rensaza.torch.util.TorchUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public abstract class TorchController extends DataSupportManger {

	public void service(HttpServletRequest request,
			HttpServletResponse response, TorchRequest params) {

		try {
			ThreadLocalManager.add("http_request", request);
			ThreadLocalManager.add("http_response", response);
			ThreadLocalManager.add("torch_dao_cache", TorchDaoManager.getDao());
			// A caller may pass null; a fresh TorchRequest is then created and filled by
			// parseInputParams.
			if (params == null)
				params = new TorchRequest();

			parseInputParams(request, params);

			// 注意: 1.不同的实现注入的params类型不同; 2.是否要保证param对象是线程安全的;
			ThreadLocalManager.add("torch_request", params);

			String method = request.getParameter("m");

			// Blank means null, empty or whitespace only, so a request without "m" is treated as a
			// data request.
			if (StringUtils.isBlank(method)) {
				method = "data";
			}

			if (!methodSet.contains(method)) {
				throw new RuntimeException(
						"The value of parameter m MUST be 'data' or 'ui'.");
			}

			if ("ui".equals(method)) {

				ui(request, response, params);
				
			} else {
				
				// "updateSql" passes the methodSet check but is neither "ui" nor "data", so such a
				// request ends here with nothing processed or rendered.
				if(!"data".equals(method)){
					return;
				}
				
				data(request, response, params);
			}

		} catch (Throwable e) {
			// Wraps checked and unchecked failures alike, keeping the original message and cause.
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			// Runs on normal completion, on the early return and on failure alike.
			ThreadLocalManager.clear();
		}
	}

	protected String getFunctionId(HttpServletRequest request) {

		String functionId = request.getParameter("fid");

		if (StringUtils.isBlank(functionId)) {
			throw new RuntimeException("Parameter fid is required.");
		}

		return functionId;
	}

	protected FunctionConfigBo getFunctionBo(HttpServletRequest request) {

		String functionId = getFunctionId(request);

		FunctionConfigBo fbo = TorchUtils.getFunctionConfigBo(functionId);

		if (fbo == null) {
			throw new RuntimeException(String.format(
					"Cannot load Function Config with id : %s .", functionId));
		}

		return fbo;
	}

	private void data(final HttpServletRequest request,
			final HttpServletResponse response, final TorchRequest params) {

		String functionId = getFunctionId(request);

		if (params == null) {
			throw new RuntimeException("req params can not be null.");
		}

		Map<String, Object> result = super.process(functionId, params);

		renderResult(request, response, result);
	}

	/**
	 * <p>
	 * 将请求参数注入到TorchRequest的实现.
	 * </p>
	 * 
	 * @param params
	 */
	protected abstract void parseInputParams(HttpServletRequest request,
			TorchRequest params);

	/**
	 * <p>
	 * DATA请求处理结果的返回方式.
	 * </p>
	 * 
	 * @param result
	 */
	protected abstract void renderResult(final HttpServletRequest request,
			final HttpServletResponse response, final Map<String, Object> result);

	/**
	 * <p>
	 * 生成缺失的页面文件和关联的js文件, 然后转发到页面.
	 * </p>
	 * 
	 * @param request
	 * @param response
	 * @param params
	 */
	public void ui(final HttpServletRequest request,
			final HttpServletResponse response, final TorchRequest params) {

		String functionId = getFunctionId(request);

		FunctionConfigBo fbo = TorchUtils.getFunctionConfigBo(functionId);

		if (fbo == null) {
			throw new RuntimeException(String.format(
					"Cannot load Function Config with id : %s .", functionId));
		}

		String fileSuffix = fbo.getFileSuffix();

		if (".html".equals(fileSuffix)) {

			String pagefilePath = fbo.getPagefilePath();

			// 页面文件不存在的话,重新生成之, 再读取生成时保存的页面路径
			if (StringUtils.isBlank(pagefilePath)) {
				TemplateSupportManager.process(functionId);
				pagefilePath = TorchUtils.getFunctionConfigBo(functionId).getPagefilePath();
			}

			// The directory and page path are joined with a separator, as the page was written.
			String absolutePath = String.format("%s%s%s",
					TemplateSupport.TARGET_PAGE_FILE_DIR, File.separator, pagefilePath);

			File pageFile = new File(absolutePath);

			// A recorded path whose file no longer exists also triggers regeneration.
			if (!pageFile.exists()) {
				TemplateSupportManager.process(functionId);
			}

			String fileName = fbo.getPagefileName();

			// For example, a page file name "order" gives the script name "orderTorch.js".
			fileName = fileName + "Torch.js";

			// 单独来更新关联的js代码

			// 路径: TARGET_PAGE_FILE_DIR/JS_FILE_PATH/fileName
			String jsFilePath = TemplateSupport.TARGET_PAGE_FILE_DIR
					+ File.separator+TemplateSupport.JS_FILE_PATH+File.separator+fileName;

			jsFilePath = TemplateSupport.cleanFileSeparator(jsFilePath);

			File jsFile = new File(jsFilePath);

			if (!jsFile.exists()) {
				TemplateSupportManager.generateJsFile(functionId);
			}

			try {
				// If the response is already committed, no forward happens and the method returns
				// without error.
				if (!response.isCommitted()) {
					// Forwards to the relative page path, not to absolutePath, which is used only
					// for the existence check.
					request.getRequestDispatcher(pagefilePath).forward(request,
							response);
				}
			} catch (ServletException e) {
				// Forward failures are rethrown, so the answer is an error.
				throw new RuntimeException(e.getMessage(), e);
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		} else {
			// Any suffix other than ".html", including null, ends here.
			throw new RuntimeException(String.format(
					"fileSuffix of function(id:%s) must be '.html'.",
					functionId));
		}
	}

	/**
	 * 参数m允许的取值.
	 */
	protected static Set<String> methodSet = new HashSet<String>(Arrays.asList(
			"ui", "data", "updateSql"));

}
