-- A table of your own and one function F over it: a paged query Q, insert I, update U, delete D
create table t_demo (id varchar2(32) not null primary key, name varchar2(100), age number(10), city varchar2(50));
insert into sys_function_config (function_id, function_name, tree_path, master_path, pagefile_name, file_suffix)
  values ('F', 'Demo', 'demo', 'master.ftl', 'demo', '.html');
insert into sys_query_config (config_id, function_id, config_index, config_title, config_name, config_sql, tpl_path, adapter_type, query_for_page)
  values ('Q', 'F', '1', 'People', 'Q', 'select id, name, age, city from t_demo where {name like ?} and {city = ?} and {id in (?)} order by id', 'query.ftl', 'jazz', '1');
insert into sys_query_condition_config (condition_id, config_id, condition_index, condition_title, condition_name, condition_field, condition_op)
  values ('Q1', 'Q', '1', 'Name', 'name', 'name', 'like');
insert into sys_query_condition_config (condition_id, config_id, condition_index, condition_title, condition_name, condition_field, condition_op)
  values ('Q2', 'Q', '2', 'City', 'city', 'city', '=');
insert into sys_query_condition_config (condition_id, config_id, condition_index, condition_title, condition_name, condition_field, condition_op)
  values ('Q3', 'Q', '3', 'Ids', 'ids', 'id', 'in');
insert into sys_query_column_config (config_id, column_index, column_name, column_field) values ('Q', '1', 'id', 'id');
insert into sys_query_column_config (config_id, column_index, column_name, column_field) values ('Q', '2', 'name', 'name');
insert into sys_query_column_config (config_id, column_index, column_name, column_field) values ('Q', '3', 'age', 'age');
insert into sys_query_column_config (config_id, column_index, column_name, column_field) values ('Q', '4', 'city', 'city');
insert into sys_edit_config (config_id, function_id, config_index, config_name, config_sql, tpl_path, adapter_type, edit_type, primary_key, table_name)
  values ('I', 'F', '2', 'I', 'insert into t_demo ({id}, {name}, {age}, {city}) values (?, ?, ?, ?)', 'edit.ftl', 'jazz', 'insert', 'id', 't_demo');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field, column_generate) values ('I', '1', 'id', 'id', 'uuid');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('I', '2', 'name', 'name');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('I', '3', 'age', 'age');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('I', '4', 'city', 'city');
insert into sys_edit_config (config_id, function_id, config_index, config_name, config_sql, tpl_path, adapter_type, edit_type, primary_key, table_name)
  values ('U', 'F', '3', 'U', 'update t_demo set {name = ?}, {city = ?} where id = ?', 'edit.ftl', 'jazz', 'update', 'id', 't_demo');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('U', '1', 'name', 'name');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('U', '2', 'city', 'city');
insert into sys_edit_config (config_id, function_id, config_index, config_name, config_sql, tpl_path, adapter_type, edit_type, primary_key, table_name)
  values ('D', 'F', '4', 'D', 'delete from t_demo where id = ?', 'edit.ftl', 'jazz', 'delete', 'id', 't_demo');
insert into sys_edit_column_config (config_id, column_index, column_name, column_field) values ('D', '1', 'id', 'id');
