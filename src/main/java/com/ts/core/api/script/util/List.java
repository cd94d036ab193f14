package com.ts.core.api.script.util;

import com.ts.core.api.script.expression.ScriptContext;
import com.ts.core.api.script.tree.Tree;

import java.util.ArrayList;

/** Polymorphic frame lists.  This contains all the basic list-manipulation functions.
 */
public final class List {
    /** The first element of the list.
     */
    public Object head;

    /** The separator symbol used in printing the list.
     */
    public String separator = ",";

    /** The tail of the list.
     */
    public List tail;

    /** A list cell with the given head and tail; without arguments, the empty list.
     */
    public List(Object head, List tail) {
        // A cell whose tail is null is the end sentinel; every list ends in one, and the empty
        // list is just that cell.
        this.tail = tail;
        this.head = head;
    }
    public List() {
        this(null, null);
    }

    /** A list containing no elements.
     */
    public static List make() {
        return new List();
    }

    /** A list containing a single element.
     */
    public static List make(Object x1) {
        return new List(x1, new List());
    }

    /** A list containing two elements
     */
    public static List
    make(Object x1, Object x2) {
        return new List(x1, new List(x2, new List()));
    }

    /** A list containing three elements
     */
    public static List
    make(Object x1, Object x2, Object x3) {
        return new List(x1, new List(x2, new List(x3, new List())));
    }

    /** A list constructed from given vector.
     */
    public static List make(Object[] vec) {
        List xs = new List();
        // Builds back to front so the list keeps array order: {a, b} gives a, b, sentinel.
        for (int i = vec.length-1; i >= 0; i--) xs = new List(vec[i], xs);
        return xs;
    }

    /** A list consisting of len elements, each initialized to init.
     */
    public static List make(int len, Object init) {
        List l = new List();
        for (int i = 0; i < len; i++) l = new List(init, l);
        return l;
    }

    /** Is list empty?
     */
    public boolean isEmpty() {
        return tail == null;
    }

    /** Does list contain an element?
     */
    public boolean nonEmpty() {
        return tail != null;
    }

    /** The number of elements in the list.
     */
    public int length() {
        List l = this;
        int len = 0;
        // The sentinel cell is not counted, so make(x1, x2).length() is 2.
        while (l.tail != null) { l = l.tail; len++; }
        return len;
    }

    /** Prepend element to list, with new list as result.
     */
    public List prepend(Object x) {
        return new List(x, this);
    }

    /** Prepend a list to this list, with new list as result.
     */
    public List prependList(List xs) {
        // Both inputs are left untouched: the cells of xs are copied and this list is shared as
        // the new tail.
        if (isEmpty()) return xs;
        if (xs.isEmpty()) return this;
        List result = this;
        // reverse creates fresh cells, so relinking h.tail below changes only those copies.
        xs = xs.reverse();
        while (xs.nonEmpty()) {
            List h = xs; xs = xs.tail; h.tail = result; result = h;
        }
        return result;
    }

    /** Reverse list.
     */
    public List reverse() {
        List rev = new List();
        for (List l = this; l.nonEmpty(); l = l.tail)
            rev = new List(l.head, rev);
        return rev;
    }

    /** Append element x to list, create new list for this purpose.
     */
    public List append(Object x) {
        // A null element is never appended. Otherwise the whole list is copied, so each append
        // costs time proportional to its length.
        if (x == null) return this;
        else return make(x).prependList(this);
    }

    /** Append list x at the end of current list, create new
     *  list for this purpose.
     */
    public List appendList(List x) {
        return x.prependList(this);
    }

    /** Copy list elements into the given array.
     */
    public Object[] toArray(Object[] vec) {
        int i = 0;
        // Stops at whichever ends first, list or array; remaining array slots keep their old
        // contents.
        for (List l = this; l.nonEmpty() && i < vec.length; l = l.tail, i++)
            vec[i] = l.head;
        return vec;
    }

    public String toString(String sep) {
        // An empty list prints as an empty string.
        if (isEmpty()) return "";
        StringBuffer buf = new StringBuffer();
        buf.append(head.toString());
        for (List l = tail; l.nonEmpty(); l = l.tail) {
            buf.append(sep);
            buf.append(l.head.toString());
        }
        return buf.toString();
    }
    public String toString() {
        return toString(separator);
    }

