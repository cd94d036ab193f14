/*
 * Links each metadata data type constant to a text code and back, so stored codes become constants
 * and constants become codes.
 */
package com.ts.core.report.publicmodule;

/**
 * 元数据类型常量设置
 */
public enum DataTypeConstant {

	dtString,dtLong,dtInt,dtDouble,dtDate,dtInteger,dtDateTime,dtBit;

	/**
	 * 根据常量获取类型代码
	 */
	public String getDataTypeCode(){
		String message="";
		switch(this){
		case dtString:
			message="string";
			break;
		case dtLong:
			message="long";
			break;
		case dtInt:
			message="int";
			break;
		case dtDouble:
			message="double";
			break;
		case dtDate:
			message="date";
			break;
		case dtInteger:
			message="integer";
			break;
		case dtDateTime:
			message="dateTime";
			break;
		case dtBit:
			message="bit";
			break;
		}
		return message;
	}
	/**
	 * 根据类型代码获取数据类型常量
	 */
	public static DataTypeConstant getDataType(String code){
		// Matching is exact and case-sensitive, so "DateTime", a null code or any unknown code
		// matches nothing and falls back to dtString.
		for(int i=0 ; i<DataTypeConstant.values().length; i++){
			if(DataTypeConstant.values()[i].getDataTypeCode().equals(code)){
				return DataTypeConstant.values()[i];
			}
		}
		return DataTypeConstant.dtString;
	}
	
}
