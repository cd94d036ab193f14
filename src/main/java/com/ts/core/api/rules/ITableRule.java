/*
 * Declares list lookups: dictionary code to name, and name value to id.
 */
package com.ts.core.api.rules;

import java.util.List;

public interface ITableRule {
	
    public String getDicCodeToName(List list,String code);
    public <T>T getBeanNameToId(List list,Object nameValue,String nameFieldName,String idFieldName);
}
