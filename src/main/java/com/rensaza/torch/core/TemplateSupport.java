/*
 * Renders FreeMarker templates for configured function pages and writes the resulting HTML and
 * JavaScript files. A static block reads the template directory and output paths from the torch
 * resource bundle once. process renders one query or edit widget, and fixHtmlComponents renders a
 * master page. generateHtmlFile writes the page and records its relative path in
 * sys_function_config, and generateJsFile renders the master's _js template. generateJsFile throws
 * unless the function config already holds a page file path, which generateHtmlFile sets. Every
 * template gets other.separator, a ../ prefix derived from the page folder path.
 */
package com.rensaza.torch.core;

import com.rensaza.torch.dao.IBaseCommonDao;
import com.rensaza.torch.dao.TorchDaoManager;
import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.domain.query.QueryColumnConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;
import com.rensaza.torch.util.StringUtil;
import com.rensaza.torch.util.TorchUtils;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;

public class TemplateSupport {

	/**
	 * One FreeMarker configuration shared by all renders. It is assigned before the template
	 * directory is set, so if that step fails the error is only printed and cfg remains an
	 * instance without the directory.
	 */
	private static Configuration cfg;

	public final static String TEMPLATE_BASE_DIR;
	public final static String TARGET_PAGE_FILE_DIR;
	public final static String PAGE_RELATIVE_PATH;
	public final static String JS_FILE_PATH;
	static {

		cfg = null;

		// ResourceBundle.getString throws for a missing key, which fails class initialisation, so
		// all four keys must exist in the torch bundle.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("torch");

		TARGET_PAGE_FILE_DIR = resourceBundle.getString("project.filePath");

		TEMPLATE_BASE_DIR = resourceBundle.getString("template.filePath");

		PAGE_RELATIVE_PATH = resourceBundle
				.getString("page.filePath.relative");

		JS_FILE_PATH = resourceBundle.getString("js.filePath.relative");

		try {
			File templateBaseDir = new File(TEMPLATE_BASE_DIR);
			cfg = new Configuration();
			cfg.setDirectoryForTemplateLoading(templateBaseDir);
			cfg.setObjectWrapper(new DefaultObjectWrapper());

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param widgetList
	 * @param masterPath
	 * @param queryConfigList
	 * @param editConfigList
	 * @param functionBo
	 * @return
	 */
	public static String fixHtmlComponents(List<String> widgetList,
			String masterPath, List<QueryConfigBo> queryConfigList,
			List<EditConfigBo> editConfigList, FunctionConfigBo functionBo) {

		// An empty widget list or a blank master path yields an empty string instead of a page.
		if (widgetList == null || widgetList.size() < 1
				|| StringUtils.isBlank(masterPath)) {

			return "";
		}

		try {

			// html文件全路径
			String filePath = PAGE_RELATIVE_PATH + File.separator
					+ functionBo.getTreePath();

			if (StringUtils.isBlank(filePath)) {

				return "";
			}

			String separator = TemplateSupport.getSeparator(filePath);

			Map<String, String> otherMap = new HashMap<String, String>();

			otherMap.put("separator", separator);

			// The master sees widgetList, queryList, editList, fbo and other. Template names are
			// relative to TEMPLATE_BASE_DIR and read as UTF-8.
			Template freemarkerTemplate = cfg
					.getTemplate(masterPath, "utf-8");

			Map<String, Object> templateParamsMap = new HashMap<String, Object>();

			templateParamsMap.put("widgetList", widgetList);
			templateParamsMap.put("queryList", queryConfigList);
			templateParamsMap.put("editList", editConfigList);

			templateParamsMap.put("fbo", functionBo);
			templateParamsMap.put("other", otherMap);

			Writer writer = new StringWriter(20 * 1024);

			freemarkerTemplate.process(templateParamsMap, writer);

			return writer.toString();

		} catch (IOException e) {

			// Both failure types are rethrown unchecked, carrying only the original message.
			throw new RuntimeException(e.getMessage());
		} catch (TemplateException e) {

			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Renders one widget template, chosen by the config's tplPath, with the config bound as
	 * "config". Only QueryConfigBo and EditConfigBo are accepted.
	 */
	public static String process(Object configBo) {

		if (configBo == null) {
			throw new RuntimeException("ConfigBo can not be null.");
		}

		String tplPath = "";
		String id = "";
		String primarykey = "";
		String fid = "";

		if (configBo instanceof QueryConfigBo) {

			// A query config needs a name and at least one column, and every column needs a name,
			// before anything is rendered.
			validateParams((QueryConfigBo) configBo);

			tplPath = ((QueryConfigBo) configBo).getTplPath();
			id = ((QueryConfigBo) configBo).getConfigId();
			fid = ((QueryConfigBo) configBo).getFunctionId();

		} else if (configBo instanceof EditConfigBo) {

			tplPath = ((EditConfigBo) configBo).getTplPath();
			id = ((EditConfigBo) configBo).getConfigId();
			// For edit configs the primary key is rewritten on the passed object itself, so the
			// caller's config keeps the converted key after this call.
			primarykey = ((EditConfigBo) configBo).getPrimaryKey();
			((EditConfigBo) configBo).setPrimaryKey(StringUtil
					.underlineToCamel(primarykey));
			fid = ((EditConfigBo) configBo).getFunctionId();
		} else {

			throw new RuntimeException(" ConfigBo Type error. ");
		}
		// The function is looked up here, but a missing function is reported only after tplPath
		// and id pass their checks.
		FunctionConfigBo fBo = TorchUtils.getFunctionConfigBo(fid);

		/**
		 * 验证数据：不能为空验证
		 */
		if (StringUtils.isBlank(tplPath)) {

			throw new RuntimeException(
					"Freemaker template file url must be configurated.");
		}

		if (StringUtils.isBlank(id)) {
			throw new RuntimeException("id can not be null.");
		}

		if (fBo == null) {
			throw new RuntimeException(
					"Can not found function for this config.");
		}

		// html文件全路径
		String filePath = PAGE_RELATIVE_PATH + File.separator
				+ fBo.getTreePath();

		if (StringUtils.isBlank(filePath)) {

			throw new RuntimeException(
					"Can not found filePath for this config.");
		}

		try {

			Template freemarkerTemplate = cfg.getTemplate(tplPath, "utf-8");

			String separator = getSeparator(filePath);

			Map<String, String> otherMap = new HashMap<String, String>();

			otherMap.put("separator", separator);

			Map<String, Object> templateParamsMap = new HashMap<String, Object>();

			templateParamsMap.put("config", configBo);

			templateParamsMap.put("fbo", fBo);
			templateParamsMap.put("other", otherMap);

			Writer writer = new StringWriter(20 * 1024);

			freemarkerTemplate.process(templateParamsMap, writer);

			return writer.toString();

		} catch (TemplateException e) {
			throw new RuntimeException(e.getMessage());

		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}

	}

	/**
	 * 验证数据
	 * 
	 * @param configBo
	 */
	private static void validateParams(QueryConfigBo configBo) {

		if (configBo == null) {

			throw new RuntimeException("QueryConfigBo can not be null.");
		}

		if (StringUtils.isBlank(configBo.getConfigName())) {
			throw new RuntimeException("You must have a widget name.");
		}

		List<QueryColumnConfigBo> columnConfigBoList = configBo.getColumns();

		if (columnConfigBoList == null || columnConfigBoList.size() < 1) {

			throw new RuntimeException("You must have query column(s).");
		}

		for (QueryColumnConfigBo columnBo : columnConfigBoList) {

			if (StringUtils.isBlank(columnBo.getColumnName())) {

				throw new RuntimeException("All columns must have a name.");
			}
		}

	}

	/**
	 * 生成HTML文件
	 * 
	 * @param htmlString
	 *            String 完整的HTML页面内容
	 * @param configBo
	 *            FunctionConfigBo
	 */
	public static void generateHtmlFile(String htmlString,
			FunctionConfigBo configBo) {

		if (configBo == null
				|| StringUtils.isBlank(htmlString)) {

			return;
		}

		String treePath = configBo.getTreePath();

		String fileName = configBo.getPagefileName();

		String suffix = configBo.getFileSuffix();

		// docPath is the folder created for the page. With treePath sys/user, name userList,
		// suffix .html and a relative path of pages, relativeFilePath is
		// pages/sys/user/userList.html.
		String docPath = TARGET_PAGE_FILE_DIR + File.separator
				+ PAGE_RELATIVE_PATH
				+ File.separator + treePath;

		/***
		 * relativeFilePath 路径给客户保存在数据库级
		 */
		String relativeFilePath = PAGE_RELATIVE_PATH
				+ File.separator + treePath
				+ File.separator + fileName + suffix;

		// The parts are joined with a separator, as docPath is, so the file lands inside docPath
		// whether or not project.filePath ends with one.
		String targetFilePath = TARGET_PAGE_FILE_DIR + File.separator + relativeFilePath;

		// All three paths are normalised after joining, so doubled or mixed separators from the
		// joins disappear.
		docPath = TemplateSupport.cleanFileSeparator(docPath);
		relativeFilePath = TemplateSupport
				.cleanFileSeparator(relativeFilePath);
		targetFilePath = TemplateSupport
				.cleanFileSeparator(targetFilePath);

		File targetFile = new File(targetFilePath);

		File targetDocFile = new File(docPath);

		try {
			if (!targetDocFile.exists() || !targetDocFile.isDirectory()) {
				targetDocFile.mkdirs();
			}

			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}

			// FileOutputStream truncates an existing file, so a regenerated page fully replaces
			// the old one.
			Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(targetFile), "UTF-8"));
			writer.write(htmlString);

			writer.flush();
			writer.close();

			/** 写入html文件路径 */
			configBo.setPagefilePath(relativeFilePath);

			// The database row is updated only after the file is written, so a failed write leaves
			// the stored path unchanged.
			IBaseCommonDao dao = TorchDaoManager.getDao();

			dao.execute(
					"update sys_function_config t set t.pagefile_path = ? where t.function_id = ?",
					relativeFilePath, configBo.getFunctionId());

			// A cached copy of the function config gets the path too.
			TorchUtils.refreshFunctionConfigBo(configBo);

		} catch (IOException e) {
			throw new RuntimeException("Creat File fail:" + e.getMessage());
		}

		return;
	}

	/**
	 * 处理文件分割符
	 * 
	 * @param path
	 * @return
	 */
	public static String cleanFileSeparator(String path) {

		if (path == null)
			return "";

		// Both branches choose the replacement \/, which in a regex replacement is a literal
		// slash, so results use "/" on any platform: a\b//c becomes a/b/c. A null path gives an
		// empty string.
		String fileSeparator = File.separator;

		if ("/".equals(fileSeparator)) {
			fileSeparator = "\\/";
		} else if ("\\".equals(fileSeparator)) {
			fileSeparator = "\\/";
		}

		/** 将path中的"\"统一为"/"，并将连续的"/"合并为fileSeparator */
		String result = path.replaceAll("\\\\", "/");

		result = result.replaceAll("/+", fileSeparator);

		return result;
	}

	/**
	 * 生成Js文件
	 * 
	 * @param queryConfigList
	 * @param editConfigList
	 * @param functionBo
	 */
	public static void generateJsFile(
			List<QueryConfigBo> queryConfigList,
			List<EditConfigBo> editConfigList, FunctionConfigBo functionBo) {

		if (functionBo == null)
			return;

		// Requires the page file path that generateHtmlFile sets, plus a master template path.
		String filePath = functionBo.getPagefilePath();

		if (StringUtils.isBlank(filePath)) {

			throw new RuntimeException("The pagefilePath is null.");
		}

		String masterPath = functionBo.getMasterPath();

		if (StringUtils.isBlank(masterPath)) {

			throw new RuntimeException("The masterPath is null.");
		}

		// html文件全路径
		String refilePath = PAGE_RELATIVE_PATH + File.separator
				+ functionBo.getTreePath();

		if (StringUtils.isBlank(refilePath)) {

			throw new RuntimeException(
					"Can not found refilePath for this config.");
		}

		/** js模板文件路径 */
		masterPath = masterPath.replace(".ftl", "_js.ftl");

		// The JS template name comes from the master name with each ".ftl" replaced by "_js.ftl",
		// so page.ftl uses page_js.ftl.
		try {

			// Each edit config's primary key is converted in place before rendering, as process
			// does for a single widget.
			for (EditConfigBo editConfigBo : editConfigList) {

				transPrimaryKeyToCamel(editConfigBo);
			}

			Template freemarkerTemplate = cfg.getTemplate(masterPath, "utf-8");

			String separator = getSeparator(refilePath);

			Map<String, String> otherMap = new HashMap<String, String>();

			otherMap.put("separator", separator);

			Map<String, Object> templateParamsMap = new HashMap<String, Object>();

			templateParamsMap.put("queryList", queryConfigList);
			templateParamsMap.put("editList", editConfigList);

			templateParamsMap.put("fbo", functionBo);
			templateParamsMap.put("other", otherMap);

			Writer swriter = new StringWriter(20 * 1024);

			freemarkerTemplate.process(templateParamsMap, swriter);

			String ret = swriter.toString();

			// Output goes to JS_FILE_PATH under the project directory, named after the page file
			// plus Torch.js: page userList gives userListTorch.js, overwritten on each run.
			String fileName = functionBo.getPagefileName();

			// 生成的js文件名称
			fileName += "Torch.js";

			String docPath = TARGET_PAGE_FILE_DIR + File.separator
					+ JS_FILE_PATH;

			String targetFilePath = docPath
					+ File.separator + fileName;

			docPath = TemplateSupport.cleanFileSeparator(docPath);
			targetFilePath = TemplateSupport
					.cleanFileSeparator(targetFilePath);

			File targetDocFile = new File(docPath);

			if (!targetDocFile.exists() || !targetDocFile.isDirectory()) {
				targetDocFile.mkdirs();
			}

			// 生成文件

			File targetFile = new File(targetFilePath);

			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}

			Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(targetFile), "UTF-8"));
			writer.write(ret);
			writer.flush();
			writer.close();

		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());

		} catch (TemplateException e) {
			throw new RuntimeException(e.getMessage());

		}

	}

	/**
	 * 依据文件路径中"/"分隔的层级数生成返回上级目录的前缀，
	 * 如 a/b/c 返回 ../../
	 */
	public static String getSeparator(String filePath) {

		// Counts slash-separated parts only: "pages/sys/user/list" has four parts and gives
		// "../../../", and a path without any slash gives an empty string.
		String[] path = filePath.split("/");

		StringBuffer separator = new StringBuffer("");

		int s = path.length - 1;

		for (int i = 0; i < s; i++) {

			separator.append("../");
		}

		return separator.toString();
	}

	/**
	 * 将主键名转换为驼峰形式
	 * 
	 * @param editConfigBo
	 */
	public static void transPrimaryKeyToCamel(EditConfigBo editConfigBo) {

		// A null config is ignored; otherwise the key is replaced by what
		// StringUtil.underlineToCamel returns for it.
		if (editConfigBo == null)
			return;

		String primaryKey = editConfigBo.getPrimaryKey();

		editConfigBo.setPrimaryKey(StringUtil.underlineToCamel(primaryKey));

	}

}
