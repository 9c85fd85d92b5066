-- Function G: a query whose city comes from the cookie "town" and whose noage condition is "is null"
insert into sys_function_config (function_id, function_name, tree_path, master_path, pagefile_name, file_suffix)
  values ('G', 'Cookies', 'g', 'master.ftl', 'g', '.html');
insert into sys_query_config (config_id, function_id, config_index, config_name, config_sql, tpl_path, query_for_page)
  values ('C', 'G', '1', 'C', 'select id from t_demo where {city = ?} and {age is null} order by id', 'query.ftl', '0');
insert into sys_query_condition_config (condition_id, config_id, condition_index, condition_name, condition_field, condition_op, condition_value_from)
  values ('C1', 'C', '1', 'town', 'city', '=', 'Cookie.town');
insert into sys_query_condition_config (condition_id, config_id, condition_index, condition_name, condition_field, condition_op)
  values ('C2', 'C', '2', 'noage', 'age', 'is null');
insert into sys_query_column_config (config_id, column_index, column_name, column_field) values ('C', '1', 'id', 'id');
-- Function M: a paged query on the mysql data source (MariaDB's table t_person)
insert into sys_function_config (function_id, function_name, tree_path, master_path, pagefile_name, file_suffix)
  values ('M', 'People', 'm', 'master.ftl', 'm', '.html');
insert into sys_query_config (config_id, function_id, config_index, config_name, config_sql, tpl_path, query_for_page, data_source)
  values ('MQ', 'M', '1', 'MQ', 'select id, name, age from t_person where {age > ?} order by id', 'query.ftl', '1', 'jdbc/mysql');
insert into sys_query_condition_config (condition_id, config_id, condition_index, condition_name, condition_field, condition_op)
  values ('MQ1', 'MQ', '1', 'minAge', 'age', '>');
insert into sys_query_column_config (config_id, column_index, column_name, column_field) values ('MQ', '1', 'id', 'id');
-- Function A: an update widget on a table whose name holds "set"
create table t_dataset (id varchar2(32) not null primary key, name varchar2(100));
insert into t_dataset values ('1', 'one');
insert into sys_function_config (function_id, function_name, tree_path, master_path, pagefile_name, file_suffix)
  values ('A', 'Datasets', 'a', 'master.ftl', 'a', '.html');
insert into sys_edit_config (config_id, function_id, config_index, config_name, config_sql, tpl_path, edit_type, primary_key, table_name)
  values ('AU', 'A', '1', 'AU', 'update t_dataset set {name = ?} where id = ?', 'edit.ftl', 'update', 'id', 't_dataset');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('AU', '1', 'name', 'name');
-- t_person on the Oracle stand-in, whose number column comes back as NUMERIC
create table t_person (id varchar2(32) not null primary key, name varchar2(100), age number(10));
insert into t_person values ('3', 'Cid', 40);
