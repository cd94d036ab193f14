/*
 * Computes paging figures from a total record count, a page size and a current page, and renders
 * first, previous, next and last navigation links plus a page-jump select as HTML strings. The
 * figures are derived lazily: each numeric getter calls process(), which recomputes all derived
 * values once and sets isProcessed, while the setters for count, currentPage and pageSize clear
 * that flag so the next read recomputes. The link builders read through those getters, so they
 * reflect the latest settings.
 */
package com.ts.core.report.bean;

import java.io.Serializable;

public class PageUtil implements Serializable {
	private int count;//总记录数
	private int currentPage;//当前页码
	private int nextPage;//下一页
	private int prevPage;//前一页
	/**
	 * Defaults to 12 and is the divisor in process(), so it must stay positive.
	 */
	private int pageSize=12;//每页记录数
	private int totalPage;//总页数
	private int pageStartRow;//每页的开始记录 第一页为1 第二页为number +1
	private int pageEndRow;//每页显示的结束记录 pagestartRow+pagesize
	/**
	 * Cache flag for the derived values; setContextPath and setCss leave it alone because
	 * process() does not use those fields.
	 */
	private boolean isProcessed=false;//是否处理
	private String cssb="hrefb";
	private String cssu="hrefb";
	private String contextPath="";
	
	/**
	 * Sets only the count; currentPage starts at 0, for which process() yields start and end rows
	 * of 0 until setCurrentPage is called.
	 */
	public PageUtil(int count) {
		this.count = count;
	}
	public int getCount() {
		process();
		return count;
	}
	public int getCurrentPage() {
		process();
		return currentPage;
	}
	public int getNextPage() {
		process();
		return nextPage;
	}
	public int getPageSize() {
		process();
		return pageSize;
	}
	public int getPrevPage() {
		process();
		return prevPage;
	}
	public int getPageStartRow() {
		process();
		return pageStartRow;
	}
	public int getPageEndRow() {
		process();
		return pageEndRow;
	}
	public int getTotalPage() {
		process();
		return totalPage;
	}
	public void setCount(int count) {
		this.isProcessed=false;
		this.count = count;
	}
	public void setCurrentPage(int currentPage) {
		this.isProcessed=false;
		this.currentPage = currentPage;
	}
	public void setPageSize(int pageSize) {
		this.isProcessed=false;
		this.pageSize = pageSize;
	}
	/**
	 * With no records totalPage is 0, so any current page counts as last, and page 0 or 1 is then
	 * both first and last.
	 */
	public boolean isLast() {//是否最后一页
		if(this.getCurrentPage()>=this.getTotalPage()) {
			return true;
		}
		return false;
	}
	public boolean isFirst() {//是否第一页
		if(this.getCurrentPage()<=1) {
			return true;
		}
		return false;
	}
	/**
	 * 链接地址"/context/"
	 * @param contextPath
	 */
	public void setContextPath(String contextPath){
		this.contextPath=contextPath;
	}
	public String getContextPath(){
		return this.contextPath;
	}
	/**
	 * 设置文本样式
	 * @param cssb 不可单击 例如 current
	 * @param cssu 可单击 例如 links
	 */
	public void setCss(String cssb,String cssu){
		this.cssb=cssb;
		this.cssu=cssu;
	}
	public String getCssb(){
		return this.cssb;
	}
	public String getCssu(){
		return this.cssu;
	}
	
