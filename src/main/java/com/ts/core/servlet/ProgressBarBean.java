/*
 * Holds the state of one progress bar: a total step count, the number of steps done, a run status
 * code and start and end times in milliseconds. setProgressCount resets the status to 0 (start).
 * increaseProgress then moves the done count up by one and sets the status to 1 or 3. The total
 * therefore has to be set before steps are counted, or increaseProgress does nothing.
 */
package com.ts.core.servlet;

import java.io.Serializable;

/**
 * <li>文件名:ProgressBarBean.java
 * <li>功能描述：进度条存储的实体类。
 * <li>
 */
public class ProgressBarBean implements Serializable{
	/**
	 * Key under which ProgressBarListener stores this bean in its shared map.
	 */
	private String mapKey;
	private String eventId;
	// 运行状态，0开始执行，1正在执行，2 完全停止执行，3进度条完成
	private int runStatus =0;
	
	// 开始运行的时间
	private long startRunTime;  
	// 结束运行的时间
	private long endRunTime;  

	// 进度总数
	private int progressCount=0;
	//当前已进行的进度数
	private int progressPercent;
	// 当前子进度总数
	private int secondProgressCount=0;
	//当前已进行的子进度数
	private int secondProgressPercent;
	
	public static int RUNSTATUS_START = 0;// 开始
	public static int RUNSTATUS_DOING = 1;// 正在执行
	public static int RUNSTATUS_STOP  = 2;// 完全停止执行
	public static int RUNSTATUS_COMPLETE  = 3;// 完成
	
	public String getMapKey() {
		return mapKey;
	}
	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}
	
	public int getProgressCount() {
		return progressCount;
	}
	/**
	 * Resets only the status to start; the done count is kept, so callers that restart a bar also
	 * reset it through setProgressPercent.
	 */
	public void setProgressCount(int progressCount) {
		this.runStatus = 0;// 开始
		this.progressCount = progressCount;
	}
	/**
	 * With a total of 3, the first two calls leave the status at 1 and the third reaches 3 done
	 * and sets status 3. A total of 0 or less resets done to 0 and leaves the status unchanged.
	 */
	public void increaseProgress() {
		if(this.progressCount<=0){
			this.progressPercent = 0;
			return;
		}
		this.progressPercent++;
		if(this.progressPercent>=this.progressCount){
			this.setRunStatus(3);// 完成
		}else{
			this.setRunStatus(1);// 正在执行
		}
		
	}

	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	
	public int getProgressPercent() {
		return progressPercent;
	}
	/**
	 * Changes only the done count; the status is not recalculated here.
	 */
	public void setProgressPercent(int progressPercent) {
		this.progressPercent = progressPercent;
	}

	public int getRunStatus() {
		return runStatus;
	}
	public void setRunStatus(int runStatus) {
		this.runStatus = runStatus;
	}
	public long getEndRunTime() {
		return endRunTime;
	}
	public void setEndRunTime(long endRunTime) {
		this.endRunTime = endRunTime;
	}
	public long getStartRunTime() {
		return startRunTime;
	}
	public void setStartRunTime(long startRunTime) {
		this.startRunTime = startRunTime;
	}

}
