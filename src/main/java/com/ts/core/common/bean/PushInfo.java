/*
 * JPA entity for one push message: a title, content, a content type, target employee and post ids,
 * and a viewed flag, on top of the fields inherited from BaseBean. @Table gives no name, so the
 * table name is the JPA provider's default for the entity.
 */
package com.ts.core.common.bean;

import com.ts.core.annotation.BeanProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class PushInfo extends BaseBean{
	
	/**
	 * Column lengths cap each value: 200 characters for the title and 800 for the content.
	 */
	@BeanProperty(description = "推送标题")
	@Column(length = 200)
	private String pushTitle;
	
	@BeanProperty(description = "推送内容")
	@Column(length = 800)
	private String pushContent;
	
	@BeanProperty(description = "推送内容类型")
	@Column(length = 100)
	private String pushContenttype;
	
	@BeanProperty(description = "推送目标人员ID")
	@Column(length = 100)
	private String pushTargetEmployeeId;
	
	@BeanProperty(description = "推送目标人员岗位ID")
	@Column(length = 100)
	private String pushTargetEmployeePostId;
	
	/**
	 * The viewed state is a string code, "1" for viewed and "0" for not viewed, in a column of
	 * length 2.
	 */
	@BeanProperty(description = "推送信息查看状态1:已查看,0:未查看")
	@Column(length = 2)
	private String viewstate;

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public String getPushContenttype() {
		return pushContenttype;
	}

	public void setPushContenttype(String pushContenttype) {
		this.pushContenttype = pushContenttype;
	}

	public String getPushTargetEmployeeId() {
		return pushTargetEmployeeId;
	}

	public void setPushTargetEmployeeId(String pushTargetEmployeeId) {
		this.pushTargetEmployeeId = pushTargetEmployeeId;
	}

	public String getPushTargetEmployeePostId() {
		return pushTargetEmployeePostId;
	}

	public void setPushTargetEmployeePostId(String pushTargetEmployeePostId) {
		this.pushTargetEmployeePostId = pushTargetEmployeePostId;
	}

	public String getViewstate() {
		return viewstate;
	}

	public void setViewstate(String viewstate) {
		this.viewstate = viewstate;
	}
	
	
}
