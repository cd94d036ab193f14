/*
 * Converts numeric amounts into Chinese uppercase financial text.
 * DoNumberCurrencyToChineseCurrency rounds a BigDecimal to cents and builds the text from the
 * lowest digit up, prepending each digit and its unit from straChineseUnit. ChangeChinese maps a
 * digit string character by character and adds units only before the decimal point. Private
 * helpers turn date digits into 年月日 text and print Locale details, and main runs the BigDecimal
 * route on one amount built from a double and from a string. The static tables are read-only and
 * shared by all calls.
 */
package com.ts.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/* 
 * 数值金额转为中文大写金额 
 */ 
public class CurrencyToChineseCurrency { 
      
	//中文大写金额单位 
	private static final String[] straChineseUnit = { 
		"分", "角", "圆", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿","拾", "佰", "仟" 		
	}; 
     
	//中文大写金额数字 
	private static final String[] straChineseNumber = { 
		"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" 
	}; 

	//阿拉伯数字转为"中文年月日"的用法
	private static String chinese[]={"零","一","二","三","四","五","六","七","八","九"};
	/**
	 * The 十 character that n2c places between the tens and ones digits.
	 */
	private static String len[]={"十"};
	/**
	 * Year, month and day suffixes, picked by position in baodate2chinese.
	 */
	private static String ydm[]={"年","月","日"};
      
     
	/** 
	 * 把数值等额转换为简体中文大写 
	 */ 
	public static String DoNumberCurrencyToChineseCurrency(BigDecimal bigdMoneyNumber){ 
		String strChineseCurrency = ""; 
		boolean bZero = true;
		int ChineseUnitIndex = 0;
		try { 
			// 金额四舍五入到分后为零
			if (Math.round(bigdMoneyNumber.doubleValue() * 100) == 0){ 
				return "零圆整"; 
			} 

			// Works in whole cents, so 30.48 becomes 3048. Each loop pass peels off the lowest
			// digit, so unit index 0 is 分, 1 is 角, 2 is 圆 and so on up to 仟亿. An index past the
			// unit table is caught below and yields an empty string.
			double doubMoneyNumber = Math.round(bigdMoneyNumber.doubleValue() * 100); 
			boolean bNegative = doubMoneyNumber < 0 ? true : false; 
			doubMoneyNumber = Math.abs(doubMoneyNumber); 
			while(true){ 
				if (!(doubMoneyNumber > 0)){ 
					break; 
				} 
				// At the 圆 position an empty result means both fractional digits were zero, so
				// 5.00 gives 整 and then 伍圆整.
				if (ChineseUnitIndex == 2) {//当ChineseUnitIndex为2且没有角分时，添加'整' 
					if (strChineseCurrency.length() == 0){ 
						strChineseCurrency += "整"; 
					} 
				}
				if (doubMoneyNumber % 10 > 0){ 
					strChineseCurrency = straChineseNumber[(int)doubMoneyNumber % 10] + straChineseUnit[ChineseUnitIndex] + strChineseCurrency; 
					bZero = false; 
				}else{ 
					// 圆 is written even when the ones digit is zero, so 30.48 yields 叁拾圆肆角捌分.
					// Setting bZero here stops a 零 from landing right before 圆.
					if (ChineseUnitIndex == 2){ 
						if (doubMoneyNumber > 0){ 
							strChineseCurrency = straChineseUnit[ChineseUnitIndex] + strChineseCurrency; 
							bZero = true; 
						} 
					}else if (ChineseUnitIndex == 6 || ChineseUnitIndex == 10){ 
						// Skipped when the remaining value modulo 10000 is zero, so 100000000.00
						// gives 壹亿圆整 with no 万.
						if (doubMoneyNumber % 10000 > 0){ 
								strChineseCurrency = straChineseUnit[ChineseUnitIndex] + strChineseCurrency; 
						} 
					} 
					// One 零 stands for a whole run of zeros below a non-zero digit. For 1005.00
					// the result is 壹仟零伍圆整, because bZero is already true when the second zero is
					// reached.
					if (!bZero){ 
						strChineseCurrency = straChineseNumber[0] + strChineseCurrency; 
					} 
					bZero = true; 
				} 
				doubMoneyNumber = Math.floor(doubMoneyNumber / 10); 
				ChineseUnitIndex++; 
			} 
			if (bNegative){ 
				strChineseCurrency = "负" + strChineseCurrency; 
			} 
		} catch (Exception e) { 
			// Any failure, including a null argument, prints the stack trace and returns an empty
			// string.
			e.printStackTrace(); 
			strChineseCurrency = ""; 
		} 
		return strChineseCurrency; 
	}
	
