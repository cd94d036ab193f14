/*
 * Reflection helpers for JavaBean-style objects: finding getters, setters, fields and constructors
 * by name, reading and writing property values, turning strings into typed values, comparing two
 * beans and deep-copying through serialization. Most lookups build a method name as "get" or "set"
 * plus capitalize(name). They then search either the public methods of a class, inherited ones
 * included, or the declared members of each class up the superclass chain, usually stopping before
 * Object. Dotted paths such as "a.b.c" are walked one segment at a time with getPropertyType and
 * getProperty, creating and assigning missing intermediate objects along the way. Most methods
 * catch their own exceptions, print them and return null, false or nothing, so callers see a
 * missing result rather than an error.
 */
package com.ts.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Reflect Related Utility Method
 * 
 */
public class ReflectUtils {

	/**
	 * Only static methods are offered; the private constructor keeps the class from being
	 * instantiated.
	 */
	private ReflectUtils() {
	}

	/**
	 * First letter is convert to capital letter
	 */
	public static String capitalize(String name) {
		// Null and empty names come back unchanged, so a caller building "get" + capitalize(name)
		// gets "getnull" or "get" for them.
		if (name == null || name.length() == 0) {
			return name;
		}
		// Only the first character is uppercased and the rest is kept as is: "userName" becomes
		// "UserName" and "URL" stays "URL".
		char chars[] = name.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}