    public int hashCode() {
        int h = 0;
        for (List l = this; l.tail != null; l = l.tail) {
            h = h * 41 + (l.head != null ? l.head.hashCode() : 0);
        }
        return h;
    }
    public boolean equals(Object other) {
        if (other instanceof List &&
            equals(this, (List)other)) return true;
        return false;
    }
    public static boolean equals(List xs, List ys) {
        // Walks both lists in step; they are equal only if both reach the sentinel together, so a
        // prefix is never equal.
        for (; xs.tail != null && ys.tail != null; xs = xs.tail, ys = ys.tail) {
            if (xs.head == null) { if (ys.head != null) return false; }
            else if (!xs.head.equals(ys.head)) return false;
        }
        if (xs.tail == null && ys.tail == null)
            return true;
        return false;
    }
    public boolean contains(Object x) {
        for (List l = this; l.tail != null; l = l.tail) {
            // null is matched by identity, other values by equals.
            if (x == null) { if (l.head == null) return true; }
            else if (x.equals(l.head)) return true;
        }
        return false;
    }
    public Object last() {
        // Returns null both for an empty list and when the last element is null.
        Object last = null;
        for (List t = this; t.tail != null; t = t.tail) {
            last = t.head;
        }
        return last;
    }
	/**
	 * Elements must be Tree instances, or the cast throws ClassCastException.
	 */
	public Tree.ExecuteResult lastExecuteResult() {
		Object last = last();
		if(last!=null){
			return ((Tree) last).executeResult;
		} else {
			return null;
		}
	}
	
	public void executeScript(ScriptContext scriptContext){
		// Nothing runs when the first element is null, even if later ones are set; later null
		// elements are skipped.
		if(head!=null){
			((Tree)head).executeScript(scriptContext);
			if(nonEmpty()){
				for(List l=tail;l.nonEmpty();l=l.tail){
					if(l.head!=null){
						((Tree)l.head).executeScript(scriptContext);
					}
				}
			}
		}
	}
	
	public List clone(){
		List list = new List();
		if(head!=null){
			// append drops null, so the copy holds clones of non-null elements only; repeated
			// appends make this quadratic in length.
			list=list.append(((Tree)head).clone());
			if(nonEmpty()){
				for(List l=tail;l.nonEmpty();l=l.tail){
					if(l.head!=null){
						list=list.append(((Tree)l.head).clone());
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns null, not an empty list, when the first element is null. A tree with no execution
	 * result adds a null value.
	 */
	public java.util.List getResultValues(){
		if(head!=null){
			java.util.List list = new ArrayList<Object>();
			if(((Tree)head).executeResult!=null){
				list.add(((Tree)head).executeResult.getValue());
			} else {
				list.add(null);
			}
			if(nonEmpty()){
				for(List l=tail;l.nonEmpty();l=l.tail){
					if(l.head!=null){
						if(((Tree)l.head).executeResult!=null){
							list.add(((Tree)l.head).executeResult.getValue());
						} else {
							list.add(null);
						}
					}
				}
			}
			return list;
		}
		return null;
	}
	
	/**
	 * Same null rules as getResultValues, but the result objects themselves are collected.
	 */
	public java.util.List  getExecuteResults(){
		
		if(head!=null){
			java.util.List list = new ArrayList<Tree.ExecuteResult>();
			list.add(((Tree)head).executeResult);
			if(nonEmpty()){
				for(List l=tail;l.nonEmpty();l=l.tail){
					if(l.head!=null){
						list.add(((Tree)l.head).executeResult);
					}
				}
			}
			return list;
		}
		return null;
	}
	
	public java.util.List getTrees(){
		if(head!=null){
			java.util.List list = new ArrayList<Tree>();
			list.add(((Tree)head));
			if(nonEmpty()){
				for(List l=tail;l.nonEmpty();l=l.tail){
					if(l.head!=null){
						list.add((Tree)(l.head));
					}
				}
			}
			return list;
		}
		return null;
	}
    
}
