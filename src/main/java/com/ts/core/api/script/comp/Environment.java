/*
 * Holds a scope chain for running a script's top-level tree, each environment carrying a Range of
 * variables and registered classes. The three-argument constructor builds a fresh Range, preloads
 * a fixed class list and a "null" class sign through InitClass, then adds the given variable map;
 * the two-argument constructor leaves the Range empty. dup builds such a preloaded environment and
 * links it to this one through dupto, while copy links a new environment that shares this one's
 * Range and variable map. enclosing walks the next links outward.
 */
package com.ts.core.api.script.comp;

import com.ts.core.api.script.code.Range;
import com.ts.core.api.script.code.Sign;
import com.ts.core.api.script.tree.Tree;

import java.util.Map;

public class Environment {
    /** The next enclosing environment.
     */
    public Environment next = null;
    public Object info;
    /** The environment enclosing the current class.
     */
    public Environment outer = null;

    public Tree.TopLevel tree;

    public Tree.TopLevel toplevel;

    public Tree.ClassDef enclClass;

    public Tree.MethodDef enclMethod;
    public Range commonRange;
    public Map variableMap;
    public Map sqlMap;

    /** Construct an environment from the top level tree and info.
     */
    public Environment(Tree.TopLevel tree, Object info, Map variableMap) {
        // Class registration runs before the caller's variables are added, so the map's entries go
        // into a Range that already holds the preloaded classes.
        this.tree = tree;
        this.toplevel = null;
        this.enclClass = null;
        this.enclMethod = null;
        this.info = info;
        this.variableMap = variableMap;
        commonRange = new Range(null);
        // The InitClass object is discarded; only its registrations into commonRange matter.
        new InitClass(commonRange);
        addVariableMap(variableMap);
    }

    /**
     * Unlike the three-argument constructor, this one registers no classes and no null sign; copy
     * relies on it and then replaces the Range with a shared one.
     */
    public Environment(Tree.TopLevel tree, Object info) {
        this.tree = tree;
        this.toplevel = null;
        this.enclClass = null;
        this.enclMethod = null;
        this.info = info;
        this.commonRange = new Range(null);
    }
    public void addVariable(String varibaleName, Object varibaleObject) {
        commonRange.addVariable(varibaleName, varibaleObject);
    }

    public Object getVariableValue(String name) {
        // Looks only in this environment's own Range, not along next, and yields null when the
        // name, its sign or the sign's tree is absent.
        if(commonRange.entryMap.get(name)!=null && commonRange.entryMap.get(name).sym!=null
                && commonRange.entryMap.get(name).sym.tree!=null){
            return commonRange.entryMap.get(name).sym.tree.executeResult.value;
        }
        return null;
    }
    public void addVariable(String varibaleName, Object varibaleObject,Class cl) {
        commonRange.addVariable(varibaleName, varibaleObject,cl);
    }
    public void addVariableMap(Map map) {
        commonRange.addVariableMap(map);
    }
    public void addVariableMap(Map map,Class cl) {
        commonRange.addVariableMap(map,cl);
    }
    public void registryClass(String className){
        commonRange.registryClass(className);
    }
    public void registryClass(String[] classNames){
        commonRange.registryClass(classNames);
    }
    private static class InitClass{
        private Range range;
        public  InitClass(Range range){
            this.range = range;
            initCommonRange();
        }
        private  void initCommonRange(){
            String[] classNames = new String[]{"java.lang.String","java.lang.Short","java.lang.Long","java.lang.System","java.lang.Float","java.lang.Double","java.lang.Byte","java.lang.Character","java.lang.Boolean","java.lang.Integer","java.lang.Math","java.lang.Number","java.lang.Object","java.lang.Void","java.lang.StringBuffer",
                    "java.lang.Enum","java.lang.Class","java.lang.Comparable","java.io.PrintStream","com.ts.core.util.DateTimeUtil","com.ts.core.util.ConvertUtil"};
            // This list is registered into every Range made by the three-argument constructor,
            // including each one made by dup.
            this.range.registryClass(classNames);
            // register the class sign used for the null literal
            Sign.ClassSign sign = new Sign.ClassSign("null");
            sign.createType(false);
            this.range.enter( sign);
        }
    }
    /** Create a new environment for the given tree, info and variables, linked to this one.
     */
    public Environment dup(Tree.TopLevel tree, Object info,Map variableMap) {
        return dupto(new Environment(tree, info,variableMap));
    }

    public Environment dupto(Environment that) {
        that.next = this;
        that.outer = this.outer;
        that.toplevel = this.toplevel;
        that.enclClass = this.enclClass;
        that.enclMethod = this.enclMethod;
        return that;
    }
    public Environment copy(Tree.TopLevel tree) {
        Environment newObject = new Environment(tree, this.info);
        newObject.next=this;
        // copy takes the parent's own tree as toplevel, whereas dupto passes on the parent's
        // toplevel; outer, enclClass and enclMethod stay null here.
        newObject.toplevel=this.tree;
        // Sharing the Range means variables added through either environment are visible to both.
        newObject.commonRange = this.commonRange;
        newObject.variableMap=this.variableMap;
        return newObject;
    }

    /** Duplicate this environment, updating its tree, keeping its info and variable map.
     */
    public Environment dup(Tree.TopLevel tree) {
        // The new Range is rebuilt from variableMap alone, so variables added to this environment
        // with addVariable are not carried into the duplicate.
        return dup(tree, this.info,this.variableMap);
    }

    /** Return closest enclosing environment whose tree has given tag.
     *  @param tag   The tree tag.
     */
    public Environment enclosing(int tag) {
        Environment env = this;
        while (env != null && env.tree.tag != tag) env = env.next;
        return env;
    }
}
