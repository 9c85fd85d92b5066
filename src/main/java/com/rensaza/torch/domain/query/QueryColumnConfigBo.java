/*
 * Result-column bean that adds nothing to the shared column configuration.
 */
package com.rensaza.torch.domain.query;

import com.rensaza.torch.domain.ColumnConfigDomain;

/**
 * 结果集列配置类
 * 
 */
public class QueryColumnConfigBo extends ColumnConfigDomain {
	private static final long serialVersionUID = -3223282888567726312L;
}
