package com.ts.core.common.form;

import java.util.ArrayList;

/**
 * A list that grows on get(index) with new instances of its item class, so that a form binds
 * indexed properties such as list[3].price.
 */
public class AutoArrayList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final Class<E> itemClass;

	public AutoArrayList(Class<E> itemClass) {
		this.itemClass = itemClass;
	}

	@Override
	public E get(int index) {
		try {
			while (index >= size()) {
				add(itemClass.newInstance());
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		return super.get(index);
	}
}
