// Browser test of the report page (ShowReportPage.jsp and the dialog templates in JsCodeTemplate.xml): the user
// opens each entry from the menu in headless chromium and uses the page as it is. Run by run.sh on a fresh database.
const { chromium } = require('playwright-core');
const assert = require('assert');
const fs = require('fs');
const B = process.env.BASE;
const ORDER_DIR = 'src/main/webapp/WEB-INF/config/modules/core/test/order/';
const PROBE = ORDER_DIR + 'ChooseProbeReport.xml';

async function login(page) {
  await page.goto(B + '/core/login.do?appService=userService');
  await page.fill('[name=name]', 'admin');
  await page.fill('[name=password]', 'admin');
  await Promise.all([page.waitForNavigation(), page.click('[type=submit]')]);
  await page.waitForSelector('#menu a');
}

async function openMenu(page, name) {
  await Promise.all([page.waitForNavigation(), page.click('#menu >> text=' + name)]);
}

async function rowCount(page, table) {
  await page.waitForSelector('#' + table + ' tr');
  return (await page.locator('#' + table + ' tr').count()) - 1;
}

async function choose(page, button, rows) {
  const [pop] = await Promise.all([page.waitForEvent('popup'), page.click(button)]);
  await pop.waitForSelector('#testOrderTable tr');
  const boxes = pop.locator('input[name=reportRowId]');
  const type = await boxes.first().getAttribute('type');
  for (const i of rows) await boxes.nth(i).check();
  const chosen = [];
  for (const i of rows) chosen.push(await pop.textContent('#testOrderTable tr:nth-child(' + (i + 2) + ') td:nth-child(3)'));
  await Promise.all([pop.waitForEvent('close'), pop.click('input[value=确定]').catch(() => {})]);
  return { type, chosen };
}

