/*
 * Keeps the progress bars of separate tasks in one static concurrent map keyed by a caller-chosen
 * string, so that one request can advance a bar while another request reads it. A caller registers
 * a key with addProgressBar or setProgressCount, advances it with increaseProgressBar, reads it
 * with getRunStatus or getProgressBarMap(key) and drops it with removeProgressBarBean. Both
 * session callbacks are empty, so entries are not removed when a session ends and stay until
 * removed by key.
 */
package com.ts.core.servlet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * <li>文件名：ProgressBarListener.java
 * <li>功能描述：监控进度条的统计存放情况。
 * <li>key代表说明，主要适用于如ajax方式调用
 * <li>
 */
public class ProgressBarListener implements HttpSessionListener {
	/**
	 * Static, so one map is shared by every session and thread in the application.
	 */
	private static ConcurrentMap<String, ProgressBarBean> progressBarMap = new ConcurrentHashMap<String, ProgressBarBean>();

	public void sessionCreated(HttpSessionEvent se) {
	}
	public void sessionDestroyed(HttpSessionEvent se) {
	}

	/**
	 * Returns the live map itself, so changes made through it are seen by every caller.
	 */
	public static Map getProgressBarMap() {
		return progressBarMap;
	}
	
	/**
	 * Returns null when the key has not been registered or has been removed.
	 */
	public static ProgressBarBean getProgressBarMap(String key) {
		if (progressBarMap.containsKey(key)) {
			return progressBarMap.get(key);
		}
		return null;
	}

	/**
	 * Replaces the shared map for all later calls, and entries in the old map are no longer
	 * reachable through this class.
	 */
	public static void setProgressBarMap(ConcurrentMap progressBarMap) {
		ProgressBarListener.progressBarMap = progressBarMap;
	}

	/**
	 * <li>
	 * 添加progressBarBean到map中，供外部使用。
	 * <li>
	 * 
	 * @param progressKey
	 *            进度键值
	 */
	public static void addProgressBar(String progressKey) {
		// A key that is already present is left untouched, so a repeated call does not reset its
		// progress. The new bean keeps a total of 0 until setProgressCount is called.
		if (progressKey != null && !progressBarMap.containsKey(progressKey)) {
			ProgressBarBean progressBarBean = new ProgressBarBean();
			progressBarBean.setMapKey(progressKey);
			// 运行状态，0开始执行，1正在执行，2 完全停止执行，3进度条完成
			progressBarBean.setStartRunTime(System.currentTimeMillis());// 开始运行的时间
			progressBarBean.setProgressPercent(0);//已执行的进度条数
			progressBarBean.setRunStatus(0);// 设置进度条状态
			progressBarBean.setEndRunTime(progressBarBean.getStartRunTime());// 结束运行的时间
			progressBarMap.put(progressKey, progressBarBean);
		}
	}

	
	/**
	 * <li>
	 * 设置progressBarBean到map中，供外部使用。
	 * <li>
	 * 
	 * @param progressKey
	 *            进度键值
	 * @param progressCount
	 *            进度总数
	 */
	public static void setProgressCount(String progressKey,int progressCount) {
		// For an existing key, the done count is reset while the start time is kept. A total of 0
		// marks the bar complete (3) at once; any other total sets it back to start (0).
		if (progressKey != null && progressBarMap.containsKey(progressKey)) {
			ProgressBarBean progressBarBean = progressBarMap.get(progressKey);
			progressBarBean.setProgressCount(progressCount);
			progressBarBean.setProgressPercent(0);//已执行的进度条数
			progressBarBean.setEndRunTime(System.currentTimeMillis());// 结束运行的时间
			if(progressCount==0){
				progressBarBean.setRunStatus(3);// 设置进度条状态
			}else{
				progressBarBean.setRunStatus(0);// 设置进度条状态
			}
			
		}else{
			// For an unknown key a new bean is built with status 0, even when the total is 0,
			// unlike the branch above.
			ProgressBarBean progressBarBean = new ProgressBarBean();
			progressBarBean.setMapKey(progressKey);
			// 运行状态，0开始执行，1正在执行，2 完全停止执行，3进度条完成
			progressBarBean.setStartRunTime(System.currentTimeMillis());// 开始运行的时间
			progressBarBean.setProgressCount(progressCount);//进度条总数
			progressBarBean.setProgressPercent(0);//已执行的进度条数
			progressBarBean.setRunStatus(0);// 设置进度条状态
			progressBarBean.setEndRunTime(progressBarBean.getStartRunTime());// 结束运行的时间
			progressBarMap.put(progressKey, progressBarBean);
		}
		
	}

	/**
	 * 配合progressBarMap,单条记录增加
	 * 
	 * @param progressKey
	 *            进度键值
	 * @return 是否成功
	 */
	public static boolean increaseProgressBar(String progressKey) {
		// A null or unknown key returns false and creates nothing.
		if (progressKey != null && progressBarMap.containsKey(progressKey)) {
			ProgressBarBean progressBarBean = progressBarMap.get(progressKey);
			progressBarBean.increaseProgress();
			progressBarBean.setEndRunTime(System.currentTimeMillis());// 设置结束运行的时间
			// When the total is 0 or less, increaseProgress returns early and leaves the status
			// unchanged; this check (0 >= 0) then still marks the bar complete.
			if (progressBarBean.getProgressPercent() >= progressBarBean.getProgressCount()) {
				progressBarBean.setRunStatus(3);// 设置进度条状态
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * After removal, getRunStatus reports 2 for this key.
	 */
	public static void removeProgressBarBean(String progressKey) {
		if (progressKey != null && progressBarMap.containsKey(progressKey)) {
			progressBarMap.remove(progressKey);
		}
	}

	/**
	 * 获取进度条的运行状态，找不到时返回2（完全停止执行）
	 */
	public static int getRunStatus(String progressKey) {
		if (progressKey != null && progressBarMap.containsKey(progressKey)) {
			ProgressBarBean progressBarBean = progressBarMap.get(progressKey);
			return progressBarBean.getRunStatus();
		} else {
			return 2;
		}

	}
	
}
