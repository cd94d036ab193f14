-- Rows the report query controls read: the date-range kinds (TS_SysCode codeKind 100) of the date control
-- (DateComponent) and the comparisons (codeKind 101, ConditionSymbolConstant names) of the numeric control (NumericComponent),
-- by the user's language (langKind: 'cn' or 'en', the languages the login page offers; a column the SQL names and the SysCode
-- entity does not map), and the report types (codeKind 94, ReportConstant.REPORTTYPE_*) of DataReportComponent, which reads every row.
-- Runs at every start: each row is added only when its id is not there yet.
ALTER TABLE TS_SysCode ADD COLUMN IF NOT EXISTS langKind VARCHAR(10);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1001, 'between', '自定义', 100, 'cn', 1 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1001);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1002, 'month', '本月', 100, 'cn', 2 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1002);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1003, 'year', '本年', 100, 'cn', 3 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1003);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1004, 'between', 'Custom', 100, 'en', 1 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1004);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1005, 'month', 'This month', 100, 'en', 2 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1005);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1006, 'year', 'This year', 100, 'en', 3 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1006);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1011, 'between', '范围', 101, 'cn', 1 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1011);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1012, 'equal', '等于', 101, 'cn', 2 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1012);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1013, 'greaterEqual', '大于等于', 101, 'cn', 3 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1013);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1014, 'lessEqual', '小于等于', 101, 'cn', 4 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1014);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1015, 'between', 'Range', 101, 'en', 1 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1015);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1016, 'equal', 'Equal to', 101, 'en', 2 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1016);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1017, 'greaterEqual', 'At least', 101, 'en', 3 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1017);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1018, 'lessEqual', 'At most', 101, 'en', 4 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1018);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 941, '0', '年度', 94, 'cn', 1 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 941);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 942, '1', '半年度', 94, 'cn', 2 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 942);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 943, '2', '季度', 94, 'cn', 3 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 943);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 944, '3', '月份', 94, 'cn', 4 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 944);
