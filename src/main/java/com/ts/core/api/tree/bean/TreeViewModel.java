package com.ts.core.api.tree.bean;

import java.io.Serializable;

/**
 * 树视图; SimpleTreeViewService binds the request onto it and reads nothing back yet.
 */
public class TreeViewModel implements Serializable {

}
