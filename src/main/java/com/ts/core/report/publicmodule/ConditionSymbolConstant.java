/*
 * Maps each SQL filter condition kind to its operator text, its operator parts, a display label
 * and the number of values it compares against. Single-value kinds carry one operator. Range kinds
 * pair an operator for a first value with a connector and an operator for a second value.
 * getConditionSymbol reverses getSymbol, so a stored operator string can be turned back into a
 * kind and then asked for its parts, labels or value count.
 */
package com.ts.core.report.publicmodule;

/**
 * SQL条件过滤符号标识常量设置
 */
public enum ConditionSymbolConstant {

	/**
	 * The first ten kinds compare against one value or list: match and notMatch give like tests,
	 * and in and notIn give in tests.
	 */
	equal, greater, greaterEqual, less, lessEqual,
	notEqual, match, notMatch, in, notIn,
	/**
	 * The remaining kinds compare against two values, joined by and for a bounded range or by or
	 * for values outside it; between includes both ends.
	 */
	between,greaterValue1AndLessValue2,greaterEqualValue1AndLessValue2,
	greaterValue1AndLessEqualValue2,lessValue1OrGreaterValue2,
	lessValue1OrGreaterEqualValue2,lessEqualValue1OrGreaterValue2,
	lessEqualValue1OrGreaterEqualValue2;
	
	/**
	 * 根据枚举对象获取符号标识
	 */
	public String getSymbol(){
		// The range kinds return both operators with the connector between them, for example
		// lessValue1OrGreaterEqualValue2 gives "< or >=".
		String message="";
		switch(this){
		case equal:
			message="=";
			break;
		case greater:
			message=">";
			break;
		case greaterEqual:
			message=">=";
			break;
		case less:
			message="<";
			break;
		case lessEqual:
			message="<=";
			break;
		case notEqual:
			message="!=";
			break;
		case match:
			// Word operators are padded with spaces so they can sit directly between a column name
			// and a value; the symbolic operators are not padded.
			message=" like ";
			break;
		case notMatch:
			message=" not like ";
			break;
		case in:
			message=" in ";
			break;
		case notIn:
			message=" not in ";
			break;
		case between:
			message=">= and <=";
			break;
		case greaterValue1AndLessValue2:
			message="> and <";
			break;
		case greaterEqualValue1AndLessValue2:
			message=">= and <";
			break;
		case greaterValue1AndLessEqualValue2:
			message="> and <=";
			break;
		case lessValue1OrGreaterValue2:
			message="< or >";
			break;
		case lessValue1OrGreaterEqualValue2:
			message="< or >=";
			break;
		case lessEqualValue1OrGreaterValue2:
			message="<= or >";
			break;
		case lessEqualValue1OrGreaterEqualValue2:
			message="<= or >=";
			break;
		}
		return message;
	}
	/**
	 * 获得条件符号标识数组
	 */
	public String[] getSymbolArr(){
		// Slot 0 holds the operator for the first value, slot 1 the connector and slot 2 the
		// operator for the second value. The ten single-value kinds fill only slot 0 and leave the
		// other two null.
		String message[]=new String[3];
		switch(this){
		case equal:
			message[0]="=";
			break;
		case greater:
			message[0]=">";
			break;
		case greaterEqual:
			message[0]=">=";
			break;
		case less:
			message[0]="<";
			break;
		case lessEqual:
			message[0]="<=";
			break;
		case notEqual:
			message[0]="!=";
			break;
		case match:
			message[0]=" like ";
			break;
		case notMatch:
			message[0]=" not like ";
			break;
		case in:
			message[0]=" in ";
			break;
		case notIn:
			message[0]=" not in ";
			break;
		case between:
			// For between, a column c with values 1 and 5 can be assembled from the three slots as
			// c>=1 and c<=5.
			message[0]=">=";
			message[1]=" and ";
			message[2]="<=";
			break;
		case greaterValue1AndLessValue2:
			message[0]=">";
			message[1]=" and ";
			message[2]="<";
			break;
		case greaterEqualValue1AndLessValue2:
			message[0]=">=";
			message[1]=" and ";			
			message[2]="<";
			break;
		case greaterValue1AndLessEqualValue2:
			message[0]=">";
			message[1]=" and ";			
			message[2]="<=";
			break;
		case lessValue1OrGreaterValue2:
			message[0]="<";
			message[1]=" or ";			
			message[2]=">";
			break;
		case lessValue1OrGreaterEqualValue2:
			message[0]="<";
			message[1]=" or ";			
			message[2]=">=";
			break;
		case lessEqualValue1OrGreaterValue2:
			message[0]="<=";
			message[1]=" or ";			
			message[2]=">";
			break;
		case lessEqualValue1OrGreaterEqualValue2:
			message[0]="<=";
			message[1]=" or ";
			message[2]=">=";
			break;
		}
		return message;
	}


