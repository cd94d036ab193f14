/*
 * Splits comma-separated wildcard patterns into literal and star tokens and tests strings against
 * them. It also builds module and upload paths from prefixes held in AppContextResource.
 * getAsteriskArray produces the tokens and validateMatchStarPattern walks them. The path helpers
 * read modulesPathPrefix, packPrefix and uploadFilePrefix from the shared map, so those entries
 * must be set first.
 */
package com.ts.core.context;

public class MatchPatternParser {
	
	public static char starChar = '*' ;
	
	public static String starSymbol = "*";
	
	/**
	 * Stores value at slot digit, first growing the array by five when digit is past the end;
	 * callers fill slots strictly in order, so one growth step is always enough.
	 */
	private static String[] copyArray(String[] array,String value,int digit){
		if(array.length <= digit){
			String[] array1 = new String[array.length + 5];
			System.arraycopy(array, 0, array1, 0, array.length);
			array1[digit] = value;
			return array1;
		}
		array[digit] = value;
		return array;
	}
	
	/**
	 * Tokenises one pattern: "a*b" gives ["a","*","b"], "**" gives two star tokens, a pattern
	 * without a star gives itself as the only token, and "" gives an empty array.
	 */
	public static String[] getAsteriskArray(String pattern){
		String[] array = new String[5];
		StringBuffer buff = new StringBuffer("");
		char ch;
		int digit = 0;
		for (int i = 0; i < pattern.length(); i++) {
			ch = pattern.charAt(i);
			if (ch == starChar) {
				if (!buff.toString().equals("")) {
					array = copyArray(array, buff.toString(), digit);
					digit = digit + 1;
				}
				array = copyArray(array, starSymbol, digit);
				digit = digit + 1;

				buff.setLength(0);
			} else {
				buff.append(ch);
			}
		}
		if (!"".equals(buff.toString())) {
			array = copyArray(array, buff.toString(), digit);
		}
		// Cuts the array at its first unused slot so only filled tokens are returned.
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				String[] array2 = new String[i];
				System.arraycopy(array, 0, array2, 0, i);
				array = array2;
				break;
			}
		}
		
		if(array.length == 0 || (array.length <=1 && !pattern.equals(array[0]))){
			return new String[0];
		}
		
		return array;
	}
	
	/**
	 * Matching is unanchored and stars are skipped. Each literal only has to appear after the
	 * previous one: ["a","*","b"] on "xaxbx" finds a at 1 (index becomes 2), then b at 3 (index
	 * becomes 4), so the result is true. An empty token array also gives true.
	 */
	public static boolean validateMatchStarPattern(String parent,String[] patterns){
		int index = 0;
		for(int j= 0; j< patterns.length ;j++){
			if(!patterns[j].equals(starSymbol)){
				int position = parent.substring(index).indexOf(patterns[j]);
				if(position < 0 ){
					return false;
				}
				index = index + parent.substring(index).indexOf(patterns[j]) + patterns[j].length();
			}
		}
		return true;
	}
	
	public static boolean validateMatchStarPattern(String parent,String patternString){
		// The first alternative that matches wins, and an empty alternative such as the middle of
		// "a,,b" yields no tokens and so matches any parent.
		String[] strings = patternString.split(",");
		for(int i = 0;i<strings.length;i++){
			String[] patterns = getAsteriskArray(strings[i]);
			boolean ok = validateMatchStarPattern(parent, patterns);
			if(ok){
				return true;
			}
		}
		return false;
	}

	public static String formatToModuleFileName(String fileName){
		fileName = fileName.replaceAll("\\\\", "/");
		String packPrefix = (String)AppContextResource.get("modulesPathPrefix");
		// Drops everything up to and including the first occurrence of the prefix, after
		// backslashes become slashes.
		if(fileName.indexOf(packPrefix) < 0) return fileName;
		String fileName1 = fileName.substring(fileName.indexOf(packPrefix) + packPrefix.length());
		return fileName1;
	}

	public static String getPathLastFileName(String path){
		if(path == null || "".equals(path.trim())){
			return "";
		}
		// Splits on either separator; trailing empty segments are dropped, so "a/b/" yields "b".
		String[] paths = path.split("/|\\\\");
		return paths[paths.length-1];
	}
	
	public static String formatToModulePath(String fileName){
		int index = fileName.lastIndexOf("/");
		// A slash at position 0 falls back to the backslash search, so "/a.txt" gives "" while
		// "a/b/c.txt" gives "a/b".
		if(index <= 0){
			index = fileName.lastIndexOf("\\");
		}
		if(index < 0){
			return "";
		}
		String fileName1 = fileName.substring(0, index);
		return fileName1;
	}
	
	/**
	 * 获取功能目录下的文档路径
	 */
	public static String getModuleFilePath(String fileName){
		String picPrefix = (String)AppContextResource.get("modulesPathPrefix");
		fileName = fileName.replaceAll("\\\\", "/");
		fileName = picPrefix + fileName;
		return fileName;
	}
	
	public static String getUploadFilePath(Object bean){
		String packPrefix = (String)AppContextResource.get("packPrefix");
		String picPrefix = (String)AppContextResource.get("uploadFilePrefix");
		// Removes packPrefix by length without checking it matches: class com.x.a.B with
		// packPrefix "com.x." becomes "a.B", then "a/B".
		String path = bean.getClass().getName().substring(packPrefix.length());
		path = path.replaceAll("\\.", "/");
		path = picPrefix + path;
		return path;
	}
}
