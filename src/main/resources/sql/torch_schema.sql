-- Torch config schema (Oracle). Columns are the underscore names of the config Bo properties.

-- A function (page): FunctionConfigBo
create table sys_function_config (
  function_id       varchar2(32) not null primary key,
  tree_id           varchar2(32),
  function_name     varchar2(200),
  function_desc     varchar2(400),
  tree_path         varchar2(500),
  master_path       varchar2(200),
  pagefile_path     varchar2(500),
  pagefile_name     varchar2(200),
  file_suffix       varchar2(10)
);

-- A query widget of a function: QueryConfigBo (query_for_page: 1 or true pages the result)
create table sys_query_config (
  config_id         varchar2(32) not null primary key,
  function_id       varchar2(32) not null,
  config_index      varchar2(10),
  config_title      varchar2(200),
  config_name       varchar2(200),
  config_desc       varchar2(400),
  config_sql        varchar2(4000),
  tpl_path          varchar2(200),
  adapter_type      varchar2(100),
  query_for_page    varchar2(10),
  data_source       varchar2(100)
);

-- A condition of a query widget: QueryConditionConfigBo
create table sys_query_condition_config (
  condition_id          varchar2(32) not null primary key,
  config_id             varchar2(32) not null,
  condition_index       varchar2(10),
  condition_title       varchar2(200),
  condition_name        varchar2(200),
  condition_dict        varchar2(100),
  condition_field_type  varchar2(100),
  condition_width       varchar2(10),
  condition_field       varchar2(200),
  condition_op          varchar2(20),
  condition_tips        varchar2(400),
  condition_rule        varchar2(400),
  condition_value_from  varchar2(200)
);

-- A result column of a query widget: QueryColumnConfigBo
create table sys_query_column_config (
  config_id         varchar2(32) not null,
  column_index      varchar2(10),
  column_name       varchar2(200) not null,
  column_field      varchar2(200),
  column_format     varchar2(200),
  primary key (config_id, column_name)
);

-- An edit widget of a function: EditConfigBo (edit_type: insert, update or delete)
create table sys_edit_config (
  config_id                  varchar2(32) not null primary key,
  function_id                varchar2(32) not null,
  config_index               varchar2(10),
  config_title               varchar2(200),
  config_name                varchar2(200),
  config_desc                varchar2(400),
  config_sql                 varchar2(4000),
  tpl_path                   varchar2(200),
  adapter_type               varchar2(100),
  edit_type                  varchar2(10),
  primary_key                varchar2(100),
  primary_key_generate_mode  varchar2(100),
  table_name                 varchar2(100),
  data_source                varchar2(100)
);

-- A column of an edit widget: EditColumnConfig
create table sys_edit_column_config (
  config_id          varchar2(32) not null,
  column_index       varchar2(10),
  column_name        varchar2(200) not null,
  column_field       varchar2(200),
  column_format      varchar2(200),
  column_generate    varchar2(100),
  column_editable    varchar2(10),
  column_tips        varchar2(400),
  column_rule        varchar2(400),
  column_value_from  varchar2(200),
  primary key (config_id, column_name)
);