	/**
	 * 根据符号标识字符串获得对应类型
	 * @param symbol 符号标识
	 */
	public static ConditionSymbolConstant getConditionSymbol(String symbol){
		// A null symbol falls back to equal, as does any string that matches no kind.
		if(null == symbol){
			return ConditionSymbolConstant.equal;
		}
		for(int i=0 ; i<ConditionSymbolConstant.values().length; i++){
			// Both sides are trimmed before a case-sensitive comparison, so "like" and " like "
			// both resolve to match, while "LIKE" falls back to equal. Every symbol string is
			// distinct, so at most one kind can match.
			if(ConditionSymbolConstant.values()[i].getSymbol().trim().equals(symbol.trim())){
				return ConditionSymbolConstant.values()[i];
			}
		}
		return ConditionSymbolConstant.equal;
	}
	/**
	 * 判断是否是日期类型条件标识
	 */
	public boolean isDateSymbol(){
		// Returns false only for the four like and in kinds; every comparison and range kind
		// yields true.
		switch(this){
		case equal:
			return true;
		case greater:
			return true;
		case greaterEqual:
			return true;
		case less:
			return true;
		case lessEqual:
			return true;
		case notEqual:
			return true;
		case match:
			return false;
		case notMatch:
			return false;
		case in:
			return false;
		case notIn:
			return false;
		case between:
			return true;
		case greaterValue1AndLessValue2:
			return true;
		case greaterEqualValue1AndLessValue2:
			return true;
		case greaterValue1AndLessEqualValue2:
			return true;
		case lessValue1OrGreaterValue2:
			return true;
		case lessValue1OrGreaterEqualValue2:
			return true;
		case lessEqualValue1OrGreaterValue2:
			return true;
		case lessEqualValue1OrGreaterEqualValue2:
			return true;
		}
		return true;
	}
	/**
	 * 获取条件名字
	 */
	public String getSymbolName(){
		// Range kinds join their two labels with a spaced conjunction.
		String message="";
		switch(this){
		case equal:
			message="等于";
			break;
		case greater:
			message="大于";
			break;
		case greaterEqual:
			message="大于等于";
			break;
		case less:
			message="小于";
			break;
		case lessEqual:
			message="小于等于";
			break;
		case notEqual:
			message="不等于";
			break;
		case match:
			message="匹配";
			break;
		case notMatch:
			message="不匹配";
			break;
		case in:
			message="在范围内";
			break;
		case notIn:
			message="不在范围内";
			break;
		case between:
			message="范围";
			break;
		case greaterValue1AndLessValue2:
			message="大于 且 小于";
			break;
		case greaterEqualValue1AndLessValue2:
			message="大于等于 且 小于";
			break;
		case greaterValue1AndLessEqualValue2:
			message="大于 且 小于等于";
			break;
		case lessValue1OrGreaterValue2:
			message="小于 或者 大于";
			break;
		case lessValue1OrGreaterEqualValue2:
			message="小于 或者 大于等于";
			break;
		case lessEqualValue1OrGreaterValue2:
			message="小于等于 或者 大于";
			break;
		case lessEqualValue1OrGreaterEqualValue2:
			message="小于等于 或者 大于等于";
			break;
		}
		return message;
	}
	/**
	 * 获取条件符号说明数组
	 */
	public String[] getSymbolNameArr(){
		
		// Both slots start empty, so match, notMatch, in and notIn, which no case handles, return
		// two empty labels rather than nulls.
		String labeNameArr[] = new String[2];
		
		labeNameArr[0] = "";
		labeNameArr[1] = "";
		switch(this){
			case equal:
				// Single-value kinds leave slot 1 empty. Range kinds start slot 1 with the
				// conjunction, so the two parts read as one phrase around the first value.
				labeNameArr[0] = "等于";
				labeNameArr[1] = "";
				break;
			case greater:
				labeNameArr[0] ="大于";
				labeNameArr[1] = "";
				break;
			case greaterEqual:
				labeNameArr[0] = "大于等于";
				labeNameArr[1] = "";
				break;
			case less:
				labeNameArr[0] ="小于";
				labeNameArr[1] = "";
				break;
			case lessEqual:
				labeNameArr[0] ="小于等于";
				labeNameArr[1] = "";
				break;
			case notEqual:
				labeNameArr[0] ="不等于";
				labeNameArr[1] = "";
				break;
			case between:
				labeNameArr[0] ="大于等于";
				labeNameArr[1] = "且小于等于";
				break;
			case greaterValue1AndLessValue2:
				labeNameArr[0] ="大于";
				labeNameArr[1] = "且小于";			
				break;
			case greaterEqualValue1AndLessValue2:
				labeNameArr[0] ="大于等于";
				labeNameArr[1] = "且小于";
				break;
			case greaterValue1AndLessEqualValue2:
				labeNameArr[0] ="大于";
				labeNameArr[1] = "且小于等于";
				break;
			case lessValue1OrGreaterValue2:
				labeNameArr[0] ="小于";
				labeNameArr[1] = "或者大于";			
				break;
			case lessValue1OrGreaterEqualValue2:
				labeNameArr[0] ="小于";
				labeNameArr[1] = "或者大于等于";
				break;
			case lessEqualValue1OrGreaterValue2:
				labeNameArr[0] ="小于等于";
				labeNameArr[1] = "或者大于";			
				break;
			case lessEqualValue1OrGreaterEqualValue2:
				labeNameArr[0] ="小于等于";
				labeNameArr[1] = "或者大于等于";
				break;
		}
		return labeNameArr;
		
	}
	/**
	 * 获取对应的条件开关字段个数及范围类型
	 */
	public int getSymbolConditionControlNum(){
		// Starting at 1 gives the like and in kinds, which no case lists, a count of one. Only the
		// eight two-value kinds return 2, and these are the kinds whose getSymbolArr fills all
		// three slots.
		int result=1;
		switch(this){
		case equal:
			result=1;
			break;
		case greater:
			result=1;
			break;
		case greaterEqual:
			result=1;
			break;
		case less:
			result=1;
			break;
		case lessEqual:
			result=1;
			break;
		case notEqual:
			result=1;
			break;
		case between:
			result=2;
			break;
		case greaterValue1AndLessValue2:
			result=2;
			break;
		case greaterEqualValue1AndLessValue2:
			result=2;
			break;
		case greaterValue1AndLessEqualValue2:
			result=2;
			break;
		case lessValue1OrGreaterValue2:
			result=2;
			break;
		case lessValue1OrGreaterEqualValue2:
			result=2;
			break;
		case lessEqualValue1OrGreaterValue2:
			result=2;
			break;
		case lessEqualValue1OrGreaterEqualValue2:
			result=2;
			break;
		}
		return result;

	}

	
	
}
