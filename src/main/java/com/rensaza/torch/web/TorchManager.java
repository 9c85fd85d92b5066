/*
 * Routes a request to one of the abstract handlers that subclasses implement, chosen from the
 * "txnWidget" and "txnMethod" parameters. goMethod requires both parameters and accepts only the
 * four widget names query, update, insert and delete. It sends any goPage method to goPage, and
 * otherwise lets the widget name pick doQuery, doInsert, doUpdate or doDelete.
 */
package com.rensaza.torch.web;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public abstract class TorchManager {
	
	/**
	 * Matching against these names is case-sensitive, so "Query" is rejected as a widget.
	 */
	public static final String METHOD_GOPAGE = "goPage";
	public static final String METHOD_QUERY = "query";
	public static final String METHOD_INSERT = "insert";
	public static final String METHOD_UPDATE = "update";
	public static final String METHOD_DELETE = "delete";
	
	public static enum Method_Type {
		
		METHOD_GOPAGE,
		
		METHOD_QUERY,
		
		METHOD_INSERT,
		
		METHOD_UPDATE,
		
		METHOD_DELETE
	}
	
	public void goMethod(HttpServletRequest request, HttpServletResponse response){
		
		String twidget = request.getParameter("txnWidget");
		
		String tmethod = request.getParameter("txnMethod");
		
		// Blank covers missing, empty and whitespace-only values.
		if(StringUtils.isBlank(twidget) || StringUtils.isBlank(tmethod)){
			throw new RuntimeException(" twidget or tmethod can not be null. ");
		}
		
		// "goPage" is not an accepted widget; for txnWidget=update with txnMethod=goPage the check
		// passes and goPage runs.
		if(!Arrays.asList(METHOD_QUERY, METHOD_UPDATE, METHOD_INSERT, METHOD_DELETE).contains(twidget)){
			throw new RuntimeException(" Please check your widget name. ");
		}
		
		// goPage wins whatever the widget. Otherwise the widget, not the method, picks the
		// handler.
		if(tmethod.equals(METHOD_GOPAGE)){
			goPage(request, response);
		}else if(twidget.equals(METHOD_QUERY)){
			doQuery(request, response);
		}else if(twidget.equals(METHOD_INSERT)){
			
			doInsert(request, response);
		}else if(twidget.equals(METHOD_UPDATE)){
			
			doUpdate(request, response);
		}else if(twidget.equals(METHOD_DELETE)){
			
			doDelete(request, response);
		}else{
			doQuery(request, response);
		}
	}
	
	public abstract void bulidUi(HttpServletRequest request, HttpServletResponse response);
	
	public abstract void goPage(HttpServletRequest request, HttpServletResponse response);
	
	public abstract void doQuery(HttpServletRequest request, HttpServletResponse response);
	
	public abstract void doInsert(HttpServletRequest request, HttpServletResponse response);
	
	public abstract void doUpdate(HttpServletRequest request, HttpServletResponse response);
	
	public abstract void doDelete(HttpServletRequest request, HttpServletResponse response);
	


}
