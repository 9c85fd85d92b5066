<div id="${config.configId}">
  <h2>${config.configTitle!config.configName}</h2>
  <form id="${config.configName}_Form" onsubmit="torchSend('${config.configId}'); return false;">
<#if config.editType != "insert" && (config.columns![])?filter(c -> c.columnName == config.primaryKey)?size == 0>
    <label>${config.primaryKey} <input name="${config.primaryKey}"></label>
</#if>
<#list config.columns![] as column>
    <label>${column.columnName} <input name="${column.columnName}"></label>
</#list>
    <button type="submit">${config.editType}</button>
  </form>
  <pre id="${config.configId}_Answer"></pre>
</div>
