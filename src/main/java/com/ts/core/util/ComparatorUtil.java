/*
 * Compares two objects by a list of property paths read through ReflectUtils, so it can be passed
 * to Collections.sort, as the static helper does. For each property it records -1, 0 or 1 in a
 * per-property array. It then walks that array in order and returns the first nonzero entry, so
 * earlier properties take priority and later ones only break ties. Direction is set either for all
 * properties through sortType or for each property through sortTypeArray; when sortTypeArray is
 * set, sortType is not consulted.
 */
package com.ts.core.util;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 该类实现了两个java对象在多个属性之间比较大小的方法。
 * 当为多个属性排序时，如果需要取反，需要在sortTypeArray数组中标注。
 */
public class ComparatorUtil implements Comparator {
	/**
	 * Direction codes; compare treats only the value 1 as descending, so any other value sorts
	 * ascending.
	 */
	public static final int SORTTYPE_ASC = 0;
	public static final int SORTTYPE_DESC = 1;

	private int sortType = SORTTYPE_ASC;
	/**
	 * Property paths in priority order, passed to ReflectUtils as nested paths; while null,
	 * compare returns 0 for every pair and a stable sort leaves the list unchanged.
	 */
	private String[] sortPropertyArray = null;
	/**
	 * Per-property direction, indexed like sortPropertyArray; it must be at least as long, because
	 * compare reads sortTypeArray[i] for the first differing property i.
	 */
	private int[] sortTypeArray = null;

	/**
	 * @return the sortTypeArray
	 */
	public int[] getSortTypeArray() {
		return sortTypeArray;
	}

	/**
	 * @param sortTypeArray
	 *            the sortTypeArray to set
	 */
	public void setSortTypeArray(int[] sortTypeArray) {
		this.sortTypeArray = sortTypeArray;
	}

	/**
	 * @return the sortType
	 */
	public int getSortType() {
		return sortType;
	}

	/**
	 * @param sortType
	 *            the sortType to set
	 */
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	/**
	 * @return the sortPropertyArray
	 */
	public String[] getSortPropertyArray() {
		return sortPropertyArray;
	}

	/**
	 * @param sortPropertyArray
	 *            the sortPropertyArray to set
	 */
	public void setSortPropertyArray(String[] sortPropertyArray) {
		this.sortPropertyArray = sortPropertyArray;
	}

