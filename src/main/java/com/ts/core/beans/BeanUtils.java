package com.ts.core.beans;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * Spring's BeanUtils plus a copy that leaves out the source's null properties.
 */
public abstract class BeanUtils extends org.springframework.beans.BeanUtils {

	/** Copies the properties of source that are not null onto target. */
	public static void copyNoNullProperties(Object source, Object target) {
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(source);
		List<String> nullNames = new ArrayList<String>();
		for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
			if (wrapper.isReadableProperty(pd.getName()) && wrapper.getPropertyValue(pd.getName()) == null)
				nullNames.add(pd.getName());
		}
		copyProperties(source, target, nullNames.toArray(new String[nullNames.size()]));
	}
}
