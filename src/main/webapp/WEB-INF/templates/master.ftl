<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${fbo.functionName!fbo.functionId}</title>
</head>
<body>
<h1>${fbo.functionName!fbo.functionId}</h1>
<#list widgetList as widget>
${widget}
</#list>
<script src="${other.separator}js/${fbo.pagefileName}Torch.js"></script>
</body>
</html>
