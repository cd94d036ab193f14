package com.ts.core.api.script.util;

/**
 * This class holds option definitions as string keys and values.
 * 
 */

@SuppressWarnings({"rawtypes","unchecked"})
public class Options extends Hashtable {

    /** Get the Options instance for this context. */
    public static Options instance(Context context) {
        // Returns the instance already bound in this context, or creates one; the constructor
        // binds it.
        Options instance = (Options) context.get(optionsKey);
        if (instance == null)
            instance = new Options(context);
        return instance;
    }

    /** Get the String associated with an option key. */
    @Override
    public Object get(Object x0) {
        return super.get((String)x0);
    }

    /** Set the String associated with an option key. */
    @Override
    public Object put(Object x0, Object x1) {
        // Keys and values must be Strings; anything else throws ClassCastException.
        return super.put((String)x0,(String)x1);
    }

    /** Remove from the data base. */
    @Override
    public Object remove(Object x0) {
        return super.remove((String)x0);
    }

    /** Context key for the Options object. */
    private static final Context.Key optionsKey = new Context.Key();

    /** Constructor (singleton). */
    protected Options(Context context) {
        // Context rejects a second binding, so construct at most once per context.
        context.put(optionsKey, this);
    }

}