(async () => {
  const browser = await chromium.launch({ executablePath: '/usr/bin/chromium', args: ['--no-sandbox', '--disable-gpu',
    '--disable-quic', '--no-first-run', '--disable-background-networking', '--disable-component-update', '--disable-sync'] });
  const page = await browser.newPage();
  const alerts = [];
  page.on('dialog', d => { alerts.push(d.message()); d.accept(); });
  try {
    await login(page);
    for (let i = 1; i <= 21; i++)
      await page.request.post(B + '/core/json/save.do?appService=testOrderService', { form: { 'bean.name': 'order' + i,
        'bean.customer.id': '1', 'bean.employee.id': '1', 'bean.orderDate': '2024-01-02', 'bean.totalAmount': '' + i } });

    // query: Enter in the condition form runs the query in place
    await openMenu(page, '用户管理');
    assert.strictEqual(await rowCount(page, 'userTable'), 2);
    const listUrl = page.url();
    await page.fill('#name', 'auditor');
    await page.press('#name', 'Enter');
    await page.waitForFunction(() => document.querySelectorAll('#userTable tr').length == 2);
    assert.strictEqual(page.url(), listUrl);
    assert.match(await page.textContent('#userTable'), /auditor/);

    // pages: 21 orders, 20 a page
    await page.goBack();
    await openMenu(page, '测试订单');
    assert.strictEqual(await rowCount(page, 'testOrderTable'), 20);
    assert.match(await page.textContent('#testOrderTablePager'), /共 21 条，第 1\/2 页/);
    await page.click('#testOrderTablePager >> text=下一页');
    await page.waitForFunction(() => document.querySelectorAll('#testOrderTable tr').length == 2);
    assert.match(await page.textContent('#testOrderTablePager'), /第 2\/2 页/);

    // toolbar validation: the delete toolbar's script refuses, and the page stays
    await page.locator('input[name=reportRowId]').first().check();
    await page.click('#deleteOrder');
    await page.waitForTimeout(1000);
    assert.deepStrictEqual(alerts, ['订单不可删除']);
    assert.match(page.url(), /initPage\.do/);

    // export: the same conditions go to exportReportResult, whose page links the .xlsx
    await Promise.all([page.waitForNavigation(), page.click('input[value=导出]')]);
    const file = await page.request.get(new URL(await page.getAttribute('#downloadExportFile', 'href'), page.url()).href);
    assert.strictEqual(file.status(), 200);
    assert.strictEqual((await file.body()).slice(0, 2).toString(), 'PK');

    // choosing rows: a dialog field (chooseRows) and an editDialog field (chooseRow) of a report of the test's own
    fs.writeFileSync(PROBE, fs.readFileSync(ORDER_DIR + 'TestOrderServiceReport.xml', 'utf8')
      .replace('id="testOrderServiceReport"', 'id="chooseProbeReport"')
      .replace(/queryControlKind="0" conditinSymbol="like" queryCondtiOrder="1"\/>/, 'queryControlKind="8" conditinSymbol="like" queryCondtiOrder="1">'
        + '<property name="invokeEvent"><![CDATA[<param name="url">/core/report/chooseRow.do?appService=reportResolver&moduleFileName=TestOrderServiceReport</param>]]></property></object>')
      .replace(/queryControlKind="0" conditinSymbol="in" queryCondtiOrder="2"\/>/, 'queryControlKind="9" conditinSymbol="in" queryCondtiOrder="2">'
        + '<property name="invokeEvent"><![CDATA[<param name="url">/core/report/chooseRows.do?appService=reportResolver&moduleFileName=TestOrderServiceReport</param>'
        + '<param name="allParameterValue"><param name="name" value="name"/></param>]]></property></object>'));
    await page.goto(B + '/core/report/initPage.do?appService=reportResolver&moduleFileName=ChooseProbeReport');
    await rowCount(page, 'testOrderTable');
    const names = await choose(page, '#name_choseButton', [0, 2]);
    assert.strictEqual(names.type, 'checkbox');
    assert.strictEqual(await page.inputValue('#name'), names.chosen.join(','));
    await page.click('input[value=查询]');
    await page.waitForFunction(() => document.querySelectorAll('#testOrderTable tr').length == 3);
    const numbers = await choose(page, 'input[name=number_choseButton]', [1]);
    assert.strictEqual(numbers.type, 'radio');
    assert.strictEqual(await page.inputValue('#number'), (await page.request.post(B + '/core/report/json/queryReportResult.do?appService=reportResolver',
      { form: { moduleFileName: 'TestOrderServiceReport', pageSize: '20' } }).then(r => r.json()))[0].datagrid.rows[1].number);

    // the waiting list's 办理 opens the chosen task's page with the row's fields
    await login(page);
    await openMenu(page, '待办事项');
    assert.strictEqual(await rowCount(page, 'waitAuditTable'), 20);
    await page.locator('input[name=reportRowId]').first().check();
    await Promise.all([page.waitForNavigation(), page.click('#handleTask')]);
    const task = new URL(page.url());
    assert.strictEqual(task.pathname, '/fap/core/doInitSubmitWorkFlowAudit.do');
    assert.strictEqual(await page.inputValue('[name=processInstanceId]'), task.searchParams.get('processInstanceId'));
    assert.strictEqual(await page.inputValue('[name="workFlowAuditLog.taskId"]'), task.searchParams.get('taskId'));

    // a new order from the menu
    await login(page);
    await openMenu(page, '新增订单');
    await page.fill('[name="bean.name"]', 'widget1');
    await page.fill('[name="bean.customer.id"]', '1');
    await page.fill('[name="bean.employee.id"]', '1');
    await page.fill('[name="bean.orderDate"]', '2024-01-02');
    await page.fill('[name="testOrderDtlList[0].material.id"]', '1');
    await page.fill('[name="testOrderDtlList[0].qty"]', '3');
    await Promise.all([page.waitForNavigation(), page.click('text=保存')]);
    assert.match(await page.textContent('body'), /"id":"\d+"/);
    console.log('report page e2e: passed');
  } finally {
    if (fs.existsSync(PROBE)) fs.unlinkSync(PROBE);
    await browser.close();
  }
})().catch(e => { console.error(e); process.exit(1); });
