package com.ts.core.api.script;

/**
 * Settings shared by the JavaScript runs of one caller; every caller passes null, so each run
 * gets its own engine.
 */
public class JScriptEnvironment {
}
