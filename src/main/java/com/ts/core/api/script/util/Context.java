package com.ts.core.api.script.util;

/**
 * A generic context class mapping keys to values. Each key may be bound only once.
 * 
 */
public class Context {
	/** A class defining context keys. */
    public static class Key {}

    /** The mapping from keys to values. */
    private Hashtable ht = Hashtable.make();

    /** Set the context value for given key. 
     */
    public void put(Key key, Object data) {
        // A non-null result from put is treated as a second binding of the key and rejected, so
        // each key holds one value.
        if (ht.put(key, data) != null)
            throw new AssertionError("duplicate context value");
    }

    /** Get the context value for given key. 
     */
    public Object get(Key key) {
        return ht.get(key);
    }
}