	public String getDescription() {//总记录数 每页记录数 当前页 下一页 前一页 总页数 每页最小位置 每页最大位置
		this.process();
		StringBuffer sb=new StringBuffer();
		sb.append("Total:").append(this.count).append(";")
		.append("PageSize:").append(this.pageSize).append(";")
		.append("CurrentPage:").append(this.currentPage).append(";")
		.append("NextPage:").append(this.nextPage).append(";")
		.append("PrevPage:").append(this.prevPage).append(";")
		.append("TotalPage:").append(this.totalPage).append(";")
		.append("PageStartRow:").append(this.pageStartRow).append(";")
		.append("PageEndRow:").append(this.pageEndRow);
		return sb.toString();
	}
	private void process() {
		if(!isProcessed) {
			// Ceiling division: with count 30 and pageSize 9, 30/9 is 3 and the remainder of 3
			// adds one page, giving 4.
			this.totalPage=this.count/this.pageSize+(this.count%this.pageSize==0?0:1);
			if(this.currentPage>1) {
				this.prevPage=this.currentPage-1;
			}else {
				this.prevPage=1;
			}
			// Clamped so that on the last page, or beyond it, nextPage equals totalPage instead of
			// going past it.
			if(this.currentPage<this.totalPage) {
				this.nextPage=this.currentPage+1;
			}else {
				this.nextPage=this.totalPage;
			}
			if(this.currentPage>0&&this.currentPage<=this.totalPage) {
			
				// For page 2 of size 9 this gives rows 10 to 18; on page 4 of a 30-record set, the
				// end of 36 is cut back to 30 below.
				this.pageStartRow=(this.currentPage-1)*this.pageSize+1;
				this.pageEndRow=this.currentPage*this.pageSize;
				if(this.pageEndRow>this.count) {
					this.pageEndRow=this.count;
				}
			}else if(this.currentPage>this.totalPage) { //很少的情况
				// A page past the end puts both bounds on the last record rather than giving an
				// empty range.
				this.pageStartRow=this.count;
				this.pageEndRow=this.count;
			}else {//很少的情况
				// Reached for page 0 or a negative page, leaving both bounds at 0.
				this.pageStartRow=0;
				this.pageEndRow=0;
			}
			isProcessed=true;
		}
	}
	/**
	 * 首页的地址
	 * @return 首页 地址内容
	 */
	public String getFirstUrl(){
		StringBuffer buffer=new StringBuffer();
		if(this.isFirst()){
			buffer.append("<span class=\"")
			.append(this.getCssb())
			.append("\" >")
			.append("首页")
			.append("</span>");
		}else{
			// Enabled link to page 1 under contextPath/showUsers.do, carrying the current page
			// size so the target keeps the same paging.
			buffer.append("<a href=\"")
			.append(this.getContextPath())
			.append("/showUsers.do?pageSize=")
			.append(this.getPageSize())
			.append("&showPage=1")
			.append("\" class=\"")
			.append(this.getCssu())
			.append("\">")
			.append("首页")
			.append("</a>");
		}
		return buffer.toString();
	}
	/**
	 * 上一页的地址
	 * @return 上一页 地址内容
	 */
	public String getPrevUrl(){
		StringBuffer buffer=new StringBuffer();
		if(this.isFirst()) {
			buffer.append("<span class=\"")
			.append(this.getCssb())
			.append("\" >")
			.append("上一页")
			.append("</span>");
		}else{
			buffer.append(" <a href=\"")
			.append(this.getContextPath())
			.append("/showUsers.do?pageSize=")
			.append(this.getPageSize())
			.append("&showPage=")
			.append(this.getPrevPage())
			.append("\"  class=\"")
			.append(this.getCssu())
			.append("\">")
			.append("上一页")
			.append("</a>");
		}
		return buffer.toString();
	}
	/**
	 * 下一页的地址
	 * @return 下一地址内容
	 */
	public String getNextUrl(){
		StringBuffer buffer=new StringBuffer();
		if(this.isLast()){
			buffer.append("<span class=\"")
			.append(this.getCssb())
			.append("\" >")
			.append("下一页")
			.append("</span>");
		}else{
			buffer.append("<a href=\"")
			.append(this.getContextPath())
			.append("/showUsers.do?pageSize=")
			.append(this.getPageSize())
			.append("&showPage=")
			.append(this.getNextPage())
			.append("\"  class=\"")
			.append(this.getCssu())
			.append("\">")
			.append("下一页")
			.append("</a>");
		}
		return buffer.toString();
	}
	/**
	 * 尾页的内容
	 * @return 尾页地址内容
	 */
	public String getLastUrl(){
		StringBuffer buffer=new StringBuffer();
		if(this.isLast()) {
			buffer.append("<span class=\"")
			.append(this.getCssb())
			.append("\" >")
			.append("尾页")
			.append("</span>");
		}else{
			buffer.append(" <a href=\"")
			.append(this.getContextPath())
			.append("/showUsers.do?pageSize=")
			.append(this.getPageSize())
			.append("&showPage=")
			.append(this.getTotalPage())
			.append("\"  class=\"")
			.append(this.getCssu())
			.append("\" >")
			.append("尾页")
			.append("</a>");
		}
		return buffer.toString();
	}
	/**
	 * 生产select标签
	 */
	public String getSelect(){
		StringBuffer buffer=new StringBuffer();
		//新建页面，要针对这些地方进行设置
		buffer.append("跳转到")
		.append("<select name=\"showpage\"  onchange=\"changes('")
		.append(this.getPageSize())
		.append("',this.value);\" id=\"showpage\" class=\"mybutton\">");
		// Emits one option per page from 1 to totalPage and marks the current page selected; with
		// no records the select has no options.
		for (int i = 0; i < this.getTotalPage(); i++) {
			buffer.append("\n<option value=\"")
			.append(i+1)
			.append("\"")
			.append((this.getCurrentPage()==(i+1)?" selected>":">"))
			.append(i+1)
			.append("</option>");
		}
		buffer.append("\n</select>页");
		return buffer.toString();
	}
	/**
	 * Prints the description for 30 records, page 2, size 9: total pages 4, previous 1, next 3,
	 * rows 10 to 18.
	 */
	public static void main(String[] args) {
		PageUtil pageUtil=new PageUtil(30);
		pageUtil.setCurrentPage(2);
		pageUtil.setPageSize(9);
		System.out.println(pageUtil.getDescription());
	}
}