	public int compare(Object arg0, Object arg1) {
		if(sortPropertyArray==null){
			return 0;
		}
		// One result per property; a property whose type is not handled, or that is never reached
		// because an exception stopped the loop, stays 0 and counts as equal.
		int[] array = new int[sortPropertyArray.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = 0;
		}
		try {
			int compareResult = 0;
			for (int i = 0; i < sortPropertyArray.length; i++) {

				Object org0Value = ReflectUtils.getNestPropertyValue(arg0, sortPropertyArray[i]);
				Object org1Value = ReflectUtils.getNestPropertyValue(arg1, sortPropertyArray[i]);

				// The type comes from arg0's class only. Only String, Integer, Double, Float,
				// BigDecimal and Long are compared; other types count as equal for that property,
				// and for these types a null sorts before any value.
				Class returnClass = ReflectUtils.getNestPropertyType(arg0.getClass(), sortPropertyArray[i]);
				if (returnClass == java.lang.String.class) {
					if (org0Value != null && org1Value != null) {
						if (((String) org0Value).compareTo((String) org1Value) > 0) {
							compareResult = 1;
						} else if (((String) org0Value).compareTo((String) org1Value) < 0) {
							compareResult = -1;
						} else {
							compareResult = 0;
						}
						array[i] = compareResult;
					} else {
						// Exactly one side null: null against a value gives -1, a value against
						// null gives 1; both null gives 0.
						array[i] = org0Value == null ? (org1Value == null ? 0 : -1) : 1;
					}

				} else if (returnClass == java.lang.Integer.class) {
					if (org0Value != null && org1Value != null) {
						if (((java.lang.Integer) org0Value).compareTo((java.lang.Integer) org1Value) > 0) {
							compareResult = 1;
						} else if (((java.lang.Integer) org0Value).compareTo((java.lang.Integer) org1Value) < 0) {
							compareResult = -1;
						} else {
							compareResult = 0;
						}
						array[i] = compareResult;
					} else {
						array[i] = org0Value == null ? (org1Value == null ? 0 : -1) : 1;
					}
				} else if (returnClass == java.lang.Double.class) {
					if (org0Value != null && org1Value != null) {
						if (((java.lang.Double) org0Value).compareTo((java.lang.Double) org1Value) > 0) {
							compareResult = 1;
						} else if (((java.lang.Double) org0Value).compareTo((java.lang.Double) org1Value) < 0) {
							compareResult = -1;
						} else {
							compareResult = 0;
						}
						array[i] = compareResult;
					} else {

						array[i] = org0Value == null ? (org1Value == null ? 0 : -1) : 1;

					}
				} else if (returnClass == java.lang.Float.class) {
					if (org0Value != null && org1Value != null) {
						if (((java.lang.Float) org0Value).compareTo((java.lang.Float) org1Value) > 0) {
							compareResult = 1;
						} else if (((java.lang.Float) org0Value).compareTo((java.lang.Float) org1Value) < 0) {
							compareResult = -1;
						} else {
							compareResult = 0;
						}
						array[i] = compareResult;
					} else {
						array[i] = org0Value == null ? (org1Value == null ? 0 : -1) : 1;
					}
				} else if (returnClass == java.math.BigDecimal.class) {
					if (org0Value != null && org1Value != null) {
						if (((java.math.BigDecimal) org0Value).compareTo((java.math.BigDecimal) org1Value) > 0) {
							compareResult = 1;
						} else if (((java.math.BigDecimal) org0Value).compareTo((java.math.BigDecimal) org1Value) < 0) {
							compareResult = -1;
						} else {
							compareResult = 0;
						}
						array[i] = compareResult;
					} else {
						array[i] = org0Value == null ? (org1Value == null ? 0 : -1) : 1;
					}
				} else if (returnClass == java.lang.Long.class) {
					if (org0Value != null && org1Value != null) {
						if (((java.lang.Long) org0Value).compareTo((java.lang.Long) org1Value) > 0) {
							compareResult = 1;
						} else if (((java.lang.Long) org0Value).compareTo((java.lang.Long) org1Value) < 0) {
							compareResult = -1;
						} else {
							compareResult = 0;
						}
						array[i] = compareResult;
					} else {
						array[i] = org0Value == null ? (org1Value == null ? 0 : -1) : 1;
					}
				}
			}

		} catch (Exception ex) {
			// The exception is only printed; results already stored for earlier properties are
			// still used below.
			ex.printStackTrace();
		}
		int resultValue = 0;
		// Without a per-property array, the first nonzero entry decides and the global sortType
		// flips it: results [0, -1, 1] give -1, or 1 when sortType is SORTTYPE_DESC.
		if (getSortTypeArray() == null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == 1) {
					resultValue = 1;
					break;
				} else if (array[i] == -1) {
					resultValue = -1;
					break;
				}
			}

			if (getSortType() == 1) {
				if (resultValue == 1) {
					resultValue = -1;
				} else if (resultValue == -1) {
					resultValue = 1;
				}
			}
		} else {
			// Each property's own direction flips only its own result: with results [0, 1] and
			// sortTypeArray [0, 1], property 1 is greater but descending, so compare returns -1.
			for (int i = 0; i < array.length; i++) {
				if (array[i] == 1) {
					if (getSortTypeArray()[i] != 1) {
						resultValue = 1;
						
						break;
					} else {
						resultValue = -1;
						
						break;
					}

				} else if (array[i] == -1) {
					if (getSortTypeArray()[i] != 1) {
						resultValue = -1;
						
						break;
					} else {
						resultValue = 1;
						
						break;
					}

				}
			}

		}
		return resultValue;
	}

	/**
	 * 按指定属性和排序方式对列表排序
	 * 
	 * @param list
	 * @param sortPropertys
	 * @param sortTypes
	 */
	@SuppressWarnings("unchecked")
	public static void compare(List list, String[] sortPropertys, int[] sortTypes) {
		// sortTypes may be null; every property then sorts ascending because the default sortType
		// is SORTTYPE_ASC.
		ComparatorUtil comparatorUtil = new ComparatorUtil();
		comparatorUtil.setSortPropertyArray(sortPropertys);
		comparatorUtil.setSortTypeArray(sortTypes);
		Collections.sort(list, comparatorUtil);
	}

}
