package com.ts.core.common.form;

import java.util.ArrayList;

import org.springframework.validation.DataBinder;

/**
 * A list that grows on get(index) with new instances of its item class, so that a form binds
 * indexed properties such as list[3].price. Like the binder's own lists, it grows no further than
 * the binder's auto-grow limit; a larger index is out of bounds.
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
			while (index >= size() && index < DataBinder.DEFAULT_AUTO_GROW_COLLECTION_LIMIT) {
				add(itemClass.newInstance());
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
		return super.get(index);
	}
}
