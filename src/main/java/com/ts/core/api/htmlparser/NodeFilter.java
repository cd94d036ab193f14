/*
 * Serializable, cloneable predicate whose accept decides whether a Node is kept.
 */
package com.ts.core.api.htmlparser;

import java.io.Serializable;

public interface NodeFilter extends Serializable ,Cloneable{
	  public boolean accept (Node node);
}
