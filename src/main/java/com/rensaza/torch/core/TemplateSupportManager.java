/*
 * Builds a page for a function id: it loads the function config, resolves each query or edit
 * config listed in it, renders one HTML fragment per config through TemplateSupport, and merges
 * the fragments into the master page. The merged page is written to a file only when the
 * configured suffix is ".html". generateJsFile walks the same config list in the same way, but
 * only gathers the config objects and passes them to TemplateSupport for the script file. Both
 * methods throw RuntimeException as soon as the id, the function config, the config list or any
 * referenced config is missing.
 */
package com.rensaza.torch.core;

import com.rensaza.torch.domain.edit.EditConfigBo;
import com.rensaza.torch.domain.fun.FunctionConfigBo;
import com.rensaza.torch.domain.query.QueryConfigBo;
import com.rensaza.torch.util.TorchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * @Desc : 对外的 Template 任务接口
 */
public class TemplateSupportManager{

	/**
	 * Returns the merged markup, and entries are handled in list order. Fragments therefore appear
	 * in the page in the order the function config lists them.
	 */
	public static String process(String functionId){
		
		if( StringUtils.isBlank(functionId)){
			throw new RuntimeException("Paramter functionId is required.");
		}

		FunctionConfigBo fbo = TorchUtils.getFunctionConfigBo(functionId);
		if( fbo == null ){
			throw new RuntimeException(String.format("Cannot load Function Config with id : %s .", functionId));
		}
		
		List<Map<String, String>> configList = fbo.getConfigList();
		if( configList == null || configList.isEmpty() ){
			throw new RuntimeException("Function config has no Query or Edit . ");
		}
				
		String configId = "";
		String type = "";
		List<String> widgetHtmlList = new ArrayList<String>();
		String widgetHtml = "";
		List<QueryConfigBo> queryConfigList = new ArrayList<QueryConfigBo>();
		List<EditConfigBo> editConfigList = new ArrayList<EditConfigBo>();
		for( Map<String, String> config : configList ){
			configId = config.get("configId");
			type = config.get("type");
			// An entry missing either key is skipped, not rejected. An entry whose type is neither
			// "query" nor "edit" also falls through and adds nothing.
			if (StringUtils.isBlank(configId) || StringUtils.isBlank(type)) {
				continue;
			}
			if ("query".equals(type)) { //读取QueryConfig 配置文件

				QueryConfigBo queryConfigBo = TorchUtils.getQueryConfigBo(configId);
				if (queryConfigBo == null) {
					throw new RuntimeException(String.format("There is no QueryConfig with id : '%s' . ", configId));
				}
				queryConfigList.add(queryConfigBo);
				widgetHtml = TemplateSupport.process(queryConfigBo);
				// Each fragment is stored with a leading newline. The config object itself also
				// goes into queryConfigList so fixHtmlComponents receives both.
				widgetHtmlList.add("\n" + widgetHtml); //构造 Query 部分的 Html 内容

			} else if ("edit".equals(type)) { //读取 EditConfig 配置文件

				EditConfigBo eidtConfigBo = TorchUtils.getEditConfigBo(configId);
				if (eidtConfigBo == null) {
					throw new RuntimeException(String.format("There is no EditConfig with id : '%s' . ", configId));
				}
				editConfigList.add(eidtConfigBo);
				widgetHtml = TemplateSupport.process(eidtConfigBo);
				widgetHtmlList.add("\n" + widgetHtml); //构造 Edit 部分的 Html内容

			}
		}

		// Reached when every entry was skipped, for example when the only entry has type "report"
		// or a blank configId. An empty list was already rejected above.
		if( widgetHtmlList.isEmpty() ){
			throw new RuntimeException("页面为空");
		}
		String masterPath = fbo.getMasterPath();
		String fileSuffix = fbo.getFileSuffix();
		String htmlString = TemplateSupport.fixHtmlComponents(widgetHtmlList, masterPath, queryConfigList, editConfigList, fbo);
		// For any other suffix the markup is only returned and nothing is written to disk.
		if( ".html".equals(fileSuffix)){
			TemplateSupport.generateHtmlFile(htmlString,fbo);
		}
		return htmlString;
	}
	
	/**
	 * Follows the loading loop of process with the same skipping and error rules, but renders
	 * nothing. There is no empty-page check here, so a list of only skipped entries still reaches
	 * TemplateSupport.generateJsFile with two empty lists.
	 */
	public static void generateJsFile(String functionId) {
		if (StringUtils.isBlank(functionId)) {
			throw new RuntimeException("Paramter functionId is required.");
		}

		FunctionConfigBo fbo = TorchUtils.getFunctionConfigBo(functionId);
		if (fbo == null) {
			throw new RuntimeException(String.format("Cannot load Function Config with id : %s .", functionId));
		}

		List<Map<String,String>> configList = fbo.getConfigList();
		if (configList == null || configList.isEmpty()) {
			throw new RuntimeException("Function config has no Query or Edit . ");
		}

		List<QueryConfigBo> queryConfigList = new ArrayList<QueryConfigBo>();
		List<EditConfigBo> editConfigList = new ArrayList<EditConfigBo>();
		String configId = "";
		String type = "";
		for (Map<String, String> config : configList) {
			configId = config.get("configId");
			type = config.get("type");
			if (StringUtils.isBlank(configId) || StringUtils.isBlank(type)) {
				continue;
			}
			if ("query".equals(type)) { // 读取QueryConfig 配置文件

				QueryConfigBo queryConfigBo = TorchUtils.getQueryConfigBo(configId);
				if (queryConfigBo == null) {
					throw new RuntimeException(String.format("There is no QueryConfig with id : '%s' . ", configId));
				}

				queryConfigList.add(queryConfigBo);

			} else if ("edit".equals(type)) { //读取 EditConfig 配置文件

				EditConfigBo eidtConfigBo = TorchUtils.getEditConfigBo(configId);
				if (eidtConfigBo == null) {
					throw new RuntimeException(String.format("There is no EditConfig with id : '%s' . ", configId));
				}
				editConfigList.add(eidtConfigBo);

			}
		}

		TemplateSupport.generateJsFile(queryConfigList, editConfigList, fbo);
	}

}