	/**
	 * 把数字字符串转换为中文大写
	 */
	public static String ChangeChinese(String st1) {
		int ai1 = st1.length(); // 计算入参金额的长度
		int ai2 = 0; // 用来保存位元
		int ai3 = 0; // 用来保存“零”的个数
		String st2 = null; // 用来保存需要输出的金额
		boolean bo1 = st1.indexOf('.') < 0; // 用来表示是否是在小数点前
		char c1; // 用来保存截取到的一个字符
		boolean zero_null_1 = true; // 用来表示结果是否不为空
		String st3 = null; // 中文大写的金额

		// Scans from right to left. When the string contains a '.', bo1 starts false, so the
		// fraction digits are copied as they are until the point sets it true; for example, "3.5"
		// gives 叁点伍.
		for (int i = ai1 - 1; i >= 0; i--) { // 根据字符串的长度循环
			c1 = st1.charAt(i); // 截取一个字符串,判断是不是小数点
			/* 根据截取到的字符串是数字还是小数点进行相应的操作 */
			switch (c1) {
			case '.':
				// "."换成"点"
				st2 = "点";
				break;
			case '0':
				st2 = "零";
				break;
			case '1':
				st2 = "壹";
				break;
			case '2':
				st2 = "贰";
				break;
			case '3':
				st2 = "叁";
				break;
			case '4':
				st2 = "肆";
				break;
			case '5':
				st2 = "伍";
				break;
			case '6':
				st2 = "陆";
				break;
			case '7':
				st2 = "柒";
				break;
			case '8':
				st2 = "捌";
				break;
			case '9':
				st2 = "玖";
				break;
			}
			if (bo1) { // 小数点前面的金额
				// The == tests work because st2 is only ever set from string literals, which are
				// interned. A zero in the ones place is dropped.
				if (ai2 == 0 && st2 == "零") {
					// 个位是零的时候不输出"零"
					st2 = null;
					ai3 += 1; // 零的个数记录到ai3中
				} else if (ai2 != 0 || st2 == "零") {
					// 非个位时按位添加单位
					if (ai2 == 1 && st2 != "零") {
						st2 += "拾";
					} else if (ai2 == 2 && st2 != "零") {
						st2 += "佰";
					} else if (ai2 == 3 && st2 != "零") {
						st2 += "仟";
					} else if (ai2 == 4 && st2 != "零") {
						st2 += "万";
					} else {
						ai3 += 1; // 零的个数
						// 连续的零只输出一个
						if (ai3 > 1) {
							st2 = null;
						}
					}
				}
				if (st2 != null && st2 != "零") {
					ai3 = 0; // 遇到非零数字时重新计数
				}
				ai2 += 1; // 个位++
				if (st2 != null) {
					// 金额不为零
					if (st3 == null) {
						st3 = st2;
					} else {
						// 在金额前面添加一个中文金额
						st3 = st2 + st3;
					}
				}
			} else {
				// 小数点后面的金额
				// 直接把零或者金额添加到中文大写的金额中
				if (st3 == null) {
					st3 = st2;
				} else {
					st3 = st2 + st3;
				}
				if (c1 == '.') {
					bo1 = true;
				}
			}
		}
		if (st3 == null) {
			// 金额为零
			zero_null_1 = false;
		} else {
			zero_null_1 = true;
		}
		// Returns null when nothing was emitted, as for "0" or an empty string.
		return st3;
	}
	//阿拉伯数字转为"中文年月日"的用法
	private static String num2chinese(String s) {
		//将输入的参数转化为字符串
		s=s+"";
		int slen=s.length();
		String result="";
		for(int i=0;i<slen;i++)
		{
			//把输入的数字直接进行于中文的一一比较
			result+=chinese[s.charAt(i)];
		}
		return result;
	 }
	 private static String n2c(String s) { 
		s=s+"";
		String result="";
		// Two-character inputs take the 十 form: a leading '1' drops its digit and a trailing '0'
		// drops the ones digit. Other lengths go to num2chinese.
		if(s.length()==2)
		{
			if(s.charAt(0)=='1')	   
			{
				if(s.charAt(1)=='0')
					   return len[0];
				return len[0]+chinese[s.charAt(1)];
			}
			else
			{
				if(s.charAt(1)=='0')
					 return chinese[s.charAt(0)]+len[0];
				return chinese[s.charAt(0)-1]+len[0]+chinese[s.charAt(1)-1];
			}
		}
		return num2chinese(s);  
	}
		
