package com.ts.core.api.script.parser;

/**
 * Works on keyword groups where element [i][0][0] is the first word of group i's first form.
 */
public class SearchKeywordMethod {
	/*
	 * 快速排序：第一维按每组首个关键字的首个单词升序排列，
	 * 第二维（同一组内的多种写法）按单词数量从多到少排列。
	 */
	/** quicksorts an array in ascending order */
	public static void sort(Object[][][] data) {
		// Groups are ordered first; the per-group length sort only reorders forms inside a group,
		// which keeps [i][0][0] unchanged as long as all forms share a first word.
		dimeQuicksort(data);
		// 对第二维度可能的分组进行快速排序
		for (int i = 0; i < data.length; i++) {
			dimeQuicksortLength(data[i]);
		}

	}

	/**
	 * The greatest element is moved to the end as a sentinel, so the i scan in the partition stops
	 * before running past the array.
	 */
	private static void dimeQuicksort(Object[][][] data) {
		if (data.length < 2)
			return;
		/* find greatest datament and move to last datament */
		int i, max = 0;
		for (i = 1; i < data.length; i++)
			if (((Comparable) data[max][0][0]).compareTo(data[i][0][0]) < 0)
				max = i;
		/* swap last data with greatest data */
		dimeSwap(data, data.length - 1, max);
		/* now run quicksort on all but last */
		dimeQuicksort(data, 0, data.length - 2);
	}

	private static void dimeQuicksort(Object[][][] data, int from, int to) {
		int i = from + 1, j = to;
		/* swap selected and first datament */
		dimeSwap(data, from, (from + to) / 2);
		Comparable c = (Comparable) data[from][0][0];
		while (i <= j) {
			while (c.compareTo(data[i][0][0]) > 0)
				i++;
			while (c.compareTo(data[j][0][0]) < 0)
				j--;
			if (i < j)
				dimeSwap(data, i++, j--);
			else
				i++;
		}
		dimeSwap(data, j, from);
		if (from < j - 1)
			dimeQuicksort(data, from, j - 1);
		if (j + 1 < to)
			dimeQuicksort(data, j + 1, to);
	}

	/* swaps two datas */
	private static void dimeSwap(Object[][][] data, int m, int n) {
		final Object[][] o = data[m];
		data[m] = data[n];
		data[n] = o;
	}

	/** quicksorts an array in descending order of length */
	private static void dimeQuicksortLength(Object[][] data) {
		if (data.length < 2)
			return;
		/* find shortest datament and move to last datament */
		int i, max = 0;
		for (i = 1; i < data.length; i++)
			if (data[max].length > data[i].length)
				max = i;
		/* swap last data with shortest data */
		dimeSwapLength(data, data.length - 1, max);
		/* now run quicksort on all but last */
		dimeQuicksortLength(data, 0, data.length - 2);
	}

	private static void dimeQuicksortLength(Object[][] data, int from, int to) {
		int i = from + 1, j = to;
		/* swap selected and first datament */
		dimeSwapLength(data, from, (from + to) / 2);
		int c = data[from].length;
		while (i <= j) {
			while (c < data[i].length)
				i++;
			while (c > data[j].length)
				j--;
			if (i < j)
				dimeSwapLength(data, i++, j--);
			else
				i++;
		}
		dimeSwapLength(data, j, from);
		if (from < j - 1)
			dimeQuicksortLength(data, from, j - 1);
		if (j + 1 < to)
			dimeQuicksortLength(data, j + 1, to);
	}

	/* swaps two datas */
	private static void dimeSwapLength(Object[][] data, int m, int n) {
		final Object[] o = data[m];
		data[m] = data[n];
		data[n] = o;
	}

	/**
	 * 二分查找函数，按每组首个关键字的首个单词查找，key为从js或者sql制定的分析string
	 */
	public static int binarySearch(Comparable[][][] key, Comparable keyword) {
		// Requires key sorted by [i][0][0], as sort leaves it. Returns the group index, or
		// -(insertion point + 1) when absent; an empty array gives -1.
		int first = 0;
		int last = key.length - 1;
		int middle = (first + (last - first) / 2);
		while (first <= last) {
			// first + (last - first) / 2 avoids the int overflow of first + last.
			middle = first + (last - first) / 2;
			if (((Comparable) key[middle][0][0]).compareTo(keyword) < 0)
				first = middle + 1;
			else if (((Comparable) key[middle][0][0]).compareTo(keyword) > 0)
				last = middle - 1;
			else
				return middle;
		}
		return -(first + 1);
	}
}