	/**
	 * 判断是否存在指定property(无参数的get方法)
	 * 
	 */
	public static boolean existPropertyOfBean(Object o, String name) {
		// Looks only for a public no-argument method named get plus the capitalized name among the
		// public methods of the runtime class, inherited ones included. Is-style boolean getters
		// and plain fields do not count. Because Object.getClass is public, the name "class"
		// yields true for any object.
		String getter = "get" + capitalize(name);
		try {
			// o.getClass() has static type Class, so this resolves to findMethods(Class) and
			// prints nothing. A null o throws NullPointerException, which this catch does not
			// handle.
			Method methods[] = findMethods(o.getClass());
			Method getPropertyMethod = null;
			for (int i = 0; i < methods.length; i++) {
				Class paramT[] = methods[i].getParameterTypes();
				if (getter.equals(methods[i].getName()) && paramT.length == 0) {
					return true;
				} else if ("getProperty".equals(methods[i].getName())) {
					getPropertyMethod = methods[i];
				} else if ("getAttribute".equals(methods[i].getName())) {
					getPropertyMethod = methods[i];
				}
			}
			return false;
		} catch (IllegalArgumentException e) {
			System.err.println((new StringBuilder("IAE ")).append(o).append(" ").append(name).toString());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取因子属性值
	 */
	public static Object getProperty(Object o, String name) {
		// Resolution order: first a public no-argument getter named get plus the capitalized name,
		// then a public field of exactly that name, then a generic accessor called with name as
		// its only argument. Example: for "total" on an object with getTotal() and a public field
		// total, the getter's value is returned.
		String getter = "get" + capitalize(name);
		if (o == null) {
			return null;
		}
		try {
			Method methods[] = findMethods(o.getClass());
			Method getPropertyMethod = null;
			for (int i = 0; i < methods.length; i++) {
				Class paramT[] = methods[i].getParameterTypes();
				// An IllegalAccessException or InvocationTargetException here is printed and the
				// scan continues, so the method can still fall through to the field or the generic
				// accessor.
				if (getter.equals(methods[i].getName()) && paramT.length == 0) {
					try {
						Object returnObj = methods[i].invoke(o,
								new Object[] {});
						return returnObj;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
				// While scanning, any method named getProperty or getAttribute, whatever its
				// parameters, or a one-argument get, is remembered as a fallback. A later match
				// overwrites an earlier one, so with several candidates the one last in getMethods
				// order is used.
				if ("getProperty".equals(methods[i].getName())) {
					getPropertyMethod = methods[i];
				} else if ("getAttribute".equals(methods[i].getName())) {
					getPropertyMethod = methods[i];
				} else if ("get".equals(methods[i].getName())
						&& methods[i].getParameterTypes().length == 1) {
					getPropertyMethod = methods[i];
				}
			}

			// findPublicField sees only public fields, inherited ones included; private fields are
			// not read here, unlike getFieldValue.
			Field f = findPublicField(o.getClass(), name);
			if (f != null) {
				try {
					return f.get(o);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			// The fallback receives the property name as its single argument, as in a map-like
			// bean's get("total"). If its signature takes a different number or type of arguments,
			// invoke throws IllegalArgumentException, which the outer catch turns into null.
			if (getPropertyMethod != null) {
				Object[] params = new Object[1];
				params[0] = name;
				try {
					return getPropertyMethod.invoke(o, params);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return null;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return null;
				}
			}
			return null;
		} catch (IllegalArgumentException e) {
			System.err.println((new StringBuilder("IAE ")).append(o).append(" ").append(name).toString());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 执行set方法
	 */
	public static void excuteSetPropertyMethod(Object obj, String propertyName,
			Object newValue) {
		// The capitalized name is built before the try, so a null or empty propertyName throws to
		// the caller rather than being printed.
		String prop = (new StringBuilder(String.valueOf(Character
				.toUpperCase(propertyName.charAt(0))))).append(
				propertyName.substring(1)).toString();
		String setFieldIndexName = (new StringBuilder("set")).append(prop)
				.toString();
		try {
			Class cls = obj.getClass();
			// Every public method named set plus the capitalized name is invoked with newValue, so
			// each setter overload is called in turn. The catch sits outside the loop, so the
			// first overload that rejects the value, for example setAge(int) given a String, stops
			// the remaining ones.
			Method methlist[] = cls.getMethods();
			for (int i = 0; i < methlist.length; i++) {
				Method m = methlist[i];
				if (m.getName().equals(setFieldIndexName)) {
					Class partypes[] = m.getParameterTypes();
					// Looking the method up again with its own parameter types returns the same
					// public method; the value is then passed without any conversion.
					Method setMeth = obj.getClass().getMethod(setFieldIndexName,
							partypes);
					Object arglist[] = new Object[1];
					arglist[0] = newValue;
					setMeth.invoke(obj, arglist);
				}
			}

		} catch (Throwable e) {
			System.err.println(e);
			return;
		}
	}

	/**
	 * 执行set方法,给对应的属性根据类型设置值为0
	 * 
	 * @param obj
	 *            执行对象
	 */
	public static void excuteSetPropertyValueIsZero(Object obj,
			String propertyName) {

		// The name building and setter scan match excuteSetPropertyMethod, but the argument is a
		// zero chosen by the setter's first parameter type instead of a caller-supplied value.
		String prop = (new StringBuilder(String.valueOf(Character
				.toUpperCase(propertyName.charAt(0))))).append(
				propertyName.substring(1)).toString();
		String setFieldIndexName = (new StringBuilder("set")).append(prop)
				.toString();

		try {
			Class cls = obj.getClass();
			Method methlist[] = cls.getMethods();
			for (int i = 0; i < methlist.length; i++) {
				Method m = methlist[i];
				if (m.getName().equals(setFieldIndexName)) {
					Class partypes[] = m.getParameterTypes();
					Method setMeth = obj.getClass().getMethod(setFieldIndexName,
							partypes);
					Object arglist[] = new Object[1];

					// Only BigDecimal, Float, Double, Integer and Long parameters get a zero; any
					// other type, primitives and String included, is passed null. Example:
					// setPrice(BigDecimal) receives BigDecimal 0, while setName(String) receives
					// null.
					if (partypes[0] == BigDecimal.class) {
						arglist[0] = new BigDecimal(0);
					} else if (partypes[0] == Float.class) {
						arglist[0] = new Float(0);
					} else if (partypes[0] == Double.class) {
						arglist[0] = new Double(0);
					} else if (partypes[0] == Integer.class) {
						arglist[0] = new Integer(0);

					} else if (partypes[0] == Long.class) {

						arglist[0] = new Long(0);
					} else {
						arglist[0] = null;
					}

					setMeth.invoke(obj, arglist);
				}
			}

		} catch (Throwable e) {
			System.err.println(e);
			return;
		}
	}

	/**
	 * findStaticMethods
	 */
	public static Method[] findStaticMethods(Object obj) {
		// A Class object passed here is treated as an ordinary object, so the call inspects the
		// Class class itself, because overloads are chosen by the static type Object. Pass it with
		// static type Class to reach the overload below.
		Class cls = obj.getClass();
		return findStaticMethods(cls);
	}

	/**
	 * findStaticMethods
	 * 
	 */
	public static Method[] findStaticMethods(Class cls) {
		try {
			// Two passes: the first counts public static methods and overwrites non-static entries
			// with null, and the second copies the remaining entries into an array of exactly that
			// size. The test mod == (mod | 8) checks the Modifier.STATIC bit, whose value is 8.
			Method methlist[] = cls.getMethods();
			int staticCount = 0;
			for (int i = 0; i < methlist.length; i++) {
				Method m = methlist[i];
				int mod = m.getModifiers();
				if (mod == (mod | 8))
					staticCount++;
				else
					methlist[i] = null;
			}

			Method meths[] = new Method[staticCount];
			int index = 0;
			for (int i = 0; i < methlist.length; i++) {
				if (methlist[i] != null)
					meths[index++] = methlist[i];
			}

			return meths;
		} catch (Throwable e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * findMethods
	 * 
	 */
	public static Method[] findMethods(Object obj) {
		try {
			// Besides returning the public methods of the runtime class, inherited ones included,
			// this writes each method's signature, parameter types, exception types, return type
			// and modifiers to standard output, one block per method closed by a dashed line.
			Class cls = obj.getClass();
			Method methlist[] = cls.getMethods();
			for (int i = 0; i < methlist.length; i++) {
				Method m = methlist[i];
				System.out.println((new StringBuilder("toGenericString:"))
						.append(m.toGenericString()).toString());
				System.out
						.println((new StringBuilder("method.toString():"))
								.append(m.toString()).toString());
				System.out.println((new StringBuilder("name = "))
						.append(m.getName()).toString());
				System.out.println((new StringBuilder("decl class = "))
						.append(m.getDeclaringClass()).toString());
				Class pvec[] = m.getParameterTypes();
				for (int j = 0; j < pvec.length; j++)
					System.out.println((new StringBuilder("param #")).append(j)
							.append(" ").append(pvec[j]).toString());

				Class evec[] = m.getExceptionTypes();
				for (int j = 0; j < evec.length; j++)
					System.out.println((new StringBuilder("exc #")).append(j)
							.append(" ").append(evec[j]).toString());

				Type d = m.getGenericReturnType();
				System.out.println((new StringBuilder("type:")).append(d.toString())
						.toString());
				System.out.println((new StringBuilder("return type = "))
						.append(m.getReturnType()).toString());
				int mod = m.getModifiers();
				if (mod == (mod | 8))
					System.out.println("static");
				System.out.println((new StringBuilder("modifiers = "))
						.append(Modifier.toString(mod)).toString());
				System.out.println("-----");
			}

			return methlist;
		} catch (Throwable e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * Unlike findMethods(Object), this prints nothing. Calls whose argument has static type Class,
	 * such as findMethods(o.getClass()), resolve to this overload.
	 */
	public static Method[] findMethods(Class c) {
		Method methods[] = c.getMethods();
		return methods;
	}

	/**
	 * Returns the methods declared by c itself at any access level, without inherited ones.
	 */
	public static Method[] findCurrentMethods(Class c) {
		Method methods[] = c.getDeclaredMethods();
		return methods;
	}

	/**
	 * 根据给出的值给实体对象的相同类型的属性初始化值
	 * 
	 * @param obj
	 * @param c
	 * @param value
	 */
	public static void initFieldValue(Object obj, Class c, Object value) {
		if (obj == null) {
			return;
		}
		// Fills only fields that are currently null. A field from findAllPropertys is set through
		// excuteSetPropertyMethod when its declared type is exactly c (a subtype does not match),
		// its modifiers value is not exactly Modifier.PROTECTED, and getFieldValue reads null.
		// Example: with c = Integer.class and value 0, a null Integer count becomes 0, while a
		// null Long total and an Integer already holding 5 are left alone.
		try {
			List lt = new ArrayList<Field>();
			findAllPropertys(obj, lt);
			for (int i = 0; i < lt.size(); i++) {
				Field fld = (Field) lt.get(i);
				if (fld.getModifiers() != Modifier.PROTECTED) {
					if (fld.getType() == c) {
						if (getFieldValue(obj, fld.getName()) == null) {
							excuteSetPropertyMethod(obj, fld.getName(), value);
						}
					}
				}
			}
		} catch (Throwable e) {
			System.err.println(e);
		}
	}

	/**
	 * findFields
	 * 
	 */
	public static Field[] findFields(Object obj) {
		// Returns the declared fields of the runtime class only, at every access level and static
		// ones included; superclass fields are not part of the result.
		try {
			Class cls = obj.getClass();
			Field fieldlist[] = cls.getDeclaredFields();
			return fieldlist;
		} catch (Throwable e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 解析所有的属性和值到List中
	 * 
	 * @param obj
	 *            实体
	 * @param lt
	 *            返回的List
	 */
	public static void findAllPropertys(Object obj, List<Field> lt) {
		// Walks the hierarchy by instantiating each superclass with its no-argument constructor
		// and recursing on that instance, so every visited superclass constructor runs. Fields are
		// appended subclass first. The walk ends when the superclass is abstract (its fields are
		// then left out), when the instance's class is Object, or when instantiation fails, which
		// is printed. Example: for Manager extends Employee, the list holds Manager's fields and
		// then Employee's.
		if (obj.getClass().getSuperclass() != null) {
			if (lt == null) {
				lt = new ArrayList<Field>();
			}
			Field[] fieldlist = findFields(obj);
			for (int i = 0; i < fieldlist.length; i++) {
				lt.add(fieldlist[i]);
			}
			try {
				Class c = obj.getClass().getSuperclass();
				if (c != null && Modifier.isAbstract(c.getModifiers())) {
					return;
				}
				if (obj.getClass().getSuperclass() != null) {
					findAllPropertys(obj.getClass().getSuperclass()
							.newInstance(), lt);
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解析所有的属性和值到List中
	 * 
	 * @param obj
	 * @param lt
	 */
	@SuppressWarnings("unchecked")
	public static void findAllMethods(Object obj, List lt) {
		// Collects Field objects, not Method objects: the declared fields of each class up the
		// hierarchy, reached by instantiating every superclass. There is no abstract-class check
		// here, so an abstract superclass raises InstantiationException, which is printed and ends
		// the walk with the fields gathered so far.
		if (obj.getClass().getSuperclass() != null) {
			if (lt == null) {
				lt = new ArrayList<Field>();
			}
			Field[] fieldlist = findFields(obj);
			for (int i = 0; i < fieldlist.length; i++) {
				lt.add(fieldlist[i]);
			}
			try {
				findAllMethods(obj.getClass().getSuperclass().newInstance(), lt);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回实体对象中的所有属性
	 * 
	 * @param obj
	 *            实体
	 * @return 所有属性,包括继承父类
	 */
	public static String[] findAllPropertyNames(Object obj) {
		// Names keep the order of findAllPropertys, subclass fields first. A name declared in both
		// a class and its superclass appears twice, and static fields are included.
		List lt = new ArrayList<Field>();
		findAllPropertys(obj, lt);
		String[] propertyNames = new String[lt.size()];
		for (int i = 0; i < lt.size(); i++) {
			Field field = (Field) lt.get(i);
			propertyNames[i] = field.getName();
		}
		return propertyNames;
	}

	public static Field[] findPublicFields(Object obj) {
		// Each public field, inherited ones included, is read from obj and printed with its name,
		// declaring class, type and modifiers before the array is returned. A read failure ends
		// the loop, is printed, and yields null.
		try {
			Class cls = obj.getClass();
			Field fieldlist[] = cls.getFields();
			for (int i = 0; i < fieldlist.length; i++) {
				Field fld = fieldlist[i];
				System.out.println((new StringBuilder("ff:")).append(
						fld.get(obj)).toString());
				System.out.println((new StringBuilder("name = ")).append(
						fld.getName()).toString());
				System.out.println((new StringBuilder("decl class = "))
						.append(fld.getDeclaringClass()).toString());
				System.out.println((new StringBuilder("type = ")).append(
						fld.getType()).toString());
				int mod = fld.getModifiers();
				System.out.println((new StringBuilder("modifiers = ")).append(
						Modifier.toString(mod)).toString());
				System.out.println("-----");
			}

			return fieldlist;
		} catch (Throwable e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 查找当前实体中的指定属性
	 * @param cl
	 * @param fieldName
	 * @return
	 */
	public static Field findPublicField(Class cl, String fieldName) {
		try {
			// getFields covers public fields only, inherited and static ones included; the first
			// field whose name matches exactly is returned.
			Field fieldlist[] = cl.getFields();
			if (fieldlist != null) {
				for (int i = 0; i < fieldlist.length; i++) {
					Field fld = fieldlist[i];
					if (fld.getName().equals(fieldName)) {
						return fld;
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (Throwable e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * Gathers the values, not the names, of public fields whose name contains "PROP_" anywhere,
	 * cast to String. The first pass leaves null at non-matching indexes, and the second compacts
	 * the non-null entries in the order getFields reports them. Example: PROP_NAME = "name",
	 * PROP_AGE = "age" and LABEL give {"name", "age"}. A matching field holding null is dropped,
	 * and one holding a non-String raises ClassCastException, which yields null.
	 */
	public static String[] findPublicPropertyName(Object obj) {
		try {
			Class cls = obj.getClass();
			Field fieldlist[] = cls.getFields();
			String propertyName[] = new String[fieldlist.length];
			int s = 0;
			for (int i = 0; i < fieldlist.length; i++) {
				Field fld = fieldlist[i];
				if (fld.getName().indexOf("PROP_") >= 0) {
					propertyName[i] = (String) fld.get(obj);
					s++;
				}
			}

			String propertyNams[] = new String[s];
			s = 0;
			for (int i = 0; i < propertyName.length; i++) {
				if (propertyName[i] != null) {
					propertyNams[s] = propertyName[i];
					s++;
				}
			}

			return propertyNams;
		} catch (Throwable e) {
			System.err.println(e);
			return null;
		}
	}

	/**
	 * 判定是否是基础数据类型
	 * 
	 * @param classType
	 * @return
	 */
	public static boolean isBaseType(Class classType) {
		// Wrapper types, String and BigDecimal count as base types, as do the primitive classes
		// other than void; anything else, including BigInteger, Date and null, gives false. Within
		// this class, the result decides whether a value is treated as a leaf or skipped as a
		// nested bean.
		if (classType == Integer.class || classType == Double.class
				|| classType == BigDecimal.class || classType == Float.class
				|| classType == String.class || classType == Boolean.class
				|| classType == Long.class || classType == Character.class
				|| classType == Byte.class || classType == Short.class) {

			return true;
		} else if (classType == int.class || classType == double.class
				|| classType == float.class || classType == char.class
				|| classType == boolean.class || classType == long.class
				|| classType == byte.class || classType == short.class) {

			return true;
		}

		return false;
	}

	/**
	 * 执行反射方法
	 * 
	 */
	public static Object invokeMethod(Object o, Object[] params, Method m)
			throws Exception {
		Object re = m.invoke(o, params);
		return re;
	}

	/**
	 * 设置属性值
	 * 
	 */
	public static void setPropertyValue(Object obj, String propertyName,
			Object newValue) {
		// The capitalized name is built before the try, so a null or empty propertyName throws to
		// the caller.
		String prop = (new StringBuilder(String.valueOf(Character
				.toUpperCase(propertyName.charAt(0))))).append(
				propertyName.substring(1)).toString();
		String getFieldIndexName = (new StringBuilder("get")).append(prop)
				.toString();
		String setFieldIndexName = (new StringBuilder("set")).append(prop)
				.toString();
		// The getter is required and is invoked with its result discarded. The field must be
		// declared in obj's own class, since getDeclaredField does not search superclasses, and
		// the setter is looked up with exactly the field's type. Example: for a field int age,
		// setAge(int) is used and newValue must be an Integer. A field inherited from a superclass
		// ends in NoSuchFieldException, printed, with nothing set.
		try {
			Method getMeth = obj.getClass().getMethod(getFieldIndexName, null);
			getMeth.getParameterTypes();
			Field field = obj.getClass().getDeclaredField(propertyName);

			getMeth.invoke(obj, null);

			Class partypes[] = new Class[1];
			partypes[0] = field.getType();
			Method setMeth = obj.getClass().getMethod(setFieldIndexName,
					partypes);
			Object arglist[] = new Object[1];
			arglist[0] = newValue;
			setMeth.invoke(obj, arglist);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据方法名和参数类型查找方法
	 * 
	 */
	public static Method findMethod(Class c, String name, Class[] params) {
		// Searches public methods, inherited ones included, and matches parameter types by
		// identity only, so Integer does not match int and a subclass does not match its
		// superclass. A null or empty params matches a method with no parameters. The first match
		// in getMethods order is returned.
		Method[] methods = findMethods(c);
		if (methods == null) {
			return null;
		}
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name)) {
				Class[] methodParams = methods[i].getParameterTypes();
				if (methodParams == null
						&& (params == null || params.length == 0)) {
					return methods[i];
				}
				if (params == null
						&& (methodParams == null || methodParams.length == 0)) {
					return methods[i];
				}
				if (params != null && params.length == methodParams.length) {
					boolean found = true;
					for (int j = 0; j < params.length; j++) {
						if (params[j] != methodParams[j]) {
							found = false;
							break;
						}
					}
					if (found) {
						return methods[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns null rather than throwing when no public method with exactly these parameter types
	 * exists.
	 */
	public static Class getMethodReturnType(Class c, String name, Class params[]) {
		Method method = findMethod(c, name, params);
		if (method != null) {
			return method.getReturnType();
		} else {
			return null;
		}
	}

	/**
	 * createClass
	 * 
	 * @param className
	 *            String
	 * @return Class
	 * @throws Exception
	 */
	public static Class createClass(String className) throws Exception {
		Class cls = null;
		cls = Class.forName(className);
		return cls;
	}

	/**
	 * Builds the object with the no-argument constructor through Class.newInstance. A missing
	 * class or a failed instantiation is printed and gives null, while an exception thrown by the
	 * constructor itself propagates.
	 */
	public static Object createObjectInstance(String objectClassName) {
		Class cls = null;
		try {
			cls = Class.forName(objectClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		try {
			Object logObject = cls.newInstance();
			return logObject;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反射Class得到指定类型
	 * 
	 * @param c
	 * @param propertyName
	 * @return
	 */
	public static Class getPropertyType(Class c, String propertyName) {
		// The type comes from the return type of a public no-argument getter, not from the field,
		// so a property with only an is-style getter or no getter gives null. Example: getPrice()
		// returning BigDecimal gives BigDecimal.class for "price".
		String getter = "get" + capitalize(propertyName);
		return getMethodReturnType(c, getter, null);
	}

	/**
	 * 比较两个Bean中的属性值不相同的属性
	 * 
	 * @param oldObj
	 *            老的对象
	 * @param newObj
	 *            新的对象
	 * @return 如果没有一个属性值不同则返回空的String当有不同值时返回不同的属性名,多个不同属性名则以","分开
	 */
	public static String getTwoObjectsDiffrentValuePropertys(Object oldObj,
			Object newObj) {
		// Only names from oldObj's fields are compared, and only those with a public no-argument
		// getter on oldObj whose return type is not an interface, so List or Map properties are
		// skipped. Values are read from both objects with getProperty; a null newObj makes every
		// new value null.
		String changePropertyNames = "";
		String[] propertyNames = findAllPropertyNames(oldObj);
		for (int i = 0; i < propertyNames.length; i++) {
			String propertyName = propertyNames[i];

			if (existPropertyOfBean(oldObj, propertyName)
					&& getPropertyType(oldObj.getClass(), propertyName)
							.isInterface() == false) {
				Object oldPropertyValue = getProperty(oldObj, propertyName);
				Object newPropertyValue = getProperty(newObj, propertyName);
				// An empty string counts as no value: a pair where either side is "" is never
				// reported, and neither is null against "". Example: old name "a" and new name "b"
				// with equal ages give "name,". Each reported name is followed by a comma, and no
				// differences give "".
				if (oldPropertyValue == null
						&& newPropertyValue != null
						&& !newPropertyValue.equals("")) {
					changePropertyNames += propertyName + ",";
				} else if (oldPropertyValue != null
						&& !oldPropertyValue.equals("")
						&& newPropertyValue == null) {
					changePropertyNames += propertyName + ",";
				} else if (oldPropertyValue != null
						&& !oldPropertyValue.equals("")
						&& newPropertyValue != null
						&& !newPropertyValue.equals("")) {
					if (!oldPropertyValue.equals(newPropertyValue)) {
						changePropertyNames += propertyName + ",";
					}
				}
			}
		}
		return changePropertyNames;
	}

	/**
	 * Builds a change log rather than a list of names, and unchanged non-empty values are included
	 * too. Properties are selected as in getTwoObjectsDiffrentValuePropertys, and any pair where
	 * either value is not a base type, such as a nested bean, is skipped.
	 */
	public static String getTwoObjectsDiffrentValues(Object oldObj,
			Object newObj) {
		StringBuffer values = new StringBuffer("");
		String[] propertyNames = findAllPropertyNames(oldObj);
		for (int i = 0; i < propertyNames.length; i++) {

			String propertyName = propertyNames[i];
			if (existPropertyOfBean(oldObj, propertyName)
					&& getPropertyType(oldObj.getClass(), propertyName)
							.isInterface() == false) {
				Object oldPropertyValue = getProperty(oldObj, propertyName);
				Object newPropertyValue = getProperty(newObj, propertyName);
				// 如果newPropertyValue或oldPropertyValue为实体类型则跳过
				if ((newPropertyValue != null && isBaseType(newPropertyValue
						.getClass()) == false)
						|| (oldPropertyValue != null && isBaseType(oldPropertyValue
								.getClass()) == false)) {
					continue;
				}
				// Entries are written as name=new(old), with null shown as the text null.
				// Examples: old price 1.5 and new 2.25 give "price=2.25(1.5),"; old null and new
				// "x" give "name=x(null),"; an unchanged "a" gives "name=a,"; both null give
				// nothing.
				if (oldPropertyValue == null && newPropertyValue != null) {
					values.append(propertyName + "="
							+ formatNumberString(newPropertyValue));
					values.append("(null),");
				} else if (oldPropertyValue != null && newPropertyValue == null) {
					values.append(propertyName + "=null");
					values.append("("
							+ formatNumberString(oldPropertyValue)
							+ "),");
				} else if (oldPropertyValue != null && newPropertyValue != null) {
					// Unlike the name list, an empty string here is compared as an ordinary value,
					// so "" changed to "x" is reported as "name=x(),".
					if (!oldPropertyValue.equals(newPropertyValue)) {
						values.append(propertyName + "="
								+ formatNumberString(newPropertyValue));
						values.append("("
								+ formatNumberString(oldPropertyValue)
								+ "),");
					} else {
						if (newPropertyValue != null
								&& !newPropertyValue.equals("")) {
							values.append(propertyName + "="
									+ formatNumberString(newPropertyValue)
									+ ",");
						}
					}
				} else {
					if (newPropertyValue != null
							&& !newPropertyValue.equals("")) {
						values.append(propertyName + "="
								+ formatNumberString(newPropertyValue) + ",");
					}
				}

			}
		}

		return values.toString();
	}

	/**
	 * Decimal BigDecimal, Double and Float values are cut, not rounded, to at most five digits
	 * after the point. "3.14159265" gives "3.14159": the point is at index 1, so the substring
	 * ends at index 7. "2.5" is kept whole because 1 + 6 exceeds its length 3. Exponent forms such
	 * as "1.0E10" are left untouched. Other types use toString, and null gives "".
	 */
	private static String formatNumberString(Object obj) {
		if (obj == null) {
			return "";
		}
		String value = obj.toString();
		if ((obj instanceof java.math.BigDecimal)
				|| (obj instanceof Double) || (obj instanceof Float)) {
			if (value.indexOf(".") >= 0 && value.indexOf("E") < 0) {
				if ((value.indexOf(".") + 6) > value.length()) {
					value = value.substring(0, value.length());
				} else {
					value = value.substring(0, value.indexOf(".") + 6);
				}
			}
		}
		return value;
	}

	/**
	 * 返回Bean中所有非空基础类型属性的值,格式为"属性名=值,"
	 * 
	 * @param bean
	 * @return
	 */
	public static String getBeanAllPropertyValues(Object bean) {
		// Lists every non-null, non-empty base-type property as name=value, in
		// findAllPropertyNames order. Values are read with getProperty and printed with toString,
		// without the five-digit cut of formatNumberString. Nested beans are skipped. Example:
		// name "a", age 3 and a null note give "name=a,age=3,".
		StringBuffer values = new StringBuffer("");
		if (bean == null) {
			return "";
		}
		String[] propertyNames = findAllPropertyNames(bean);
		for (int i = 0; i < propertyNames.length; i++) {
			String propertyName = propertyNames[i];
			Object value = getProperty(bean, propertyName);
			if (value != null && isBaseType(value.getClass()) == false) {
				/* 如果是Bean则跳过 */
				continue;
			}
			if (value != null && !value.equals("")) {
				values.append(propertyName + "=" + value + ",");
			}

		}
		return values.toString();
	}

	// ===========处理存在多级关连属性动态设置值等============//

	public static Class getNestPropertyType(Class c, String propertyName) {
		// Resolves the type of the last path segment by walking a fresh instance of c made with
		// its no-argument constructor, so no caller object is touched. Example: "dept.manager" on
		// Employee returns the return type of Dept's getManager(). A null intermediate of base
		// type yields null. Any other null intermediate is created with its own no-argument
		// constructor and assigned on the fresh instance so the walk can continue.
		String[] fields = propertyName.split("\\.");
		Object obj = null;
		try {
			obj = c.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (obj == null) {
			return null;
		}
		Object middleObj = obj;
		for (int k = 0; k < fields.length; k++) {
			String property = fields[k];

			/* 得到当前属性的类型 */
			Class returnType = getPropertyType(middleObj.getClass(), property);
			if (k == fields.length - 1) {
				return returnType;
			}

			Object parentObj = middleObj;
			middleObj = getProperty(middleObj, property);
			/* 中间值为空时 */
			if (middleObj == null) {

				if (isBaseType(returnType)) {
					return null;
				}
				/* 为对应的中间属性值创建值 */
				Object subObj = null;
				try {
					subObj = returnType.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				excuteSetPropertyMethod(parentObj, property, subObj);
				middleObj = subObj;
			}

		}
		return null;
	}

	/**
	 * 获取多级连接属性值,根据属性名getNo.getPeriod,Peroid值为空对应的String属性为"",都不为空,对应的最终根据类型返回值
	 * 
	 * @return 获取最终属性的值
	 * @throws Exception
	 */
	public static Object getNestPropertyValue(Object obj, String propertyName)
			throws Exception {
		// Reading can change obj. A null intermediate of non-base type is replaced by a new
		// instance, assigned through excuteSetPropertyMethod on its parent.
		Object middleObj = null;
		if (obj == null) {
			return null;
		}

		middleObj = obj;
		String[] fields = propertyName.split("\\.");

		for (int k = 0; k < fields.length; k++) {

			String property = fields[k];

			/* 获取当前属性类型 */
			Class returnType = getPropertyType(middleObj.getClass(), property);

			// The last segment is read with getProperty and returned as is, null included.
			// Example: for "customer.name" with a null customer, a new Customer is created and
			// assigned through setCustomer, and that new object's name is returned.
			if (k == fields.length - 1) {
				return getProperty(middleObj, property);
			}

			Object parentObj = middleObj;
			middleObj = getProperty(middleObj, property);
			/* 中间值为空时 */
			if (middleObj == null) {

				// A null intermediate of base type ends the path, as in "code.length" with a null
				// String code, and null is returned without creating anything. Creating a non-base
				// intermediate is not caught here, so a type without an accessible no-argument
				// constructor throws to the caller, unlike in getNestPropertyType.
				if (isBaseType(returnType)) {
					return null;
				}
				/* 为对应的中间属性值创建值 */
				Object subObj = returnType.newInstance();

				excuteSetPropertyMethod(parentObj, property, subObj);
				middleObj = subObj;
			}
		}
		return null;
	}

	/**
	 * 格式化评论,将换行符换成html标签
	 * 
	 * @param propertyName
	 *            属性名
	 * @param obj
	 */
	public static void formatComments(Object obj, String propertyName) {

		// Only CRLF pairs become <br/>, and a lone \n or \r is left as is, so "a\r\nb\nc" becomes
		// "a<br/>b\nc". The cast requires the property to hold a String or null, and the result is
		// written back through excuteSetPropertyMethod.
		String comments = (String) getProperty(obj, propertyName);
		if (comments != null) {

			comments = comments.replaceAll("\r\n", "<br/>");
			excuteSetPropertyMethod(obj, propertyName, comments);
		}
	}

	/**
	 * 格式化评论,将Html标签转为换行符,用于显示HTML页面中
	 * 
	 * @param propertyName
	 *            属性名
	 * @param obj
	 */
	public static void reverseFormatComments(Object obj, String propertyName) {
		// Each literal <br/> becomes CRLF, while <br> or <br /> are left alone. Running
		// formatComments and then this restores text whose line breaks were all CRLF.
		String comments = (String) getProperty(obj, propertyName);
		if (comments != null) {

			comments = comments.replaceAll("<br/>", "\r\n");
			excuteSetPropertyMethod(obj, propertyName, comments);
		}
	}

	/**
	 * 根据参数内容类型转换成对应参数类型值,如String参数为1,类型为Double则转成1.0,类型为int只是转1
	 * 
	 * @param value
	 * @param propertyType
	 * @return
	 */
	public static Object castStringToOtherDataType(String value,
			Class propertyType) throws Exception {
		// Dispatch is by exact Class identity, covering primitive and wrapper alike. For numeric,
		// Long and Byte targets, a null or empty value gives null rather than zero, and an
		// unlisted type such as Short or Date gets the string back unchanged. Integer and Byte go
		// through their String constructors, so "1.5" for Integer throws NumberFormatException to
		// the caller.
		Object returnValue = null;
		if (propertyType == String.class) {
			returnValue = value;
		} else if (propertyType == Integer.class || propertyType == int.class) {
			if (value != null && !value.equals("")) {
				returnValue = new Integer(value);
			}
		} else if (propertyType == BigDecimal.class) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				// The BigDecimal is built from the double's shortest decimal form, so "19.99"
				// stays 19.99.
				returnValue = BigDecimal.valueOf(newValue.doubleValue());
			}
		} else if (propertyType == Double.class || propertyType == double.class) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				returnValue = newValue;
			}
		} else if (propertyType == Float.class || propertyType == float.class) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				returnValue = new Float(newValue.floatValue());
			}
		} else if (propertyType == Boolean.class
				|| propertyType == boolean.class) {
			// Boolean never yields null: when StringUtils.isNoValue(value) holds the result is
			// true, "false" and "0" give false, and any other text, "no" included, gives true.
			if (!StringUtils.isNoValue(value)) {
				if ("true".equals(value)) {
					returnValue = new Boolean(true);
				} else if ("false".equals(value)) {
					returnValue = new Boolean(false);
				} else if ("0".equals(value)) {
					returnValue = new Boolean(false);
				} else {
					returnValue = new Boolean(true);
				}

			} else {
				returnValue = new Boolean(true);
			}
		} else if (propertyType == Long.class || propertyType == long.class) {
			if (value != null && !value.equals("")) {
				Long newValue = ConvertUtil.stringParseLong(value);
				returnValue = newValue;
			}
		} else if (propertyType == Byte.class || propertyType == byte.class) {
			if (value != null && !value.equals("")) {
				Byte newValue = new Byte(value);
				returnValue = newValue;
			}
		} else {
			returnValue = value;
		}
		return returnValue;
	}

	/**
	 * 根据参数内容类型转换成对应参数类型值,如String参数为1,类型为Double则转成1.0,类型为int只是转1
	 * 
	 * @param value
	 * @param propertyType
	 *            类型名如string,int,double等;数组格式为array[Integer]或array[Integer{;}],花括号中为分隔符,默认为","
	 * @return
	 */
	public static Object castStringToOtherDataType(String value,
			String propertyType) throws Exception {
		// The type is named by text, matched case-insensitively, and may carry a bracketed inner
		// type: "array[Integer{;}]" splits into propertyType "array" and innerType "Integer{;}".
		// The brackets are recognised only when "[" is not the first character. A null, empty or
		// unknown type returns value unchanged.
		Object returnValue = null;
		if (propertyType == null || "".equals(propertyType)) {
			return value;
		}
		String innerType = "";
		if (propertyType.indexOf("[") > 0 && propertyType.indexOf("]") > 0) {
			innerType = propertyType.substring(propertyType.indexOf("[") + 1,
					propertyType.indexOf("]"));
			propertyType = propertyType.substring(0, propertyType.indexOf("["));
		}
		if ("string".toLowerCase().equals(propertyType.toLowerCase())) {
			returnValue = value;
		} else if ("integer".toLowerCase().equals(propertyType.toLowerCase())
				|| "int".toLowerCase().equals(propertyType.toLowerCase())) {
			if (value != null && !value.equals("")) {
				returnValue = new Integer(value);
			}
		} else if ("bigdecimal".toLowerCase().equals(propertyType.toLowerCase())) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);

				returnValue = BigDecimal.valueOf(newValue.doubleValue());
			}
		} else if ("double".toLowerCase().equals(propertyType.toLowerCase())) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				returnValue = newValue;
			}
		} else if ("float".toLowerCase().equals(propertyType.toLowerCase())) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				returnValue = new Float(newValue.floatValue());
			}
		} else if ("boolean".toLowerCase().equals(propertyType.toLowerCase())) {
			if (!StringUtils.isNoValue(value)) {
				if ("true".equals(value)) {
					returnValue = new Boolean(true);
				} else if ("false".equals(value)) {
					returnValue = new Boolean(false);
				} else if ("0".equals(value)) {
					returnValue = new Boolean(false);
				} else {
					returnValue = new Boolean(true);
				}
			} else {
				returnValue = new Boolean(true);
			}
		} else if ("long".toLowerCase().equals(propertyType.toLowerCase())) {
			if (value != null && !value.equals("")) {
				Long newValue = ConvertUtil.stringParseLong(value);
				returnValue = newValue;
			}
		} else if ("byte".toLowerCase().equals(propertyType.toLowerCase())) {
			if (value != null && !value.equals("")) {
				Byte newValue = new Byte(value);
				returnValue = newValue;
			}
		} else if ("array".toLowerCase().equals(propertyType.toLowerCase())) {
			/* 在这边判断是否是数组 */
			String splitStr = ",";
			// A separator in braces replaces the default "," and the braces are stripped from the
			// inner type. Example: "Integer{;}" with value "1;2;3" gives separator ";", inner type
			// "Integer" and an Integer[3] of 1, 2, 3. Empty braces keep ",". String.split treats
			// the separator as a regular expression, so "." or "|" must be given escaped, such as
			// \. .
			if (innerType.indexOf("{") > 0 && innerType.indexOf("}") > 0) {
				String subSplitStr = innerType.substring(innerType
						.indexOf("{") + 1, innerType.indexOf("}"));

				/* 判断是否需要更换分隔符 */
				if (subSplitStr != null && !"".equals(subSplitStr)) {
					splitStr = subSplitStr;
				}

				/* 获得剩下的真正类型 */
				innerType = innerType.substring(0, innerType.indexOf("{"));
			}
			// Elements are converted by recursing with the inner type name. The array's component
			// type comes from getStringClass, which yields wrapper classes, so an empty element
			// that converts to null still fits: "1,,3" as array[int] gives {1, null, 3}.
			String[] arr = value.split(splitStr);
			/* 获取class */
			Class cl = getStringClass(innerType);
			Object array = Array.newInstance(cl, arr.length);
			for (int i = 0; i < arr.length; i++) {
				/* 调用数据类型转换 */
				Object v = castStringToOtherDataType(arr[i], innerType);
				Array.set(array, i, v);
			}
			returnValue = array;
		} else {
			returnValue = value;
		}
		return returnValue;
	}

	/**
	 * Maps an inner type name, case-insensitively, to the wrapper or String class used as the
	 * array component type. Unknown names fall back to String, matching castStringToOtherDataType,
	 * which returns such elements as strings.
	 */
	private static Class getStringClass(String propertyType) {
		Class cl = String.class;
		if ("string".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = String.class;
		} else if ("integer".toLowerCase().equals(propertyType.toLowerCase())
				|| "int".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = Integer.class;
		} else if ("BigDecimal".toLowerCase().equals(
				propertyType.toLowerCase())) {
			cl = BigDecimal.class;
		} else if ("double".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = Double.class;
		} else if ("float".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = Float.class;
		} else if ("boolean".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = Boolean.class;
		} else if ("long".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = Long.class;
		} else if ("byte".toLowerCase().equals(propertyType.toLowerCase())) {
			cl = Byte.class;
		}
		return cl;
	}

	/**
	 * 根据参数内容类型转换成对应参数类型值,如String参数为1,类型为Double则转成1.0,类型为int只是转1,注意只限于基础数据类型设值
	 * 
	 * @param value
	 * @param propertyType
	 */
	public static void setBaseTypePropertyValue(Object obj,
			String propertyName, String value, Class propertyType)
			throws Exception {
		// Conversions match castStringToOtherDataType(String, Class), but each result is written
		// with BeanUtils.copyProperty, and unlisted types are ignored without writing anything.
		// Boolean differs: only "0" gives false, so "false" is stored as true here.
		if (propertyType == String.class) {
			BeanUtils.copyProperty(obj, propertyName, value);
		} else if (propertyType == Integer.class || propertyType == int.class) {
			if (value != null && !value.equals("")) {
				BeanUtils.copyProperty(obj, propertyName, new Integer(value));
			}
		} else if (propertyType == BigDecimal.class) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				BeanUtils.copyProperty(obj, propertyName, BigDecimal.valueOf(
						newValue.doubleValue()));
			}
		} else if (propertyType == Double.class || propertyType == double.class) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				BeanUtils.copyProperty(obj, propertyName, newValue);
			}
		} else if (propertyType == Float.class || propertyType == float.class) {
			if (value != null && !value.equals("")) {
				Double newValue = ConvertUtil.stringParseDouble(value);
				BeanUtils.copyProperty(obj, propertyName, new Float(newValue
						.floatValue()));
			}
		} else if (propertyType == Boolean.class
				|| propertyType == boolean.class) {
			if (!StringUtils.isNoValue(value)) {
				if ("0".equals(value)) {
					BeanUtils.copyProperty(obj, propertyName, new Boolean(
							false));
				} else {
					BeanUtils
							.copyProperty(obj, propertyName, new Boolean(true));
				}
			} else {
				BeanUtils.copyProperty(obj, propertyName, new Boolean(true));
			}
		} else if (propertyType == Long.class || propertyType == long.class) {
			if (value != null && !value.equals("")) {
				Long newValue = ConvertUtil.stringParseLong(value);
				BeanUtils.copyProperty(obj, propertyName, newValue);
			}
		} else if (propertyType == Byte.class || propertyType == byte.class) {
			if (value != null && !value.equals("")) {
				Byte newValue = new Byte(value);
				BeanUtils.copyProperty(obj, propertyName, newValue);
			}
		}
	}

	public static void copyStrValueToNestProperty(Object obj,
			String propertyName, String value) throws Exception {
		// Walks the dotted path on obj itself, creating and assigning null intermediates as
		// getNestPropertyValue does, and hands the last segment to BeanUtils.copyProperty with the
		// raw string, so BeanUtils does the type conversion. Example: "customer.age" with "30"
		// creates a Customer if needed and sets its age from "30". A null intermediate of base
		// type ends the walk without writing.
		String[] fields = propertyName.split("\\.");
		Object middleObj = obj;
		for (int k = 0; k < fields.length; k++) {
			String property = fields[k];
			/* 得到当前属性的类型 */
			Class returnType = getPropertyType(middleObj.getClass(), property);
			if (k == fields.length - 1) {
				BeanUtils.copyProperty(middleObj, property, value);
			}
			Object parentObj = middleObj;
			middleObj = getProperty(middleObj, property);
			/* 中间值为空时 */
			if (middleObj == null) {

				if (isBaseType(returnType)) {
					return;
				}
				/* 为对应的中间属性值创建值 */
				Object subObj = returnType.newInstance();
				excuteSetPropertyMethod(parentObj, property, subObj);
				middleObj = subObj;
			}
		}
		return;
	}

	/**
	 * 转换基础类型class
	 * 
	 * @param cl
	 * @return
	 */
	public static Class convertClassType(Class cl) {
		// Primitive double, float, int, char and byte are matched by name and replaced with their
		// wrapper classes; long, boolean, short and every other class are returned unchanged.
		if (cl.getName() == "double") {
			return Double.class;
		} else if (cl.getName() == "float") {
			return Float.class;
		} else if (cl.getName() == "int") {
			return Integer.class;
		} else if (cl.getName() == "char") {
			return Character.class;
		} else if (cl.getName() == "byte") {
			return Byte.class;
		}
		return cl;
	}

	/**
	 * Creates an Object through ClassObject without constructor parameters.
	 * 
	 */
	public static Object createObject(String className) throws Exception {
		// The class is loaded with Class.forName and built with its no-argument constructor;
		// failures propagate to the caller.
		return createObject(Class.forName(className));
	}

	public static Object createObject(Class classObject) throws Exception {
		return classObject.newInstance();
	}

	public static Object createObject(String className, Object[] params)
			throws Exception {
		return createObject(Class.forName(className), params);
	}

	/**
	 * Makes a new instance of the same runtime class through its public no-argument constructor.
	 * No state is copied from object, and a null object gives null.
	 */
	public static Object createObject(Object object) throws Exception {
		Class[] NO_ARGS = new Class[0];
		Object sameClassObject = null;
		if (object != null) {
			Constructor constructor = object.getClass()
					.getConstructor(NO_ARGS);
			sameClassObject = constructor.newInstance(NO_ARGS);
		}
		return sameClassObject;
	}

	public static Object createObject(Class classObject, Object[] params)
			throws Exception {
		// Public constructors are tried in order with params, and the loop stops at the first
		// success, whose object is returned. Argument mismatches are ignored silently; only
		// exceptions thrown inside a
		// constructor are printed.
		Constructor[] constructors = classObject
				.getConstructors();
		Object object = null;
		for (int counter = 0; counter < constructors.length; counter++) {
			try {
				object = constructors[counter].newInstance(params);
				break;
			} catch (Exception e) {
				if (e instanceof InvocationTargetException) {
					((InvocationTargetException) e).getTargetException()
							.printStackTrace();
				}
			}
		}
		// When there are no public constructors, or none accepted params, the caller gets an
		// InstantiationException without a message.
		if (object == null) {
			throw new InstantiationException();
		}
		return object;
	}

	/**
	 * To decide whether a class or interface implements an interface or not.
	 * 
	 * @param claze
	 *            A class or interface.
	 * @param targetInterface
	 *            A target interface.
	 * @return If the class times interface implement the interface then return
	 *         true,else return false
	 */
	public static boolean isImplementsInterface(Class claze,
			Class targetInterface) {
		// Checks identity first, so a class counts as implementing itself. It then searches the
		// directly implemented interfaces and, recursively, their superinterfaces, then the
		// superclass chain. Example: ArrayList with target Collection is found through List, whose
		// superinterface is Collection.
		if (claze == targetInterface) {
			return true;
		}
		Class[] interfaces = claze.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			if (targetInterface.equals(interfaces[i])) {
				return true;
			} else {
				if (isImplementsInterface(interfaces[i], targetInterface)) {
					return true;
				}
			}
		}
		Class superClass = claze.getSuperclass();
		if (superClass != null) {
			if (isImplementsInterface(superClass, targetInterface)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the superclasses of these up to Object, so interfaces are never matched and Object
	 * counts as a supertype of every class; equal classes give true. Example:
	 * isSuberClass(Integer.class, Number.class) is true, while isSuberClass(Number.class,
	 * Integer.class) is false.
	 */
	public static boolean isSuberClass(Class these, Class those) {
		if (these == those) {
			return true;
		} else {
			Class cl = these;
			while (cl != null && cl != Object.class) {
				cl = cl.getSuperclass();
				if (cl == those) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获得所有类及父类的属性
	 * 
	 */
	public static Field findField(Class cls, String fieldName) {
		// Searches the fields declared in cls and then in each superclass, at any access level,
		// stopping before Object. The nearest declaration wins when a name is shadowed, and lookup
		// failures are swallowed.
		Field f = null;
		Class cl = cls;
		while (cl != null && cl != Object.class) {
			try {
				f = cl.getDeclaredField(fieldName);
			} catch (Throwable e) {
			}
			if (f != null)
				return f;
			cl = cl.getSuperclass();
		}
		return null;
	}

	/**
	 * 查找设置参数值方法
	 * 
	 * @param cls
	 * @param fieldName
	 * @param f
	 * @return
	 */
	public static Method findSetMethod(Class cls, String fieldName, Field f) {
		// The setter must be declared somewhere from cls up to the class just below Object, at any
		// access level, with exactly the field's type as its only parameter, so setName(Object)
		// does not match a String field. f is used only for its type.
		if (f == null)
			return null;
		Method m = null;
		String methodName = "set" + capitalize(fieldName);
		Class cl = cls;
		while (cl != null && cl != Object.class) {
			try {
				m = cl.getDeclaredMethod(methodName, new Class[] { f.getType() });
			} catch (Throwable e) {
			}
			if (m != null)
				return m;
			cl = cl.getSuperclass();
		}
		return null;
	}

	/**
	 * 查找设置参数值方法
	 * 
	 */
	public static Method findSetMethod(Class cls, String fieldName) {
		// The search matches the three-argument form, but the field is first found with findField,
		// so a property without a backing field gives null even when a setter exists.
		Field f = findField(cls, fieldName);
		if (f == null)
			return null;
		Method m = null;
		String methodName = "set" + capitalize(fieldName);
		Class cl = cls;
		while (cl != null && cl != Object.class) {
			try {
				m = cl.getDeclaredMethod(methodName,
						new Class[] { f.getType() });
			} catch (Throwable e) {
			}
			if (m != null)
				return m;
			cl = cl.getSuperclass();
		}
		return null;
	}

	/**
	 * 查找get方法
	 * 
	 * @param cls
	 * @param fieldName
	 * @param f
	 * @return
	 */
	public static Method findGetMethod(Class cls, String fieldName, Field f) {
		// Looks for a no-argument get plus the capitalized name, declared at any access level up
		// to but not including Object; f is only checked for null. Is-style boolean getters are
		// not found.
		if (f == null)
			return null;
		Method m = null;
		String methodName = "get" + capitalize(fieldName);
		Class cl = cls;
		while (cl != null && cl != Object.class) {
			try {
				m = cl.getDeclaredMethod(methodName, new Class[] {});
			} catch (Throwable e) {
			}
			if (m != null)
				return m;
			cl = cl.getSuperclass();
		}
		return null;
	}

	/**
	 * 查找get方法
	 * 
	 * @param cls
	 * @param fieldName
	 * @return
	 */
	public static Method findGetMethod(Class cls, String fieldName) {
		// A backing field must be found by findField before the getter is searched, so a computed
		// getter with no field gives null.
		Field f = findField(cls, fieldName);
		if (f == null)
			return null;
		Method m = null;
		String methodName = "get" + capitalize(fieldName);
		Class cl = cls;
		while (cl != null && cl != Object.class) {
			try {
				m = cl.getDeclaredMethod(methodName, new Class[] {});
			} catch (Throwable e) {
			}
			if (m != null)
				return m;
			cl = cl.getSuperclass();
		}
		return null;
	}

	/**
	 * 获得对应的属性值
	 * 
	 * @param obj
	 * @param fieldName
	 * @param f
	 * @return
	 */
	public static Object getFieldValue(Object obj, String fieldName, Field f) {
		// Prefers the getter from findGetMethod and otherwise reads the field directly. The getter
		// is invoked without setAccessible, so a non-public getter ends in IllegalAccessException,
		// which is printed and gives null instead of falling back to the field. A null f gives
		// null without any lookup.
		Object retobj = null;

		if (f != null) {

			Method m = findGetMethod(obj.getClass(), fieldName, f);
			if (m != null) {
				m.getParameterTypes();
				try {
					retobj = m.invoke(obj, null);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					retobj = null;
					return retobj;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					retobj = null;
					return retobj;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					retobj = null;
					return retobj;
				}

				return retobj;
			}
			// 没有get方法时直接读取字段
			if (!Modifier.isPublic(f.getModifiers())) {
				f.setAccessible(true);
			}
			try {
				retobj = f.get(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				retobj = null;
				return retobj;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				retobj = null;
				return retobj;
			}
			return retobj;
		}
		return retobj;
	}

	/**
	 * 获取对应属性的值
	 * 
	 * @param obj
	 * @param fieldName
	 * @return
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		// findField searches every class below Object, so inherited private fields are readable
		// here, unlike with getProperty.
		Field f = findField(obj.getClass(), fieldName);
		return getFieldValue(obj, fieldName, f);
	}

	/**
	 * 设置对应的属性值
	 * 
	 * @param obj
	 * @param propertyName
	 * @param newValue
	 * @param f
	 * @return
	 */
	public static boolean setFieldValue(Object obj, String propertyName,
			Object newValue, Field f) {
		// When a matching setter exists anywhere up the hierarchy, the write goes through
		// BeanUtils.copyProperty, which converts the value to the property type. Otherwise the
		// field is written directly, and newValue must already have the field's type. Returns
		// false when no field named propertyName exists or the write fails.
		if (f != null) {
			Method m = findSetMethod(obj.getClass(), propertyName, f);
			if (m != null) {
				try {
					BeanUtils.copyProperty(obj, propertyName, newValue);
					return true;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return false;
				}
			}

			// 没有set方法时直接写入字段
			if (!Modifier.isPublic(f.getModifiers())) {
				f.setAccessible(true);
			}
			try {
				f.set(obj, newValue);
				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * 对象属性值设置
	 * 
	 * @param obj
	 * @param propertyName
	 * @param newValue
	 * @return
	 */
	public static boolean setFieldValue(Object obj, String propertyName,
			Object newValue) {
		// The field is resolved with findField, inherited private fields included, before
		// delegating to the four-argument form.
		Field f = findField(obj.getClass(), propertyName);
		return setFieldValue(obj, propertyName, newValue, f);
	}

	/**
	 * 对象属性值设置
	 * 
	 * @param obj
	 * @param propertyName
	 * @param newValue
	 * @return
	 */
	public static boolean setFieldValue(Object obj, String propertyName,
			String newValue) {
		// A String argument selects this overload over the Object one at compile time. Without a
		// setter, the text is converted with castStringToOtherDataType(String, Class) before the
		// direct field write: "12" becomes Integer 12 for an int or Integer field. An empty string
		// becomes null, which a primitive field rejects, so false is returned.
		Field f = findField(obj.getClass(), propertyName);
		if (f != null) {
			Method m = findSetMethod(obj.getClass(), propertyName, f);
			if (m != null) {
				try {
					BeanUtils.copyProperty(obj, propertyName, newValue);
					return true;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					return false;
				}
			}

			// 没有set方法时转换类型后直接写入字段
			if (!Modifier.isPublic(f.getModifiers())) {
				f.setAccessible(true);
			}
			try {
				f.set(obj, castStringToOtherDataType(newValue, f.getType()));
				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return false;
	}

	/**
	 * traceMethodName
	 * 
	 * @param e
	 *            StackTraceElement[]
	 * @return String
	 */
	public static String traceMethodName(StackTraceElement[] e) {
		// Returns the name of the frame right after the first frame named getStackTrace. For
		// Thread.currentThread().getStackTrace() called inside save(), whose top frame is
		// getStackTrace itself, the result is "save". With no such frame, or when it is the last
		// frame, the result is "".
		boolean doNext = false;
		for (StackTraceElement s : e) {
			if (doNext) {
				return s.getMethodName();
			}
			doNext = s.getMethodName().equals("getStackTrace");
		}
		return "";
	}

	/**
	 * 循环向上转型, 获取对象的DeclaredMethod
	 * 
	 * @param object
	 *            : 子类对象
	 * @param methodName
	 *            : 父类中的方法名
	 * @param parameterTypes
	 *            : 父类中的方法参数类型
	 * @return 父类中的方法对象
	 */
	public static Method getDeclaredMethod(Object object, String methodName,
			Class<?>[] parameterTypes) {
		// Searches declared methods of any access level, starting at the runtime class and moving
		// up, with exact parameter types. Object itself is never searched, so toString, for
		// example, is found only where a class below Object declares it.
		Method method = null;

		for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz
				.getSuperclass()) {
			try {
				method = clazz.getDeclaredMethod(methodName, parameterTypes);
				return method;
			} catch (NoSuchMethodException e) {
				// 当前类中没有该方法,继续在父类中查找
			}
		}

		return null;
	}

	/**
	 * 查找对应的方法
	 * 
	 * @param cls
	 * @param methodName
	 * @return 虚拟机已经解析的java类方法对象
	 */
	public static Method findMethod(Class cls, String methodName) {
		// Returns the first declared method with the given name in the nearest class that has one,
		// without checking parameters. With overloads in the same class, the one returned depends
		// on getDeclaredMethods order, which is not specified.
		Class cl = cls;
		while (cl != null && cl != Object.class) {
			Method[] ms = cl.getDeclaredMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals(methodName)) {
					return ms[i];
				}
			}
			cl = cl.getSuperclass();
		}
		return null;
	}

	/**
	 * Only non-public fields are opened with setAccessible(true); a public field is left as is
	 * even when its declaring class is not public.
	 */
	public static void makeAccessible(Field field) {
		if (!Modifier.isPublic(field.getModifiers())) {
			field.setAccessible(true);
		}
	}

	/**
	 * 通过反射,获得定义Class时声明的父类的范型参数的类型.
	 * 
	 * public BookManager extends GenricManager<Book> 如BookManager中定义
	 * 
	 * @param clazz
	 *            The class to introspect
	 * @param index
	 *            the Index of the generic ddeclaration,start from 0.
	 * @return the generic declaration at the given index, or Object.class if
	 *         cannot be determined
	 */
	public static Class getSuperClassGenricType(Class clazz, int index) {

		// Only the direct superclass is inspected: for BookDao extends BaseDao<Book, Long>, index
		// 1 gives Long.class. A class whose direct superclass is not parameterized, or an argument
		// that is itself parameterized, a wildcard or a type variable, gives Object.class. An
		// index outside 0 to the argument count minus one throws RuntimeException.
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			throw new RuntimeException("你输入的索引"
					+ (index < 0 ? "不能小于0" : "超出了参数的总数"));
		}
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}

		return (Class) params[index];
	}

	/**
	 * 获取属性的范型参数的类型，如属性private Map<String,Employee> map，此处获取到是字段的范型类型为String和Employee
	 * 
	 * @param field
	 * @param index
	 * @return
	 */
	public static Class getFieldGenericType(Field field, int index) {

		// For a field List<Order>, index 0 gives Order.class, and a field whose declared type is
		// not parameterized gives Object.class. Unlike getSuperClassGenricType, the argument is
		// cast to Class directly, so an argument such as List<String> or a wildcard raises
		// ClassCastException. A bad index throws RuntimeException only for parameterized fields.
		Type genericFieldType = field.getGenericType();

		if (genericFieldType instanceof ParameterizedType) {
			ParameterizedType aType = (ParameterizedType) genericFieldType;
			Type[] fieldArgTypes = aType.getActualTypeArguments();
			if (index < fieldArgTypes.length && index >= 0) {
				return (Class) fieldArgTypes[index];
			} else {

				throw new RuntimeException("你输入的索引"
						+ (index < 0 ? "不能小于0" : "超出了参数的总数"));
			}

		}
		return Object.class;
	}

	/**
	 * 实现序列化对象的深度搞复制
	 * 
	 * @param srcObj
	 * @return
	 */
	public static Object depthClone(Object srcObj) {
		// Every object reachable from srcObj must be Serializable; otherwise writeObject throws
		// NotSerializableException, an IOException, which is printed and gives null. Transient
		// fields come back with default values, and a null srcObj round-trips to null.
		Object cloneObj = null;

		try {
			// 将该对象序列化成流,因为写在流里的是对象的一个拷贝，而原对象仍然存在于JVM里面。所以利用这个特性可以实现对象的深拷贝
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(out);
			oo.writeObject(srcObj);

			// 将流序列化成对象
			ByteArrayInputStream in = new ByteArrayInputStream(out
					.toByteArray());
			// A class that cannot be resolved while reading gives ClassNotFoundException, which is
			// printed and leaves the result null.
			ObjectInputStream oi = new ObjectInputStream(in);
			cloneObj = oi.readObject();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return cloneObj;
	}

}
