// The widgets of function ${fbo.functionId}: each sends its form as form.field parameters
<#-- a row's key for a column's field, by the rule of StringUtil.underlineToCamel that ListMapHandler uses -->
<#function rowKey field><#if !field?contains('_') && field != field?upper_case><#return field></#if><#local key = ''>
<#list field?trim?lower_case?split('_') as part><#if part?has_content><#local key = key + key?has_content?then(part?cap_first, part)></#if></#list><#return key></#function>
var torchWidgets = {
<#list queryList as query>
  '${query.configId}': {form: '${query.configName}_Form', columns: [<#list query.columns as column>'${rowKey(column.columnField)}'<#sep>, </#sep></#list>]},
</#list>
<#list editList as edit>
  '${edit.configId}': {form: '${edit.configName}_Form', key: '${edit.primaryKey!}'},
</#list>
  '': {}
};

function torchSend(wid) {
  var widget = torchWidgets[wid], form = document.getElementById(widget.form), params = [];
  for (var i = 0; i < form.elements.length; i++) {
    var field = form.elements[i];
    if (!field.name) continue;
    params.push(encodeURIComponent(widget.form + '.' + field.name) + '=' + encodeURIComponent(field.value));
    // the key also goes as the hidden parameter that update and delete read
    if (field.name === widget.key) params.push(encodeURIComponent(field.name) + '=' + encodeURIComponent(field.value));
  }
  var xhr = new XMLHttpRequest();
  xhr.open('GET', '${other.separator}torch?fid=${fbo.functionId}&m=data&wid=' + encodeURIComponent(wid) + '&' + params.join('&'));
  xhr.onload = function () {
    var answer = JSON.parse(xhr.responseText);
    if (!widget.columns) {
      document.getElementById(wid + '_Answer').textContent = JSON.stringify(answer);
      return;
    }
    var body = document.getElementById(wid + '_Rows');
    body.innerHTML = '';
    var rows = answer[wid] ? answer[wid].result : [];
    for (var r = 0; r < rows.length; r++) {
      var tr = body.insertRow();
      for (var c = 0; c < widget.columns.length; c++) tr.insertCell().textContent = rows[r][widget.columns[c]];
    }
  };
  xhr.send();
}
