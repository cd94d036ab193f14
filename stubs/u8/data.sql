-- Stand-in for the U8 ERP source database: sample inventory rows (see schema.sql). Idempotent.
MERGE INTO Inventory (cInvCode, cInvName, cInvStd, cComUnitCode, bInvalid) KEY (cInvCode) VALUES ('01001', 'Steel plate', '2mm', 'PCS', 0);
MERGE INTO Inventory (cInvCode, cInvName, cInvStd, cComUnitCode, bInvalid) KEY (cInvCode) VALUES ('01002', 'Steel bar', '12mm', 'PCS', 0);
MERGE INTO Inventory (cInvCode, cInvName, cInvStd, cComUnitCode, bInvalid) KEY (cInvCode) VALUES ('01003', 'Copper wire', '1.5mm', 'M', 0);
-- the inventory behind the project's seed material M0001 (src/main/resources/sql/workflow-seed.sql), so imports keep it
MERGE INTO Inventory (cInvCode, cInvName, cInvStd, cComUnitCode, bInvalid) KEY (cInvCode) VALUES ('M0001', '示例物料', NULL, 'PCS', 0);
MERGE INTO Warehouse (cWhCode, cWhName) KEY (cWhCode) VALUES ('01', 'Main store');
MERGE INTO Warehouse (cWhCode, cWhName) KEY (cWhCode) VALUES ('02', 'Spare store');
MERGE INTO CurrentStock (cWhCode, cInvCode, iQuantity) KEY (cWhCode, cInvCode) VALUES ('01', '01001', 5);
MERGE INTO CurrentStock (cWhCode, cInvCode, iQuantity) KEY (cWhCode, cInvCode) VALUES ('02', '01001', 2);
MERGE INTO CurrentStock (cWhCode, cInvCode, iQuantity) KEY (cWhCode, cInvCode) VALUES ('01', '01003', 7);
