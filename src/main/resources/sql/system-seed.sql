-- Tables the login SQL reads that no entity maps, and the rows the system jobs need:
-- a company, department, position and employee; the administrator (password admin, stored as
-- EncryptUtil.encrypt gives it), a role, the menu modules and a bill-number rule for TS_TestOrder.
-- Runs at every start: each row is added only when its id is not there yet.
CREATE TABLE IF NOT EXISTS HR_Position (id INT NOT NULL PRIMARY KEY, number VARCHAR(100), name VARCHAR(200));

INSERT INTO HR_Company (id, number, name, status) SELECT 1, '01', '总公司', '1' WHERE NOT EXISTS (SELECT 1 FROM HR_Company WHERE id = 1);
INSERT INTO HR_Department (id, number, name, status, companyId, divisionKind) SELECT 1, '0101', '总经办', '1', 1, '2' WHERE NOT EXISTS (SELECT 1 FROM HR_Department WHERE id = 1);
INSERT INTO HR_Position (id, number, name) SELECT 1, '01', '总经理' WHERE NOT EXISTS (SELECT 1 FROM HR_Position WHERE id = 1);
INSERT INTO HR_Employee (id, number, name, status, deptId, orgId, positionId, isSaler) SELECT 1, '0001', '系统管理员', '1', 1, 1, 1, '0' WHERE NOT EXISTS (SELECT 1 FROM HR_Employee WHERE id = 1);
INSERT INTO CRM_Customer (id, number, name, status, auditStatus) SELECT 1, 'C0001', '示例客户', '1', '1' WHERE NOT EXISTS (SELECT 1 FROM CRM_Customer WHERE id = 1);

INSERT INTO TS_Role (id, name, roleKind, moduleIds) SELECT 1, '系统管理员', '1', '1,2,3,4,5,6,7,8,9,10,11,12,13,14' WHERE NOT EXISTS (SELECT 1 FROM TS_Role WHERE id = 1);
INSERT INTO TS_User (id, name, password, userLevel, employeeId, roleIds, loginKind, status) SELECT 1, 'admin', 'OhXrbYYun+ms4H4NZvAIXQ==', '1', 1, '1', '0', '1' WHERE NOT EXISTS (SELECT 1 FROM TS_User WHERE id = 1);

INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 1, '系统管理', NULL, 1, '1', '1', '1', NULL WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 1);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 2, '用户管理', 1, 2, '1', '1', '1', 'core/report/initPage.do?appService=reportResolver&moduleFileName=UserServiceReport' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 2);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 3, '角色管理', 1, 3, '1', '1', '1', 'core/report/initPage.do?appService=reportResolver&moduleFileName=RoleServiceReport' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 3);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 4, '菜单管理', 1, 4, '1', '1', '1', 'core/report/initPage.do?appService=reportResolver&moduleFileName=ModuleServiceReport' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 4);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 5, '在线用户', 1, 5, '1', '1', '0', 'core/showOnLinePersonList.do?appService=userService&appUrl=OnLinePersonList' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 5);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 6, '数据库维护', 1, 6, '1', '1', '1', 'core/add.do?appService=dbManagerService&appUrl=DbManager' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 6);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 7, '导入规则文件', 1, 7, '1', '1', '1', 'core/chooseConfigureFiles.do?appService=reportEngineService&appUrl=ChooseRuleFiles' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 7);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 8, '报表配置文件', 1, 8, '1', '1', '1', 'core/chooseConfigureFiles.do?appService=reportResolver&appUrl=core/report/configure/ShowReportConfigureFiles' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 8);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 9, '导入配置文件', 1, 9, '1', '1', '1', 'core/chooseConfigureFiles.do?appService=importDataCoreService&appUrl=core/report/configure/ShowReportConfigureFiles' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 9);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 10, '导入配置清单', 1, 10, '1', '1', '1', 'core/ShowImportDataConfigures.do?appService=importDataCoreService&appUrl=core/report/configure/ShowReportConfigureFiles' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 10);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 11, '日常工作', NULL, 11, '1', '1', '1', NULL WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 11);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 12, '待办事项', 11, 12, '1', '1', '1', 'core/report/initPage.do?appService=reportResolver&moduleFileName=workflow/audit/WorkFlowWaitAuditReport' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 12);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 13, '测试订单', 11, 13, '1', '1', '1', 'core/report/initPage.do?appService=reportResolver&moduleFileName=test/order/TestOrderServiceReport' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 13);
INSERT INTO TS_Module (id, name, parentId, itemIndex, status, isMenu, authCheck, urlName) SELECT 14, '新增订单', 11, 14, '1', '1', '1', 'core/addTestOrder.do?appService=testOrderService&appUrl=TestOrder' WHERE NOT EXISTS (SELECT 1 FROM TS_Module WHERE id = 14);

INSERT INTO TS_SysCodeRule (id, name, tableName, numberName, prefix, dateFormat, sequenceLen, filterCondition, suffix, status) SELECT 1, '示例订单单号', 'TS_TestOrder', 'number', 'SO', 'yyyyMMdd', 4, '', '', '1' WHERE NOT EXISTS (SELECT 1 FROM TS_SysCodeRule WHERE id = 1);