	private static String baodate2chinese(String s){ 	
		//将输入的参数按照字符方式处理得到字符数组
		char[] matchArray=s.toCharArray();
		String ok="";
		if(matchArray==null) return "";
		// Reads the characters at positions 1, 3 and 5 and pairs them with 年, 月 and 日 through
		// (i-1)/2.
		for(int i=1;i<matchArray.length;i=i+2)
		{
			char placeholder='3';
			String.valueOf(matchArray[i]);
			ok+=n2c(String.valueOf(matchArray[i]-0))+ydm[(i-1)/2];
		}
		return ok;
	}
	/**
	 * Prints the default locale, a sample currency format for a locale named CHINESE, and the
	 * value of Locale.CHINESE. It then prints the name, declaring class, type and modifiers of
	 * each field that Locale declares, and any Throwable goes to standard error.
	 */
	private static void reflecttest(){
		  try {
		  	java.util.Locale la=new java.util.Locale("CHINESE");
		  	System.out.println(Locale.getDefault());
	
			DecimalFormat nf = (DecimalFormat) NumberFormat.getCurrencyInstance(la);
			System.out.println(nf.format(3445.3));
			
		    Class cls = Class.forName("java.util.Locale");
		    Field fld1 = cls.getField("CHINESE");
		   System.out.println("ee:"+fld1.get(Locale.class));
		    Field[] fieldlist = cls.getDeclaredFields();
		    for (int i = 0; i < fieldlist.length; i++) {
			Field fld = fieldlist[i];
			System.out.println("name = " + fld.getName());
			System.out.println("decl class = " + fld.getDeclaringClass());
			System.out.println("type = " + fld.getType());
			int mod = fld.getModifiers();
			System.out.println("modifiers = " + Modifier.toString(mod));
			System.out.println("-----");
		    }      
		   
		   } catch (Throwable e) {
		      System.err.println(e);
		   }
	}
 
public static void main(String[] args) { 
     
	new CurrencyToChineseCurrency(); 
	
	 // Built from a double, so the BigDecimal holds the binary approximation of 30.48. Rounding to
	 // cents makes both calls print 叁拾圆肆角捌分.
	 BigDecimal d=new BigDecimal(30.48);
	 
	 System.out.println(DoNumberCurrencyToChineseCurrency(d));
	 
	 String str="30.48";
	 BigDecimal d1=new BigDecimal(str);
	 
		System.out.println(DoNumberCurrencyToChineseCurrency(d1));
	
} 
}
