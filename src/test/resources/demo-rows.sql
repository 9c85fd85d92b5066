delete from t_demo;
insert into t_demo values ('1', 'Alice', 30, 'Paris');
insert into t_demo values ('2', 'Bob', 25, 'Oslo');
insert into t_demo values ('3', 'Carol', 41, 'Paris');
