/*
 * One page of query rows together with the total match count. After construction only the row list
 * can be replaced; the total, page number and page size stay fixed.
 */
package com.rensaza.torch.db.result;

import java.util.List;

/**
 * 一页查询结果：数据、总记录数、当前页号(从1开始)及每页行数
 */
@SuppressWarnings("rawtypes")
public class PageBo {

	private List result;

	/**
	 * The total counts matches across all pages; DaoTest's page 2 of 3 rows over 4 matches holds
	 * one row and a total of 4.
	 */
	private long total;

	private int pageIndex;

	private int pageRows;

	public PageBo(List result, long total, int pageIndex, int pageRows) {
		this.result = result;
		this.total = total;
		this.pageIndex = pageIndex;
		this.pageRows = pageRows;
	}

	public List getResult() {
		return result;
	}

	public void setResult(List result) {
		this.result = result;
	}

	public long getTotal() {
		return total;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageRows() {
		return pageRows;
	}
}
