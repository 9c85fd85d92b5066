<div id="${config.configId}">
  <h2>${config.configTitle!config.configName}</h2>
  <form id="${config.configName}_Form" onsubmit="torchSend('${config.configId}'); return false;">
<#list config.conditions![] as condition>
    <label>${condition.conditionTitle!condition.conditionName} <input name="${condition.conditionName}"></label>
</#list>
    <button type="submit">Query</button>
  </form>
  <table border="1">
    <thead><tr><#list config.columns as column><th>${column.columnName}</th></#list></tr></thead>
    <tbody id="${config.configId}_Rows"></tbody>
  </table>
</div>
