/*
 * Static helpers that turn numbers, strings, dates and ID codes into one another, mostly built on
 * java.text formatters and parsers. stringParseNumber and parseDoulbe return null when text cannot
 * be parsed. The object-to-BigDecimal and object-to-Integer helpers return zero for null, blank or
 * the text "null". translateIntoChineseCurrency chains stringParseDouble into
 * CurrencyToChineseCurrency, and addBigDecimals applies addBigDecimal key by key to accumulate
 * totals into a map.
 */
package com.ts.core.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class ConvertUtil {

	public ConvertUtil() {
	}

	public static String formatDouble(double d) {
		// At least one integer digit and at most two decimals, rounded half-even: 2.0 gives "2"
		// and 1.236 gives "1.24".
		java.text.DecimalFormat df = new java.text.DecimalFormat("#0.##");
		return df.format(d);
	}
	
	public static String formatDouble(double d, int digist) {
		// The default locale pattern groups thousands, so 12345.678 with digist 2 gives
		// "12,345.68" in an English locale.
		java.text.DecimalFormat df = new java.text.DecimalFormat();
		df.setMaximumFractionDigits(digist);
		return df.format(d);
	}

	public static boolean isNumeric(String str) {
		if (str == null || str.trim().equals(""))
			return false;
		Double num = null;
		try {
			// Double.valueOf also accepts forms such as "1e3" or "NaN" and ignores surrounding
			// whitespace, so these count as numeric.
			num = Double.valueOf(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String formatDouble(double d, String format) {
		java.text.DecimalFormat df = new java.text.DecimalFormat();
		if (format != null && !format.equals("")) {
			df.applyPattern(format);
		} else {
			df.applyPattern("0.##");
		}
		return df.format(d);
	}

	public static String formatDouble(double d, String format, boolean group,
			Integer max) {
		java.text.DecimalFormat df = new java.text.DecimalFormat();
		if (format != null && !format.equals("")) {
			df.applyPattern(format);
		}
		df.setGroupingUsed(group);
		if (max != null) {
			df.setMaximumFractionDigits(max.intValue());
		}
		return df.format(d);
	}

	/**
	 * 将数字转换成百分比
	 * 
	 * @param value
	 * @return
	 */
	public static String formatBecomePercent(double value) {
		String s = "";
		try {
			DecimalFormat df = (DecimalFormat) NumberFormat
					.getPercentInstance(Locale.getDefault());
			// The pattern replaces the locale's percent pattern and the % suffix multiplies by
			// 100, so 0.1234 gives "12.34%" and 0.005 gives ".50%", since # allows no leading
			// zero.
			String pattern = "#.00%";
			df.applyPattern(pattern);
			s = df.format(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static Object stringParseNumber(String value) {
		// Locale-dependent parse that stops at the first character it cannot read, so "12abc"
		// gives 12; it returns a Long when the value is integral and fits, otherwise a Double.
		NumberFormat nf = NumberFormat.getInstance();
		Object amount = null;
		try {
			amount = nf.parse(value);
		} catch (java.text.ParseException e) {

			System.err.println(e);
		}

		return amount;

	}

	public static Double stringParseDouble(String value) {

		if (value != null && !value.equals("")) {
			Object qty = stringParseNumber(value);

			if (qty == null)
				return null;
			if (qty instanceof java.lang.Double)
				return (Double) qty;
			else
				return Double.valueOf(String.valueOf(qty));
		} else {
			return null;
		}

	}

	public static Long stringParseLong(String value) {

		Object qty = stringParseNumber(value);
		if (qty == null)
			return null;
		// stringParseNumber yields a Long for integral text and otherwise a Double, which is
		// rounded with Math.round, so "2.5" gives 3.
		if (qty instanceof java.lang.Long)
			return (Long) qty;
		else
			return new Long(Math.round(((Double) qty).doubleValue()));

	}

	public static String OtherDataTypeToString(Object d) {
		if (d == null) {
			return "";
		} else if (d.getClass() == Date.class
				|| d.getClass() == Timestamp.class) {
			// Only these exact classes match, not subclasses; the pattern drops the time part, so
			// a Timestamp prints as its date alone.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			if (d == null)
				return null;
			return df.format((Date) d);
		} else if (d.getClass() == Double.class) {
			DecimalFormat dfts = new DecimalFormat("0.##");
			return dfts.format(((Double) d).doubleValue());
		} else if (d.getClass() == BigDecimal.class) {
			DecimalFormat dfts = new DecimalFormat("0.##");
			return dfts.format(((BigDecimal) d).doubleValue());
		} else if (d.getClass() == Float.class) {
			DecimalFormat dfts = new DecimalFormat("0.##");
			return dfts.format(((Float) d).doubleValue());
		} else
			return d.toString();
	}

	/**
	 * 将指定字符串字母大写
	 * 
	 * @param value
	 * @param charNum
	 *            字符的顺序号
	 * @return
	 */
	public String changeStringOfCharUppCase(String value, int charNum) {
		// Moves the character at charNum to the front in upper case: for "abcd" and charNum 2 the
		// rest is "abd" and the result is "Cabd".
		String fieldIndexName = "";
		if (charNum > 0) {
			fieldIndexName = value.substring(0, charNum)
					+ value.substring(charNum + 1);
		} else {
			fieldIndexName = value.substring(charNum + 1);
		}
		String firstChar = value.substring(charNum, charNum + 1);
		fieldIndexName = firstChar.toUpperCase() + fieldIndexName;
		return fieldIndexName;
	}

	public static String capitalize(String name) {
		if (name == null || name.length() == 0) {
			return name;
		}
		char chars[] = name.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	/**
	 * 返回字符在字符串中的个数
	 * 
	 * @param str
	 *            要从str中分辨字符target的个数
	 * @param target
	 *            目标字符例如"/"
	 * @return 长度
	 */
	public static int counterCharNums(String str, char target) {
		int num = 0;
		if (str == null) {
			return num;
		}
		char[] cs = str.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] == target) {
				num++;
			}
		}
		return num;
	}

	public static boolean isNullInteger(Integer i) {
		// True only for a positive value; null, zero and negatives give false.
		if (i != null && i.intValue() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将数字转换成中文大写
	 * 
	 * @param value
	 * @return
	 */
	public static String translateIntoChineseCurrency(Object value) {
		if (value == null) {
			return "";
		}
		Double d = stringParseDouble(value.toString());
		if (d == null) {
			return "";
		}
		return CurrencyToChineseCurrency
				.DoNumberCurrencyToChineseCurrency(new BigDecimal(d));
	}

	/**
	 * 将一个15位或18位的身份证返回一个数组，第一位为原始状态码 第二位为性别,第三位为已经格式化的出身日期
	 * 
	 * @param code
	 *            原始状态码
	 * @param format
	 *            格式化日期 如："yyyy-MM-dd"
	 * @param male
	 *            说明性别为男 如:男
	 * @param female
	 *            说明性别为女 如:女
	 * @return
	 */
	public String[] parseIdCode(String code, String format, String male,
			String female) {
		// code must not be null; any length other than 15 or 18 returns null.
		if (code.length() != 15 && code.length() != 18)
			return null;
		String[] resultStr = new String[3];
		resultStr[0] = code;
		Date birthday = null;
		char sex = 0;
		String birthdayStr = "";
		if (code.length() == 15) {
			// A 15-digit code holds a two-digit year at positions 6 to 11, so "19" is prefixed.
			// For either length, an even sex digit selects female and an odd one male.
			birthdayStr = "19" + code.substring(6, 12);
			sex = code.charAt(14);
		} else if (code.length() == 18) {
			birthdayStr = code.substring(6, 14);
			// 第17位为性别位，第18位为校验位
			sex = code.charAt(16);
		}
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			birthday = df.parse(birthdayStr);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		String sexStr = male;
		boolean isOdd = Integer.parseInt(sex + "") % 2 == 0;
		if (isOdd) {
			sexStr = female;
		}
		resultStr[1] = sexStr;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		resultStr[2] = sdf.format(birthday);
		return resultStr;
	}

	/**
	 * 将指定字符串根据当前地区语言格式转换成数字
	 * 
	 * @param source
	 * @return
	 */
	public static Number parseDoulbe(final String source) {
		try {
			Number number = NumberFormat.getInstance().parse(source);
			return number;
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static String objectToString(Object value){
		String str = "";
		if(value!=null){
			str=value.toString();
		}
		return str;
	}
	
	public static BigDecimal objectToBigDecimal(Object value){
		
		if(value==null){
			return new BigDecimal("0");
		}
		
		if(value instanceof BigDecimal){
			return (BigDecimal)value;
		}
		
		if(!StringUtils.isNoValue(value.toString())){
			String str=value.toString();
			// The literal text "null" counts as a missing value; other non-numeric text makes the
			// BigDecimal constructor throw NumberFormatException.
			if("null".equals(str)){
				return new BigDecimal("0");
			}
			return new BigDecimal(str);
		}else{
			return new BigDecimal("0");
		}
	}
	
	public static void addBigDecimal(String key, Map source, Map target) {
		// Missing or null entries count as zero, so target[key] becomes the sum of both, stored as
		// a BigDecimal even if target held another type.
		BigDecimal sourceValue = objectToBigDecimal(source.get(key));
		BigDecimal targetValue = objectToBigDecimal(target.get(key));
		if (targetValue == null) {
			target.put(key, sourceValue);
		} else {
			target.put(key, targetValue.add(sourceValue));
		}
	}
	public static void addBigDecimals(String[] keys,Map source,Map target){
		// keys must not be null; a key absent from both maps still gets a zero entry in target.
		for(int i=0;i<keys.length;i++){
			String key=keys[i];
			ConvertUtil.addBigDecimal(key, source, target);
		}
	}
	
	public static Integer objectToInteger(Object value){
		
		if(value==null){
			return new Integer(0);
		}
		
		if(value instanceof Integer){
			return (Integer)value;
		}
		
		if(!StringUtils.isNoValue(value.toString())){
			String str=value.toString();
			if("null".equals(str)){
				return new Integer("0");
			}
			if(StringUtils.isNoValue(str)){
				return new Integer("0");
			}
			// Decimal text is truncated toward zero, so "3.9" gives 3 and "-3.9" gives -3.
			return new BigDecimal(str).intValue();
		}else{
			return new Integer("0");
		}
	}
	
	public static BigDecimal stringToBigDecimal(String value){
		// Blank text, as judged by StringUtils.isNoValue, gives zero; other text must be a valid
		// BigDecimal literal.
		if(StringUtils.isNoValue(value)){
			return new BigDecimal("0");
		}else{
			return new BigDecimal(value);
		}
	}
}
