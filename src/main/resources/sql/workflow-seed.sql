-- The sample order's auditor (workflow/testOrder.bpmn20.xml: audit node candidate employee 2) and his login
-- (auditor, password admin like the administrator), and a material for the order's detail rows.
-- Runs at every start after system-seed.sql: each row is added only when its id is not there yet.
INSERT INTO HR_Employee (id, number, name, status, deptId, orgId, positionId, isSaler) SELECT 2, '0002', '审核员', '1', 1, 1, 1, '0' WHERE NOT EXISTS (SELECT 1 FROM HR_Employee WHERE id = 2);
INSERT INTO TS_User (id, name, password, userLevel, employeeId, roleIds, loginKind, status) SELECT 2, 'auditor', 'OhXrbYYun+ms4H4NZvAIXQ==', '1', 2, '1', '0', '1' WHERE NOT EXISTS (SELECT 1 FROM TS_User WHERE id = 2);
INSERT INTO PM_Material (id, number, name, status) SELECT 1, 'M0001', '示例物料', '1' WHERE NOT EXISTS (SELECT 1 FROM PM_Material WHERE id = 1);
-- A position role for assignee expressions P(审核岗) / ${auditor}; the role cache the expressions read is empty without one.
INSERT INTO TS_PositionRole (id, number, name, elExpress, employeeId, status) SELECT 1, '01', '审核岗', 'auditor', 2, '1' WHERE NOT EXISTS (SELECT 1 FROM TS_PositionRole WHERE id = 1);
