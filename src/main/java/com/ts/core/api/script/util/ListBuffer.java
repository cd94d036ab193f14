package com.ts.core.api.script.util;

import java.util.ArrayList;

/** Collects elements in order and turns them into a util.List (sentinel-terminated). */
public class ListBuffer {
	private final ArrayList<Object> elems = new ArrayList<Object>();

	public ListBuffer() {
	}

	public ListBuffer append(Object x) {
		elems.add(x);
		return this;
	}

	public int length() {
		return elems.size();
	}

	public boolean isEmpty() {
		return elems.isEmpty();
	}

	public boolean nonEmpty() {
		return !elems.isEmpty();
	}

	public List toList() {
		return List.make(elems.toArray());
	}
}
