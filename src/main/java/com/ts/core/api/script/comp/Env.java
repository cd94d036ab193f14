package com.ts.core.api.script.comp;

import com.ts.core.api.script.tree.Tree;

public class Env {
    public Tree tree;
    /** The next enclosing environment.
     */
    public Env next = null;

    /** The environment enclosing the current class.
     */
    public Env outer = null;

    public Tree.TopLevel toplevel;

    public Tree.ClassDef enclClass;

    public Tree.MethodDef enclMethod;
    public Object info;
    /** Construct an environment for the given tree and info.
     */
    public Env(Tree tree, Object info) {
        this.tree = tree;
        this.toplevel = null;
        this.enclClass = null;
        this.enclMethod = null;
        this.info = info;
    }
    public Env dup(Tree tree, Object info) {
        return dupto(new Env(tree, info));
    }
    /** Link the given environment to this one and copy the enclosing context into it. */
    public Env dupto(Env that) {
        // The new environment points back at this one, so enclosing() can walk from inner to
        // outer; the enclosing class, method and toplevel are shared by reference.
        that.next = this;
        that.outer = this.outer;
        that.toplevel = this.toplevel;
        that.enclClass = this.enclClass;
        that.enclMethod = this.enclMethod;
        return that;
    }
    /** Duplicate this environment, updating its tree, keeping its info object.
     */
    public Env dup(Tree tree) {
        // Goes through the two-argument dup, so a subclass override also handles this form.
        return dup(tree, info);
    }
    /** Return closest enclosing environment whose tree has given tag.
     *  @param tag   The tree tag.
     */
    public Env enclosing(int tag) {
        Env env = this;
        // This environment itself is checked first; null is returned when no environment in the
        // chain matches, and each tree in the chain must be non-null.
        while (env != null && env.tree.tag != tag)
            env = env.next;
        return env;
    }
}
