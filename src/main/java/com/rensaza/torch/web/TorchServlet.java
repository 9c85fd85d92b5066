/*
 * Servlet entry point that reads parameters as UTF-8. Requests without a TWIDGET parameter go to
 * the nested Controller; all others go to the TorchManager that ITorchServiceFactory chooses. A
 * missing manager is answered with a 400 JSON error. Any RuntimeException is logged and answered
 * as a 500 with {"error": message}, unless the response is already committed. Controller builds a
 * TorchRequest from parameters, dotted form fields, session attributes, cookies and paging values,
 * and writes the result map as JSON.
 */
package com.rensaza.torch.web;

import com.rensaza.torch.adapter.impl.ITorchServiceFactory;
import com.rensaza.torch.config.TorchConstant;
import com.rensaza.torch.domain.TorchRequest;
import com.rensaza.torch.util.JSON;
import com.rensaza.torch.util.ParameterUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Torch的入口：txnWidget 请求交给 ITorchServiceFactory 的 TorchManager，其余交给 TorchController
 */
public class TorchServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(TorchServlet.class);

	/**
	 * A single Controller per servlet instance serves every request, so it must not keep
	 * per-request state.
	 */
	private final TorchController controller = new Controller();

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		// This has to run before any getParameter call, because the request encoding only applies
		// to parameters not yet parsed.
		request.setCharacterEncoding("UTF-8");
		try {
			if (request.getParameter(TorchConstant.TWIDGET) == null) {
				controller.service(request, response, null);
				return;
			}
			TorchManager manager = ITorchServiceFactory.getInstance(request);
			if (manager == null) {
				writeError(response, HttpServletResponse.SC_BAD_REQUEST,
						"No TorchManager for the adapter type of this config.");
				return;
			}
			manager.goMethod(request, response);
		} catch (RuntimeException e) {
			logger.error(e.getMessage(), e);
			writeError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
		}
	}

	private static void writeError(HttpServletResponse response, int status, String message)
			throws IOException {
		// Once committed, the status and headers can no longer change and reset would throw
		// IllegalStateException, so the error is only logged.
		if (response.isCommitted()) {
			return;
		}
		// Resetting discards any partial output and headers, so the JSON error is the only body.
		response.reset();
		response.setStatus(status);
		write(response, Collections.singletonMap("error", message));
	}

	private static void write(HttpServletResponse response, Object result) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("application/json");
		response.getWriter().write(JSON.toJSON(result));
	}

	/**
	 * 从HttpServletRequest取参数，以JSON返回结果
	 */
	static class Controller extends TorchController {

		@Override
		protected void parseInputParams(HttpServletRequest request, TorchRequest params) {
			Map<String, String> requestParams = ParameterUtils.getRequestParamsMap(request);
			params.addParameters(requestParams);
			// 参数 form.field 同时放入表单 form
			Map<String, Map<String, String>> forms = new HashMap<String, Map<String, String>>();
			for (Map.Entry<String, String> entry : requestParams.entrySet()) {
				// The key is split at its first dot; "Q_Form.city=Paris" puts city=Paris in form
				// Q_Form, and "a.b.c" gives form a with field b.c. The full key also stays among
				// the plain parameters.
				int dot = entry.getKey().indexOf('.');
				// Requiring dot > 0 means a key starting with a dot is not treated as a form
				// field.
				if (dot > 0) {
					String formName = entry.getKey().substring(0, dot);
					if (!forms.containsKey(formName)) {
						forms.put(formName, new HashMap<String, String>());
					}
					forms.get(formName).put(entry.getKey().substring(dot + 1), entry.getValue());
				}
			}
			for (Map.Entry<String, Map<String, String>> form : forms.entrySet()) {
				params.addForm(form.getKey(), form.getValue());
			}
			// Passing false reads an existing session without creating one for requests that have
			// none.
			HttpSession session = request.getSession(false);
			if (session != null) {
				for (String name : Collections.list(session.getAttributeNames())) {
					params.addSession(name, session.getAttribute(name));
				}
			}
			// getCookies returns null when the request has no cookies, hence the check.
			if (request.getCookies() != null) {
				for (Cookie cookie : request.getCookies()) {
					params.addCookie(cookie.getName(), cookie.getValue());
				}
			}
			// Only pageNo and pageSize are copied, and only when present, so a request with
			// neither yields an empty map.
			Map<String, String> pagination = new HashMap<String, String>();
			for (String name : new String[] { "pageNo", "pageSize" }) {
				if (requestParams.get(name) != null) {
					pagination.put(name, requestParams.get(name));
				}
			}
			params.setPaginationParams(pagination);
		}

		@Override
		protected void renderResult(HttpServletRequest request, HttpServletResponse response,
				Map<String, Object> result) {
			try {
				write(response, result);
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}

		@Override
		protected void checkData(Object queryConfigBo, Map<String, String> data, Object retData,
				String... stages) {
		}
	}
}
