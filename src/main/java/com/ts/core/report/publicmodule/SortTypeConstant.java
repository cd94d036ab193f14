/*
 * Sort directions, each with a lower-case name ("asc" or "desc") and a code ("0" or "1"), plus
 * lookup by code.
 */
package com.ts.core.report.publicmodule;

/**
 *  排序类型
 */
public enum SortTypeConstant{
	
	ASC ,
	DESC ;
	
	public String getsortTypeName() {
		switch(this){
		case ASC :return "asc";
		case DESC :return "desc";
		default :return "asc";		
				
	}
	}

	public String getsortTypeCode() {
		switch(this){
		case ASC :return "0";
		case DESC :return "1";
		default :return "0";		
				
	}	
	}
	
	/**
	 * An unmatched or null code gives ASC.
	 */
	public static SortTypeConstant getSortType(String code ){
		for(int i=0;i<values().length;i++){
			if(values()[i].getsortTypeCode().equals(code)){
				return values()[i];
			}
		}
		return ASC;
	}
}
