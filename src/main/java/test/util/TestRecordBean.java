package test.util;

/**
 * Sample bean for TestBeansUtil: a private field month, a public field year and the property
 * appKey.
 */
public class TestRecordBean {

	private String month;

	public String year;

	private String appKey;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
