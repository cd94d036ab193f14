-- Rows the report query controls read: the date-range kinds (TS_SysCode codeKind 100) of the date control
-- (DateComponent), by the user's language (langKind, '' is the default language; a column the SQL names and the SysCode entity does not map).
-- Runs at every start: each row is added only when its id is not there yet.
ALTER TABLE TS_SysCode ADD COLUMN IF NOT EXISTS langKind VARCHAR(10);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1001, 'between', '自定义', 100, '', 1 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1001);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1002, 'month', '本月', 100, '', 2 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1002);
INSERT INTO TS_SysCode (id, code, name, codeKind, langKind, itemIndex) SELECT 1003, 'year', '本年', 100, '', 3 WHERE NOT EXISTS (SELECT 1 FROM TS_SysCode WHERE id = 1003);
