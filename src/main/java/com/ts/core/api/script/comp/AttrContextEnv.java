/*
 * Env subclass built with an AttrContext; its dup casts the info to AttrContext, so other info
 * types throw ClassCastException.
 */
package com.ts.core.api.script.comp;

import com.ts.core.api.script.tree.Tree;

public class AttrContextEnv extends Env {

    public AttrContextEnv(Tree tree, AttrContext info) {
        super(tree, info);
    }

    @Override
    public Env dup(Tree tree, Object info) {
        return super.dup(tree,(AttrContext) info);
    }
}
