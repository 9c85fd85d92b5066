/*
 * Picks a TorchManager for a request from its txnWidget and txnCode parameters. Both must be
 * non-blank. The widget decides whether txnCode is looked up as a query or an edit configuration,
 * and that configuration's adapter type decides which manager is returned.
 */
package com.rensaza.torch.adapter.impl;

import com.rensaza.torch.adapter.ServiceFactory;
import com.rensaza.torch.adapter.jazz.JazzManager;
import com.rensaza.torch.config.TorchConstant;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;
import com.rensaza.torch.util.TorchUtils;
import com.rensaza.torch.web.TorchManager;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public class ITorchServiceFactory extends ServiceFactory {

	/**
	 * The private constructor leaves the static getInstance as the only way to use this class.
	 */
	private ITorchServiceFactory() {
	}
	
	public static TorchManager getInstance(HttpServletRequest request) {
		String twidget = request.getParameter(TorchConstant.TWIDGET);
		String tid = request.getParameter(TorchConstant.TID);
		String adapterType = "";
		if (StringUtils.isBlank(twidget)) {
			throw new RuntimeException(" Parameter \""
					+ TorchConstant.TWIDGET + "\"can not be empty. ");
		}
		if (StringUtils.isBlank(tid)) {
			throw new RuntimeException(" Parameter\""
					+ TorchConstant.TID + "\"can not be empty. ");
		}
		if ("query".equals(twidget)) {
			QueryConfigBo queryConfigBo = TorchUtils.getQueryConfigBo(tid);
			adapterType = queryConfigBo.getAdapterType();
		} else if ("update".equals(twidget) || "insert".equals(twidget)
				|| "delete".equals(twidget)) {
			EditConfigBo tableConfigBo = TorchUtils.getEditConfigBo(tid);
			adapterType = tableConfigBo.getAdapterType();
		} else {
			throw new RuntimeException(" Do not support of this operation\" " + twidget + "\"");
		}

		// Only the jazz adapter type yields a manager; every other value, blank included, returns
		// null, so callers must check the result.
		if ("jazz".equals(adapterType)) {
			return new JazzManager();
		} else if ("bjaic".equals(adapterType)) {
			// bjaic has no manager; falls through to null
		}
		return null;
	}
}
