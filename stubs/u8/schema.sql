-- Stand-in for the U8 ERP source database (another product's SQL Server database, which can't be had here):
-- the few U8 tables the import rule files under core/report/importdata read and write, on a second H2 database
-- in SQL Server mode (bean dbServiceU8, WEB-INF/spring/applicationContext-import.xml). Run at every start.
CREATE TABLE IF NOT EXISTS Inventory (
  cInvCode NVARCHAR(60) NOT NULL PRIMARY KEY,
  cInvName NVARCHAR(255),
  cInvStd NVARCHAR(255),
  cComUnitCode NVARCHAR(35),
  bInvalid BIT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS SO_SOMain (
  ID INT NOT NULL PRIMARY KEY,
  cSOCode NVARCHAR(30),
  dDate NVARCHAR(20),
  cMemo NVARCHAR(255),
  iSum DECIMAL(20,2)
);
CREATE TABLE IF NOT EXISTS Warehouse (cWhCode NVARCHAR(10) NOT NULL PRIMARY KEY, cWhName NVARCHAR(50));
CREATE TABLE IF NOT EXISTS CurrentStock (cWhCode NVARCHAR(10) NOT NULL, cInvCode NVARCHAR(60) NOT NULL, iQuantity DECIMAL(20,6));
