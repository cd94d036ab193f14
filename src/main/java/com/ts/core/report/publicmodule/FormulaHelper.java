/*
 * Evaluates spreadsheet-style formulas over cell values held in contextMap under names such as A1.
 * IToCoordinateY, coordinateToY and getCoordinateXY convert between column letters, row numbers
 * and column indexes. SUM uses them to expand a bracketed range such as [A1:B2] into cell names
 * and add the stored values, so contextMap must be filled before a range is summed.
 */
package com.ts.core.report.publicmodule;

import com.ts.core.common.service.BaseServiceManger;

import java.util.Map;

/**
 * 计算公式
 */
public class FormulaHelper extends BaseServiceManger {
	public Map contextMap;
	
	/**
	 * 判断是否是单元格名称,如AB1,Z2
	 * @param text
	 */
	public boolean isCellName(String text){
		// Accepts a capital letter, an optional second capital letter, then digits, within 1 to 10
		// characters. "AB1", "A10" and "Z" pass, while "a1" and "A0" fail; a null text throws at
		// the length check.
		boolean isCellName = true;
		String name = text;
		if( (name.length() > 10) || (name.length() < 1)){
			return isCellName = false;
		}
		char c = name.charAt(0);
		if (c >='A' && c <= 'Z') {
			// first char pass
		}else {
			return isCellName = false;
		}
		
		// a single letter is accepted as is
		if(name.length() <= 1 ){
			return isCellName;
		}
		name = name.substring(1);
		c = name.charAt(0);		
		//第二位
		if( (c > '0' && c <= '9') || (c >='A' && c <= 'Z')){
			// ok
		}else {
			return isCellName = false;
		}
		//第三位
		
		if(isCellName == true){
			if(c >='A' && c <= 'Z'){
				// A second letter is dropped so the loop checks only the row digits; a two-letter
				// name such as "AB" leaves nothing to check and passes.
				name = name.substring(1);
			} 
			for(int k =0 ;k<name.length();k++){
				c = name.charAt(k);
				if (c >= '0' && c <= '9'){
					
				} else {
					return isCellName = false;
				}
			}
		}
		return isCellName;		
	}
	public double SUM(String cellRange){
		return SUM(cellRange,0.0);
	}
	
	public double SUM(Object... values){
		double result = 0;
		 
		for (Object v : values) {
            if(v instanceof String){
            	// A string that is not a bracketed range, such as "A1", adds nothing to the sum.
            	String param = (String)v;
            	// only ranges written as [A1:B2] are summed
            	if(param.indexOf("[") == 0 && param.indexOf("]") == (param.length()-1) && param.indexOf(":") > 0){
            		// For "[A1:B3]", the parts "[A1" and "B3]" lose their brackets, giving rows 1
            		// to 3 and zero-based columns 0 to 1.
            		String[] cells = param.split(":");
            		if(cells.length > 1){
            			cells[0] = cells[0].substring(1);
            			cells[1] = cells[1].substring(0,cells[1].length()-1);
            			String[] startCell = getCoordinateXY(cells[0]);
            			int startCellX = new Integer(startCell[0]).intValue();
            			int startCellY = coordinateToY(startCell[1]).intValue();
            			
            			String[] endCell = getCoordinateXY(cells[1]);
            			int endCellX = new Integer(endCell[0]).intValue();
            			int endCellY = coordinateToY(endCell[1]).intValue();
            			for(int x =startCellX; x<=endCellX ; x++ ){
            				for(int y =startCellY; y<=endCellY; y++){
            					// coordinateToY is zero-based, IToCoordinateY one-based
            					String cellName = IToCoordinateY(y + 1)+x;
            					
            					// Each value is unboxed from Double, so every cell of the range
            					// must be present in contextMap with a Double value.
            					result +=  (Double)contextMap.get(cellName);
            				}
            			}
            		}
            	}
            	
            }else{
            	// Any other value is added by parsing its string form as a double.
            	result += new Double(v.toString()).doubleValue();
            }
            
        }
		
		return result;
	}
	public double avg(double... values){
		  double result = 0;
		  int count = 0;
	        for (double v : values) {
	            result = result + v;
	            count++;
	        }
	        // With no values, count stays 0 and the 0/0.0 division yields NaN.
	        result = result / (double)count;
	        return result;
	}
	public double average(double...values){
		return avg(values);
	}
	/**
	 * 数字转化为坐标轴，1=A,27=AA
	 * @param column
	 */
	public String IToCoordinateY(int column){
		
		String s = "A   B   C   D   E   F   G   H   I   J   K   L   M   N   O   P   Q   R   S   T   U   V   W   X   Y   Z";
	    String[] sArray = s.split("   ");
	    if(column<1){
	      return "";
	    }
	    // Column 5 gives "E". Column 26 gives "Z" through the recursive branch with an empty
	    // prefix, 27 gives "AA" and 52 gives "AZ".
	    if(column/26 == 0){
	      return sArray[column%26-1];
	    }
	    else if(column%26 == 0){
	      return IToCoordinateY(column/26-1)+sArray[25];
	    }
	    else{
	      return sArray[column/26-1]+sArray[column%26-1];
	    }
	  
	}
	/**
	 * 坐标轴转化为数字，A=0
	 * @param coordinate
	 */
	public static Integer coordinateToY(String coordinate) {
		String str = coordinate.toUpperCase();
		Integer returnValue = new Integer(0);
		for (int i = 0; i < str.length(); i++) {
			// Letters are read as a base-26 number with A as 1, and then 1 is subtracted, so "A"
			// gives 0 and "AB" gives 1×26+2−1=27.
			returnValue += (str.charAt(i) - 64) * (int) Math.pow(26, str.length() - i - 1);
		}
		return returnValue-1;
	}
	/**
	 * 拆分坐标["A1"]成["1","A"]
	 * @param coordinate
	 */
	
	public static String[] getCoordinateXY(String coordinate) {
		String[] result = new String[2];
		// The first digit splits the text, so "AB12" gives ["12","AB"]; text with no digit leaves
		// both entries null.
		for (int i = 0; i < coordinate.length(); i++) {
			char c = coordinate.charAt(i);
			if (c >= '0' && c <= '9') {
				result[0] = coordinate.substring(i);
				result[1] = coordinate.substring(0,i);
				return result;
			}
		}
		return result;

	}
	
}
