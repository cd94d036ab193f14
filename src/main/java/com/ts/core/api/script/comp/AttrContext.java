package com.ts.core.api.script.comp;

/** Attribution info carried by an AttrContextEnv. */
public class AttrContext {
}
