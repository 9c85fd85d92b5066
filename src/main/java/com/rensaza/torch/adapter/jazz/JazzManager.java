/*
 * Serves a configured function's page and data operations over HTTP, looking up a query or edit
 * configuration by the request's transaction code (the TorchConstant.TID parameter). bulidUi and
 * goPage pick that configuration through getConfig, which switches on the TWIDGET parameter.
 * bulidUi renders the HTML and JS through build on every call and writes the HTML. goPage forwards
 * to the stored page file, rebuilding it first when its path is blank or the file is gone. The
 * four data methods pass the request parameter map to DataSupport and write the result as UTF-8
 * JSON, turning servlet and I/O exceptions into RuntimeException.
 */
package com.rensaza.torch.adapter.jazz;

import com.rensaza.torch.config.TorchConstant;
import com.rensaza.torch.core.DataSupport;
import com.rensaza.torch.core.TemplateSupport;
import com.rensaza.torch.core.TemplateSupportManager;
import com.rensaza.torch.domain.ConfigBaseDomain;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.util.JSON;
import com.rensaza.torch.util.ParameterUtils;
import com.rensaza.torch.util.TorchUtils;
import com.rensaza.torch.web.TorchManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * jazz 适配：按 txnCode 指定的配置处理交易请求，以请求参数为输入，返回JSON
 */
public class JazzManager extends TorchManager {

	@Override
	public void bulidUi(HttpServletRequest request, HttpServletResponse response) {
		// Every call rebuilds the page, so the JS file is also rewritten each time the UI is
		// requested.
		write(response, "text/html", build(getConfig(request).getFunctionId()));
	}

	@Override
	public void goPage(HttpServletRequest request, HttpServletResponse response) {
		String functionId = getConfig(request).getFunctionId();
		FunctionConfigBo fbo = TorchUtils.getFunctionConfigBo(functionId);
		String pagefilePath = fbo.getPagefilePath();
		// The page is rebuilt when no path is recorded or the recorded file no longer exists under
		// TARGET_PAGE_FILE_DIR.
		if (StringUtils.isBlank(pagefilePath)
				|| !new File(TemplateSupport.TARGET_PAGE_FILE_DIR + File.separator
						+ pagefilePath).exists()) {
			build(functionId);
			// The function config is read again so the path recorded by build is used rather than
			// the stale blank or missing one.
			pagefilePath = TorchUtils.getFunctionConfigBo(functionId).getPagefilePath();
		}
		// Copying the prepared Torch parameters into request attributes lets the forwarded page
		// read them.
		for (Map.Entry<String, String> entry : ParameterUtils.prepareTorchParameter(request).entrySet()) {
			request.setAttribute(entry.getKey(), entry.getValue());
		}
		try {
			request.getRequestDispatcher(pagefilePath).forward(request, response);
		} catch (ServletException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public void doQuery(HttpServletRequest request, HttpServletResponse response) {
		writeJSON(response, DataSupport.query(TorchUtils.getQueryConfigBo(getTxnCode(request)),
				ParameterUtils.getRequestParamsMap(request)));
	}

	@Override
	public void doInsert(HttpServletRequest request, HttpServletResponse response) {
		writeJSON(response, DataSupport.insert(getEditConfig(request),
				ParameterUtils.getRequestParamsMap(request)));
	}

	@Override
	public void doUpdate(HttpServletRequest request, HttpServletResponse response) {
		// The update runs before updateQuery, so the JSON answer reflects the row as it is after
		// the change.
		EditConfigBo editConfigBo = getEditConfig(request);
		Map<String, String> inputParams = ParameterUtils.getRequestParamsMap(request);
		DataSupport.update(editConfigBo, inputParams);
		writeJSON(response, DataSupport.updateQuery(editConfigBo, inputParams));
	}

	@Override
	public void doDelete(HttpServletRequest request, HttpServletResponse response) {
		DataSupport.delete(getEditConfig(request), ParameterUtils.getRequestParamsMap(request));
		// Delete answers with the literal ok, which Jackson serialises as the JSON string "ok".
		writeJSON(response, "ok");
	}

	/**
	 * 生成功能的页面及js文件，返回页面内容
	 */
	private String build(String functionId) {
		// The HTML is produced before the JS file is generated, and only the HTML is returned to
		// the caller.
		String html = TemplateSupportManager.process(functionId);
		TemplateSupportManager.generateJsFile(functionId);
		return html;
	}

	private String getTxnCode(HttpServletRequest request) {
		return ParameterUtils.getRequestParam(request, TorchConstant.TID, true);
	}

	private EditConfigBo getEditConfig(HttpServletRequest request) {
		String txnCode = getTxnCode(request);
		EditConfigBo editConfigBo = TorchUtils.getEditConfigBo(txnCode);
		// A transaction code with no edit configuration fails with a message naming that code
		// rather than passing null on to DataSupport.
		if (editConfigBo == null) {
			throw new RuntimeException(String.format(
					"There is no EditConfig with id : '%s' . ", txnCode));
		}
		return editConfigBo;
	}

	/**
	 * 查询组件或编辑组件的配置，由 txnWidget 决定
	 */
	private ConfigBaseDomain getConfig(HttpServletRequest request) {
		// Only a TWIDGET value equal to METHOD_QUERY selects the query configuration; any other
		// value, including none, goes to the edit lookup, which throws when nothing matches.
		if (METHOD_QUERY.equals(request.getParameter(TorchConstant.TWIDGET))) {
			return TorchUtils.getQueryConfigBo(getTxnCode(request));
		}
		return getEditConfig(request);
	}

	private void writeJSON(HttpServletResponse response, Object ret) {
		write(response, "application/json", JSON.toJSON(ret));
	}

	private void write(HttpServletResponse response, String contentType, String text) {
		// The encoding is set before getWriter, because the servlet API ignores a character
		// encoding set after the writer has been obtained.
		response.setCharacterEncoding("UTF-8");
		response.setContentType(contentType);
		try {
			response.getWriter().write(text);
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
