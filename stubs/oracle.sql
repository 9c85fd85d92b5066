-- Stand-in for Oracle: what H2 in Oracle mode lacks of the Oracle that Torch's SQL is written for.
-- Oracle's TO_NUMBER, for the string columns the config SQL orders by.
CREATE ALIAS IF NOT EXISTS TO_NUMBER AS 'java.math.BigDecimal toNumber(String s) { return s == null ? null : new java.math.BigDecimal(s.trim()); }';
-- Oracle's DBA_TABLES, which ConfigManager.initDatabase reads to find the tables that exist.
CREATE OR REPLACE VIEW DBA_TABLES AS SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE';
