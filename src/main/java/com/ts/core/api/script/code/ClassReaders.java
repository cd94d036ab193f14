/*
 * Fills in a class sign's member range by reflection when the sign is completed. complete creates
 * the ClassSign's members range if it is missing. It then turns each method from
 * ReflectUtils.findMethods and each public field of the backing Class into a MethodSign or VarSign
 * with script types, and enters it into that range. An optional list of names limits which members
 * are entered. createType maps a primitive type name to a ClassType over its wrapper class and
 * builds array element types.
 */
package com.ts.core.api.script.code;

import com.ts.core.api.script.util.ListBuffer;
import com.ts.core.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** 补充Sign  */
public class ClassReaders implements Sign.Completer,Flags,Kinds,TypeTags{

	/**
	 * Maps the primitive names and void to tags 1–9, which are used by createType's switch and for
	 * parameter tags in complete.
	 */
	private static Map<String,Integer> baseTypeMap = new HashMap<String,Integer>(9);
	
	private String[] filterSignNames;
	
	static{
		baseTypeMap.put("byte", 1);
		baseTypeMap.put("char", 2);
		baseTypeMap.put("short", 3);
		baseTypeMap.put("int", 4);
		baseTypeMap.put("long", 5);
		baseTypeMap.put("float", 6);
		baseTypeMap.put("double", 7);
		baseTypeMap.put("boolean", 8);
		baseTypeMap.put("void", 9);
	}
	
	/**
	 * "int" gives a ClassType over Integer, while a name not in the map, such as
	 * "java.lang.String", gives a ClassType built from the name itself.
	 */
	public static Types createType(String className){
		Integer tag = 0;
		Types types=null;
		tag = baseTypeMap.get(className);
		if(tag!= null && tag>0){
			switch (tag) {
			case 1:
				types = new Types.ClassType(Byte.class,false);
				break;
			case 2:
				types = new Types.ClassType(Character.class,false);
				break;
			case 3:
				types = new Types.ClassType(Short.class,false);
				break;
			case 4:
				types = new Types.ClassType(Integer.class,false);
				break;
			case 5:
				types = new Types.ClassType(Long.class,false);
				break;
			case 6:
				types = new Types.ClassType(Float.class,false);
				break;
			case 7:
				types = new Types.ClassType(Double.class,false);
				break;
			case 8:
				types = new Types.ClassType(Boolean.class,false);
				break;
			case 9:
				types = new Types.ClassType(Void.class,false);
				break;
			default:
				break;
			}
		}else{
			types = new Types.ClassType(className,false);
		}
		return types;
	}
	
	@Override
	public void complete(Sign sym,String [] filterSignNames) throws Sign.CompletionFailure {
		this.filterSignNames = filterSignNames;
		// Signs of kind 2 are cast to ClassSign; a sign of any other kind is left unchanged.
		if(sym.kind==2){
			Sign.ClassSign c = (Sign.ClassSign)sym;
			if (c.members_field == null) {
				if (sym.ownerRange != null) {
					c.members_field = new Range(sym.ownerRange,
							c);
				} else {
					c.members_field = new Range(null,
							c);
				}
			}
			// Without a backing Class there is nothing to reflect on, so the range stays empty.
			if (c.type == null || c.type.cl == null) return;
			Method methods[] = ReflectUtils.findMethods(c.type.cl);
			// isExist is reset only when a filter is given, so with a null filter every method and
			// field is entered; with a filter, only members whose name matches an entry exactly
			// are entered.
			boolean isExist = true;
			for(int i=0;i<methods.length;i++){
				Method m = methods[i];
				if(filterSignNames!=null){
					 isExist = false;
						for(int k=0;k<filterSignNames.length;k++){
							if(m.getName().equals(filterSignNames[k])){
								isExist = true;
								break;
							}
						}
				}
				if(isExist){
					Sign.MethodSign sign = new Sign.MethodSign(m.getName(),(Sign.ClassSign)c);
					ListBuffer paramsList = new ListBuffer();
					sign.flags_field = m.getModifiers();
					sign.member = m;
					Class[] pvec = m.getParameterTypes();
					ListBuffer argtypes = new ListBuffer();
					for(int n=0;n<pvec.length;n++){
						Class cl = pvec[n];
						Types type = null;
						// For an array parameter, the canonical name "int[][]" splits on "[" into
						// three pieces, so createType("int") is wrapped in two ArrayTypes;
						// primitive elements therefore become wrapper ClassTypes.
						if(pvec[n].isArray()){
							String longName = cl.getCanonicalName();
							String className = longName.substring(0,longName.indexOf("["));
							String [] arrayLength =  longName.split("\\[");
							type = createType(className);
							for(int k=0;k<arrayLength.length-1;k++){
								Types.ArrayType arrayType = new Types.ArrayType(type);
								type = arrayType ;
							}
							argtypes.append(type);
						}else{
							// A non-array parameter keeps its Class, and a primitive one also gets
							// its tag from baseTypeMap, because Class.getName is "int" for int,
							// which gives tag 4.
							type = new Types.ClassType(pvec[n],true);
							Integer tag = baseTypeMap.get(pvec[n].getName());
							if(tag!=null && tag>0){
								type.tag = tag;
							}
							argtypes.append(type);
						}
						//重新建立参数签名
						Sign.ClassSign paramSign = new Sign.ClassSign(cl.getName());
						paramSign.type = type;
						paramsList.append(paramSign);
					}
					sign.params = paramsList.toList();
					Types restype = null;
					// The return type wraps the Class directly and gets no primitive tag.
					restype = new Types.ClassType(m.getReturnType(),true);
					Sign.ClassSign resSign = new Sign.ClassSign(m.getReturnType().getName());
					resSign.type = restype;
					sign.resSign = resSign;
					Types.MethodType mt = new Types.MethodType(argtypes.toList(),restype,sign);
					sign.type = mt;
					c.members_field.enter(sign);
				}
			}
			Field fieldlist[] = c.type.cl.getFields();
			if(fieldlist!=null){
				for(int i=0;i<fieldlist.length;i++){
					Field fld = fieldlist[i];
					if(filterSignNames!=null){
						 isExist = false;
							for(int k=0;k<filterSignNames.length;k++){
								if(fld.getName().equals(filterSignNames[k])){
									isExist = true;
									break;
								}
							}
					}
					if(isExist){
						Sign.VarSign sc = new Sign.VarSign(fld.getName());
						sc.flags_field = fld.getModifiers();
						sc.member = fld;
						Types type = null;
						// Array fields use the same split-and-wrap steps as array parameters;
						// non-array field types get no tag.
						if(fld.getType().isArray()){
							String longName = fld.getType().getCanonicalName();
							String className = longName.substring(0,longName.indexOf("["));
							String [] arrayLength =  longName.split("\\[");
							type = createType(className);
							for(int k=0;k<arrayLength.length-1;k++){
								Types.ArrayType arrayType = new Types.ArrayType(type);
								type = arrayType ;
							}
						}else{
							type = new Types.ClassType(fld.getType(),true);
						}
						sc.type = type;
						c.members_field.enter(sc);
					}
				}
			}
		}
	}
}
