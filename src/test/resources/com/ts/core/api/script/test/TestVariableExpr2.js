// read by TestFileScript.testVariableJsFile with a = "Hello word!" and base = BaseBean("通达", 10)
String text = a + " " + base.getName();
int total = 0;
for (int i = 1; i <= 4; i++) {
	total = total + i;
}
this.value = text + (total + base.getId());
