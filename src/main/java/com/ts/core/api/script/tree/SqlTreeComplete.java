/*
 * Walks a parsed script tree in phases, with one visitor per node kind. Phase 1 builds Signs and
 * nested Ranges for classes, methods, variables, blocks, loops and SQL queries. Phase 2 resolves
 * names, selections and calls against those Ranges and against Java classes, and phase 3
 * interprets the tree, leaving each node's value in its executeResult. The field pharse picks the
 * branch every visitor takes, and prevRange is the innermost scope; each visitor that enters a
 * scope saves prevRange and restores it in a finally block, so the scope chain follows the tree's
 * nesting. Break, continue and return travel by marking the executeResult.typetag of the enclosing
 * loop or method tree, which list execution and the loop visitors check after every statement,
 * while a PHARSE4 pass clears stored results so a unit can run again.
 */
package com.ts.core.api.script.tree;

import com.ts.core.api.script.code.Range;
import com.ts.core.api.script.code.Sign;
import com.ts.core.api.script.code.Types;
import com.ts.core.api.script.comp.Environment;
import com.ts.core.api.script.expression.ExprException;
import com.ts.core.api.script.expression.Expression;
import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.Hashtable;
import com.ts.core.api.script.util.List;
import com.ts.core.api.script.util.Log;
import com.ts.core.api.script.util.Name;
import com.ts.core.util.ReflectUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * One instance serves one top-level unit: visitTopLevel hands any other unit to its own instance,
 * so prevRange and pharse are never shared between units through this path.
 */
public class SqlTreeComplete extends TreeComplete {
	/**
	 * Environment of the unit handled directly; env.tree is that unit and env.enclClass is the
	 * class whose members live in the unit's top range instead of a range of their own.
	 */
	Environment env;
    /**
     * Innermost scope, where lookups start and new signs are entered; it is the head of a chain
     * linked through Range.next out to the import ranges and env.commonRange.
     */
    private Range prevRange;
    
    private Log log;
    private Context context;
    private boolean sourceOutput;
    private Map sqlRecordMap;//SQL记录HashMap
    PrintWriter out;
    /**
     * The phase values are distinct bits so they can be ORed into tree.pharseFlag and tested one
     * by one; PHARSE0 sets no bit and only marks an instance that has not yet started a phase.
     */
    private final byte PHARSE0 = 0; 
    private final byte PHARSE1 = 2;         		//解析语法树，构造出类，方法，字段等Sign
    private final byte PHARSE2 = 4;          		//完善访问字段，方法等的IdentSign
    private final byte PHARSE3 = 8;  		//执行产生结果
    private final byte PHARSE4 = 0x10;  	//清理语法树 
    /**
     * Names entered into every class range by addThis and addThisValue; "this" is also
     * special-cased by visitIdent and visitSelect in phase 3.
     */
    private final String THIS = "this";
    private final String VALUE = "value";

	private byte pharse = PHARSE0;
    Name enclClassName;
	/**
	 * Leaves env, log, context and F unset, so this form is only fit as a starting object for
	 * clone.
	 */
	public SqlTreeComplete() {
		sourceOutput = false;
		out = new PrintWriter(System.out);
	}
	/**
	 * log and the TreeMaker F both come from context, so this constructor must get the same
	 * context as the rest of the compiler.
	 */
	public SqlTreeComplete(PrintWriter out, boolean sourceOutput, Environment env,Context context) {
        this.out = out;
        this.sourceOutput  = sourceOutput;
        this.env = env;
        pharse = PHARSE0;
        this.sourceOutput = sourceOutput;
        this.context = context;
        this.log = Log.instance(context);
        this.F = TreeMaker.instance(context);
    }
	/**
	 * Returns whatever super.clone yields, cast to this type; visitSelect uses it to give a script
	 * object a visitor of its own when it has none.
	 */
	public Object clone() {
		SqlTreeComplete o = new SqlTreeComplete();
		o =(SqlTreeComplete) super.clone();
		return o;
	}
	
    Hashtable docComments = null;
    int prec;
    /**
     * Runs phase 1 at most once per tree: the first call sets the PHARSE1 bit in pharseFlag and
     * any later call returns at once. Before the walk it builds the unit's outer scope chain: a
     * package sign whose range holds named imports, then a class sign whose range becomes
     * prevRange and sits in front of the import ranges.
     */
    public void completePharse1(Tree.TopLevel tree) {
    	if ((tree.pharseFlag & PHARSE1) == 0){
    		tree.pharseFlag |= PHARSE1;
    	}
    	else
    		return;
    	pharse = PHARSE1;
          Sign.PackageSign packageSign = new Sign.PackageSign(tree.alias,null,tree);
          tree.pack = packageSign;
          Range namedImportRange = new Range(packageSign);
          packageSign.members_field = namedImportRange;
          
          // A unit that already carries a named-import range, such as one copied from the main
          // unit by visitTopLevel, keeps it; otherwise the fresh range is chained to
          // env.commonRange so lookups that miss here continue there.
          if (tree.namedImportRange != null)
              namedImportRange = tree.namedImportRange;
          else
          	  namedImportRange.next = env.commonRange;
          tree.namedImportRange = namedImportRange;
          
          Sign.ClassSign classSign = new Sign.ClassSign(tree.alias,packageSign,tree);
          // This flag value is what visitNewClass tests to tell script-defined classes from Java
          // classes; addThis and visitClassDef set the same value.
          classSign.flags_field = 16777216L;
          Range classRange = new Range(classSign);
          // With an existing star-import range the new class range goes in front of it; for a unit
          // with an alias the class sign is also entered in the old range, typed with the unit's
          // types or with Object when none is set, so the alias resolves there.
          if (tree.starImportRange != null) {
              classRange.next = tree.starImportRange;
              if (tree.alias != null) {
                  if (tree.types == null){
                	  Types.ClassType ct = new Types.ClassType(Object.class, false);
                	  classSign.type = ct;
                	  tree.types = ct;
                  }
                  else
                	  classSign.type = tree.types;
                  tree.starImportRange.enter(classSign);
              }
          }
          else {
        	  classRange.next = namedImportRange;
          }
          classSign.members_field = classRange;
          // From here the class range is stored as tree.starImportRange, which is what
          // visitTopLevel reads as the owner to rename and what other units copy as their
          // star-import range.
          tree.starImportRange = classRange;
          prevRange = classRange;

    	visitTopLevel(tree);
    }
    
    /**
     * Same once-only guard as phase 1, with the PHARSE2 bit; the walk starts from whatever
     * prevRange phase 1 left.
     */
    public void completePharse2(Tree.TopLevel tree){
    	if ((tree.pharseFlag & PHARSE2) == 0){
    		tree.pharseFlag |= PHARSE2;
    	}
    	else
    		return;
    	pharse = PHARSE2;
    	
    	visitTopLevel(tree);
    }
    
    /**
     * Unlike the first two phases, a repeated call still executes: when the PHARSE3 bit is already
     * set, a PHARSE4 pass through printUnit first clears stored results, and then the tree runs
     * again under PHARSE3.
     */
    public void completePharse3(Tree.TopLevel tree){
    	if ((tree.pharseFlag & PHARSE3) == 0){
    		tree.pharseFlag |= PHARSE3;
    	}
    	else{
	    	pharse= PHARSE4;
	    	printUnit(tree,null);
    	}
    	pharse = PHARSE3;
    	
    	visitTopLevel(tree);
    }

    /**
     * The skipped trees still get results later: a method runs when visitApply calls
     * visitMethodDef, and another class's members run when they are selected.
     */
    public void executeScript(Tree tree) {
        if (tree != null){
        	//方法定义及非当前脚本的类定义不直接执行
	        if (tree.tag == 4 || tree.tag == 3 && env.enclClass != tree)
	        	return;
	        tree.accept((TreeComplete)this);
        }
	}
    /**
     * Dispatches one tree to its visitor under the current phase; a null tree is ignored, so
     * optional parts such as a missing else, init or finalizer can be passed straight in.
     */
    public void completeScript(Tree tree) {
        if (tree != null)
        	tree.accept((TreeComplete)this);
	}
	
	/**
	 * Runs phases 1, 2 and 3 over one subtree at once and then puts back the previous phase and
	 * scope, even when a phase throws. visitSqlFrom and visitSqlJoin use it to evaluate a
	 * sub-query while the surrounding walk is still in phase 1.
	 */
	public void executeTree(Tree tree) {
        if (tree != null){
        	byte currPharse = pharse;
        	Range currRange = prevRange;
        	try{
        		pharse = PHARSE1;
		        completeScript(tree);
		        pharse = PHARSE2;
		        completeScript(tree);
		        pharse = PHARSE3;
		        completeScript(tree);
        	}
        	finally{
        		pharse = currPharse;
        		prevRange = currRange;
        	}
        }
	}
	
	/**
	 * Whether the method enclosing the current range has already made a return.
	 */
	private boolean isReturned() {
		// Walks outward and stops at the first range owned by a tree tagged 4, the tag visitReturn
		// marks as a method; ranges beyond it belong to outer scopes and are not checked.
		for (Range r = prevRange; r != null && r.owner != null; r = r.next) {
			Tree ownerTree = r.owner.tree;
			if (ownerTree != null && ownerTree.tag == 4)
				return ownerTree.executeResult != null && ownerTree.executeResult.typetag == 22;
		}
		return false;
	}

	/**
	 * Whether the loop enclosing the current range has met a break or continue in this pass of
	 * its body.
	 */
	private boolean isInterrupted() {
		// Stops at the nearest range owned by a tree tagged 8, 9 or 10, the same owners
		// setContinueOrBreakInterrupt marks, so only the innermost such tree is checked.
		for (Range r = prevRange; r != null && r.owner != null; r = r.next) {
			Tree ownerTree = r.owner.tree;
			if (ownerTree != null && (ownerTree.tag == 8 || ownerTree.tag == 9 || ownerTree.tag == 10))
				return ownerTree.executeResult != null
						&& (ownerTree.executeResult.typetag == 20 || ownerTree.executeResult.typetag == 21);
		}
		return false;
	}

	/**
	 * Example: inside a loop the statements [a; if (c) break; b] run a, then the if; when c is
	 * true the break marks the loop, isInterrupted returns true after the if, and b does not run.
	 */
	public void executeScript(List trees) {
        if (trees.nonEmpty()) {
        	Tree head = (Tree)trees.head;
        	// A statement whose own tag is 20, 21 or 22 stops the rest of the list. A nested one
        	// reports to the enclosing loop or method through executeResult.typetag instead; that
        	// mark on the enclosing method or loop stops the list as well.
        	executeScript(head);
        	//遇到 continue、break、return 后不再执行后续语句
        	if ((head.tag == 21) || 
        			(head.tag == 20) ||
        					head.tag == 22 || isReturned() || isInterrupted())
        		return;
        	// The head is run above and the rest here, with the same stop test after every
        	// statement.
        	for (List list = trees.tail; list.nonEmpty(); list = list.tail){
        		head = (Tree)list.head;
	            executeScript((Tree)list.head);
		       	if ((head.tag == 21) || 
	        			(head.tag == 20) ||
	        				head.tag == 22 || isReturned() || isInterrupted())
	       		return;
        	}
        	
        }
	}
	
	/**
	 * Visits every element in order with no early stop, because phases 1, 2 and 4 must reach all
	 * statements, including those after a break or return.
	 */
	public void completeScript(List trees) {
        if (trees.nonEmpty()) {
        	completeScript((Tree)trees.head);     
        	for (List list = trees.tail; list.nonEmpty(); list = list.tail)
	            completeScript((Tree)list.head);
        	
        }
	}
	
	/**
	 * Phase 3 executes the unit's definitions under the stop rules of executeScript; every other
	 * phase, including the PHARSE4 clean-up, visits all of them through completeScript.
	 */
	public void printUnit(Tree.TopLevel tree, Tree.ClassDef cdef) {
		if (pharse != PHARSE3){
			completeScript(tree.defs);
		}
		else
	        executeScript(tree.defs);
	}
	/**
	 * Replaces every dot with the platform separator, e.g. a.b.c becomes a/b/c where the separator
	 * is /.
	 */
	public static String externalizeFileName(String packageName) {
	        return packageName.replace('.', File.separatorChar);
	}
	
	/**
	 * A unit other than env.tree gets its own SqlTreeComplete the first time it is seen, with a
	 * copied environment and the main unit's import ranges, and the matching completePharseN then
	 * runs on that instance; the pharseFlag bits keep each phase from repeating there.
	 */
	public void visitTopLevel(Tree.TopLevel tree){
		if (tree != env.tree){
			if (tree.complete == null){
				StringWriter s = new StringWriter();
				Environment unitEnv = env.copy(tree);
				tree.env = unitEnv;
				SqlTreeComplete complete = new SqlTreeComplete(new PrintWriter(s), false, unitEnv,context);
				tree.complete = complete;
				tree.starImportRange = env.toplevel.starImportRange;
				tree.namedImportRange = env.toplevel.namedImportRange;
			}
			
			if (pharse == PHARSE1){
				tree.complete.completePharse1(tree);
	    	}
	    	else if(pharse == PHARSE2)
	    		tree.complete.completePharse2(tree);
	    	else if(pharse == PHARSE3){
	    		tree.complete.completePharse3(tree);
	    	}
			return;
		}

		// In phase 1 the script's own unit looks past leading definitions tagged 2; if the first
		// remaining one is a class and it is also the last definition, that class becomes
		// env.enclClass and the unit's class sign takes its name, flags and tree, so its members
		// go straight into the unit's top range.
		if (pharse == PHARSE1){
			List lt = tree.defs; 
			for(; lt!=null && lt.nonEmpty(); lt=lt.tail){
				Tree tree2 = (Tree) lt.head;
				if (tree2.tag != 2)
					break;
			}
			
			Tree tree2 = (Tree) lt.head;
			if (tree2 != null && tree2.tag == 3) {
				Sign owner = env.tree.starImportRange.owner;
				Tree.ClassDef classTree = (Tree.ClassDef) tree2;
				if (classTree.name != null && lt.length()==1){
					env.enclClass = classTree;
					owner.name = classTree.name;
					if (classTree.name  != null)
						owner.symbolName = classTree.name.toString();
					owner.longName = owner.symbolName;
					owner.tree = tree;
					owner.flags_field = classTree.flags;
				}
					
			}
				
		}

		// Phase 3 may be entered first; any of phases 1 and 2 not yet recorded in pharseFlag run
		// before execution, through the unit's own complete instance when it has one.
		if (pharse == PHARSE3){
			if ((tree.pharseFlag & PHARSE1) == 0 && tree.complete != null){
				tree.complete.completePharse1(tree);
			}
			
			if ((tree.pharseFlag & PHARSE2) == 0 && tree.complete != null){
				tree.complete.completePharse2(tree);
			}
		}

		
        // prevRange is put back after the definitions are visited so the next phase or call starts
        // from the same scope.
        Range current = prevRange;
        try {
        	current = prevRange;
            printUnit(tree, null);
        } finally {
        	prevRange = current;
        }
	}
	
	
	/**
	 * Only phase 1 acts: each import becomes a ClassSign named by the last part of its qualified
	 * name, with its type created and members completed, and is entered in the unit's named-import
	 * range where later lookups by simple name find it.
	 */
	public void visitImport(Tree.Import tree) {
		if (pharse !=  PHARSE1)
			return;

		Sign.ClassSign classSign = new Sign.ClassSign(tree.qualid.toString(),prevRange.owner,tree);
		classSign.createType(true);
		if (tree.qualid instanceof Tree.Select){
			Tree.Select s = (Tree.Select)tree.qualid;
			classSign.name = s.name;
		}
		else if (tree.qualid instanceof Tree.Ident){
			Tree.Ident s = (Tree.Ident)tree.qualid;
			classSign.name = s.name;
		}
		classSign.complete(null);
		env.tree.namedImportRange.enter(classSign);
	}

	/**
	 * The value variable's declaring tree is a fresh empty Ident; in phase 3, this.value reads and
	 * writes that Ident's executeResult, and visitClassDef takes the class's result from it.
	 */
	private void addThisValue(Range range){
		Sign.VarSign valueProp = new Sign.VarSign(VALUE);
        Types.ClassType ct = new Types.ClassType(Object.class, false);
        valueProp.type = ct;
        Tree.Ident valueIdent = new Tree.Ident();
		valueProp.tree = valueIdent;
        range.enter(valueProp);
	}

	/**
	 * The this sign shares the owner's tree, type and script-class flag; visitSelect takes the
	 * owner of this sign as the class to search for this.member.
	 */
	private void addThis(Range range){
      Sign.ClassSign thisSign = new Sign.ClassSign(THIS);
      thisSign.owner = range.owner;
      thisSign.tree = range.owner.tree;
      thisSign.type = range.owner.type;
      thisSign.flags_field = 16777216L;
      range.enter(thisSign);
	}
    public void visitClassDef(Tree.ClassDef tree) {
    	if (pharse == PHARSE4){
	    	completeScript(tree.defs);
	    	return;
    	}
    	// For env.enclClass the members go straight into the unit's class range, together with
    	// this and value; any other class gets its own ClassSign and range chained in front of
    	// prevRange.
    	if (pharse == PHARSE1){
        	if (env.enclClass == tree){
        		//再次进入当前解析脚本
        	    addThis(prevRange);
        	    addThisValue(prevRange);
		       	completeScript(tree.defs);
        	}
        	else{
	    		// The class is entered in the enclosing scope before its members are visited, so
	    		// members can refer to the class by name.
	    		Sign.ClassSign classSign = new Sign.ClassSign(tree.name.toString(),prevRange.owner,tree);
	    		classSign.name = tree.name;
	    		classSign.flags_field = 16777216L;
	        	// Typing a script class as Tree.ClassDef is the mark visitVarDef, visitApply and
	        	// visitSelect test to search the class's own range instead of a Java class.
	        	Types.ClassType ct = new Types.ClassType(Tree.ClassDef.class, true);
	        	classSign.type = ct;
				Range classRange = new Range(classSign);
		    	classRange.next = prevRange;
	    		classSign.tree = tree;
	    		tree.sign = classSign;
	        	tree.types = ct;
		    	// tree.complete is how visitSelect later reaches a visitor for members of an
		    	// instance of this class.
		    	tree.complete = this;
		    	classSign.members_field = classRange;
				prevRange.enter(classSign);
				Range currentRange = prevRange;
				try{
					prevRange = classRange;
	        	    addThis(prevRange);
	        	    addThisValue(prevRange);
			       	completeScript(tree.defs);
				}
				finally{
					prevRange = currentRange;
				}
        	}
    	}
        else if (pharse == PHARSE2){
	        // Phase 2 re-enters the range phase 1 stored in the class sign; for env.enclClass that
	        // range is already prevRange.
	        if (env.enclClass == tree){
	        	completeScript(tree.defs);//再次进入当前解析脚本
	        }
	        else{
	        	Range classRange = ((Sign.ClassSign)tree.sign).members_field;
				Range currentRange = prevRange;
				try{
					prevRange = classRange;
					completeScript(tree.defs);
				}
				finally{
					prevRange = currentRange;
				}
	        }
        }
        else if (pharse == PHARSE3){
	        if (env.enclClass == tree){
	        	executeScript(tree.defs);//再次进入当前解析脚本
	        }
	        else{
	        	Range classRange = ((Sign.ClassSign)tree.sign).members_field;
				Range currentRange = prevRange;
				try{
					prevRange = classRange;
					executeScript(tree.defs);
				}
				finally{
					prevRange = currentRange;
				}
	        }
				
			// The class's result comes from a value variable visible in prevRange when that has a
			// result; for env.enclClass, prevRange is the class's own range. Example: a body
			// holding this.value = 5 leaves 5 in the value Ident's result, which becomes the
			// result of both the class and the unit.
			Range.Entry e = prevRange.lookup(VALUE);
			if (e != null && e.sym.tree.executeResult != null){
				tree.executeResult = e.sym.tree.executeResult;
				env.tree.executeResult = e.sym.tree.executeResult;
			}
			else if (tree.defs.tail.isEmpty()){//执行结果放到整个class里
				env.tree.executeResult  = ((Tree)tree.defs.head).executeResult;
				tree.executeResult = env.tree.executeResult;
			}
        }
    }
    
    public void visitMethodDef(Tree.MethodDef tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
    		completeScript(tree.body);
    		return;
    	}
    	else if (pharse == PHARSE1){
    		// Phase 1 enters a MethodSign in the enclosing scope and gives it a range chained to
    		// prevRange; parameters and body locals are entered there because the body block is
    		// flagged 3 and so opens no range of its own.
    		Sign.MethodSign methodSign = new Sign.MethodSign(tree.flags,tree.name,prevRange.owner, tree);
    		tree.sign = methodSign;
    		prevRange.enter(methodSign);
    		Range methodRange = new Range(prevRange, methodSign);
    		methodRange.next = prevRange;
    		methodSign.members_field = methodRange;

    		Range currRange = prevRange;
    		try{
    			prevRange = methodSign.members_field;//参数，变量域
                completeScript(tree.params);//解析参数类型

	            	completeScript(tree.restype);
	            // createType is called after the parameters and the result type have been visited
	            // in this phase.
	            methodSign.createType();
	            tree.types = methodSign.type;
	    			tree.body.flags = 3L;
	            	completeScript(tree.body);
    		}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE2){
    		Range currRange = prevRange;
    		Sign.MethodSign methodSign = tree.sign;

			// Phase 2 resolves the body in the method's range, so names find parameters and locals
			// before outer members.
			prevRange = methodSign.members_field;
    		try{
    			if (tree.body != null) {
                	completeScript(tree.body);
    			}
    		}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE3){
    		// Every run starts from a fresh result holding Void.class, which stays the value when
    		// nothing returns; visitReturn overwrites value and typetag on this object.
    		tree.executeResult = new Tree.ExecuteResult();
    		tree.executeResult.value = Void.class;
    		executeScript(tree.body);
    		// A body of exactly one statement that is not tagged 22 yields that statement's value
    		// as the method result, unless a return inside it has already set the result. A
    		// statement with no value, such as a block or a loop, yields null.
    		if (tree.body.stats.tail.isEmpty()){
    			Tree midTree = (Tree)tree.body.stats.head;
    			if(midTree.tag != 22 && tree.executeResult.typetag != 22){
		    		tree.executeResult = new Tree.ExecuteResult();
		    		if (midTree.executeResult != null)
		    			tree.executeResult.value = ((Tree)midTree).executeResult.value;
    			}
    		}
    	}
    }
    
    public void visitVarDef(Tree.VarDef tree) {
    	if (pharse == PHARSE4){
        	tree.executeResult = null;
    		return;
    	}
    	else if (pharse == PHARSE1){
        	completeScript(tree.vartype);

        	// The new VarSign is entered in the current scope. An unresolved declared type is
        	// looked up by name as a class; a declared type of Tree.ClassDef means a script class,
        	// and the variable then shares that class's member range so selections on it find the
        	// class's members.
        	Sign.VarSign varSign = new Sign.VarSign(tree.flags, tree.name, tree.vartype.types, prevRange.owner,tree);

        	if (tree.vartype.types == null){
        		Sign.ClassSign classSign = new Sign.ClassSign(tree.vartype.toString());
        		Range.Entry e = prevRange.lookupScope(classSign);
        		if (e != null){
        			tree.vartype.types = e.sym.type;
        		}
        	}
        	else{
	        	if (tree.vartype.types.cl == Tree.ClassDef.class){
	        		Sign.ClassSign classSign = (Sign.ClassSign) ((Tree)tree.vartype).sign;
           			varSign.members_field = classSign.members_field;
                }
        	}
            tree.sign  = varSign;
            tree.types = varSign.type;
            prevRange.enter(varSign);
    	}
	    else if(pharse == PHARSE2){
            // Phase 2 only resolves the initializer; the declared type was handled in phase 1.
            completeScript(tree.init);
    	}
	    else if (pharse == PHARSE3){
	    	// The initializer runs each time the declaration is executed, so a variable in a
	    	// method or loop body starts again from its initial value. Parameters are filled by
	    	// visitApply and never executed here.
			executeScript(tree.init);
    		// Later reads by visitIdent share this new object, so an assignment to the variable
    		// writes into it until the declaration runs again.
    		tree.executeResult = new Tree.ExecuteResult();
    		tree.executeResult.value = (tree.init == null || tree.init.executeResult == null) ? null : tree.init.executeResult.value;
    	}
    }
    
    public void visitSkip(Tree.Skip tree) {
    }

    public void visitBlock(Tree.Block tree) {
    	if (pharse == PHARSE4){
	    	completeScript(tree.stats);
    		return;
    	}
    	else if (pharse == PHARSE1){
    		// Flags 3, 5, 6 and 7 are set on the bodies of methods, for loops, while loops and do
    		// loops; such a block reuses its owner's sign, so its statements live in the method's
    		// or loop's range.
    		if (tree.flags == 3L ||
    				tree.flags == 5L || 
    				tree.flags == 6L || 
    				tree.flags == 7L){
    			//不产生新的域
    			tree.sign = prevRange.owner;
		    	completeScript(tree.stats);
    		}
        	else{
	        	// Any other block gets a TypeSign named Block with a range tagged 4 chained to
	        	// prevRange, so its declarations disappear from lookup once the block ends.
	        	Sign.TypeSign sign  = new Sign.TypeSign("Block", prevRange.owner);
	    		Range blockRange = new Range(prevRange, sign);
	    		blockRange.tag = 4;
	    		tree.sign = sign;
	    		sign.tree = tree;
	    		blockRange.next = prevRange;
	    		sign.members_field = blockRange;
		    	Range currRange = prevRange;
		    	try{
		    		prevRange = sign.members_field;
			    	completeScript(tree.stats);
		    	}
				finally{
					prevRange = currRange;
				}
        	}
    	}
    	else if (pharse == PHARSE2){
    		// Phases 2 and 3 re-enter the range reached through the sign stored in phase 1; for a
    		// flagged body that is the owner's range.
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
		    	completeScript(tree.stats);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE3){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
                executeScript(tree.stats);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    }

    public void visitDoLoop(Tree.DoLoop tree) {
    	// Clean-up clears the loop's own mark and the condition's result so the next run of the
    	// unit starts unmarked.
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
	    	completeScript(tree.body);
	    	if (tree.cond != null)
	    		tree.cond.executeResult = null;
    		return;
    	}
    	if (pharse == PHARSE1){
    		// The loop gets its own sign and range, tagged 7, so setContinueOrBreakInterrupt and
    		// visitReturn find this loop tree as the owner of a range.
    		Sign.TypeSign sign  = new Sign.TypeSign("DoLoop", prevRange.owner);
    		Range loopRange = new Range(prevRange, sign);
    		loopRange.tag = 7;
    		tree.sign = sign;
    		sign.tree = tree;
    		loopRange.next = prevRange;
    		sign.members_field = loopRange;
	    	Range currRange = prevRange;
	    	try{
	    		// A block body is flagged 7 so visitBlock puts its declarations into the loop's
	    		// range instead of opening another.
	    		if (tree.body.tag == 7){
		    		Tree.Block	body = (Tree.Block)tree.body;
		    		body.flags = 7L;
	    		}
	    		prevRange = sign.members_field;
		    	completeScript(tree.body);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE2){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
		    	completeScript(tree.body);
		    	completeScript(tree.cond);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE3){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
	    		// The mark is cleared before the first pass so a break left by an earlier run does
	    		// not stop this one.
	    		tree.executeResult = null;
	    		Boolean b = null;
	    		// The body runs once before the condition is evaluated; a break or return mark
	    		// ends the loop without evaluating the condition again.
	    		do{
	    			executeScript(tree.body);
	    			if (tree.executeResult != null ){
		    			if (tree.executeResult.typetag == 20
		    					|| tree.executeResult.typetag == 22)
	    					break;
	    			}
	    			// A continue ends only this pass of the body.
	    			if (tree.executeResult != null && tree.executeResult.typetag == 21)
	    				tree.executeResult.typetag = 0;
			    	
		    		executeScript(tree.cond);
		    		// The condition's value is cast to Boolean and unboxed by the while test, so
		    		// it must be a non-null Boolean.
		    		b = (Boolean)tree.cond.executeResult.value;
	    		} while (b);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    }

    public void visitWhileLoop(Tree.WhileLoop tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
	    	if (tree.cond != null)
	    		tree.cond.executeResult = null;
	    	completeScript(tree.body);
    		return;
    	}
    	if (pharse == PHARSE1){
    		Sign.TypeSign sign  = new Sign.TypeSign("WhileLoop", prevRange.owner);
    		Range loopRange = new Range(prevRange, sign);
    		// The loop range is tagged 6; the tree itself is what setContinueOrBreakInterrupt and
    		// visitReturn look for as a range owner.
    		loopRange.tag = 6;
    		tree.sign = sign;
    		sign.tree = tree;
    		loopRange.next = prevRange;
    		sign.members_field = loopRange;
	    	Range currRange = prevRange;
	    	try{
	    		// A block body is flagged 6 so its declarations go into the loop's range.
	    		if (tree.body.tag == 7){
		    		Tree.Block	body = (Tree.Block)tree.body;
		    		body.flags = 6L;
	    		}
	    		prevRange = sign.members_field;
		    	completeScript(tree.body);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE2){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
		    	completeScript(tree.cond);
		    	completeScript(tree.body);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE3){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
	    		// Cleared before the condition is first tested; a condition false at the start
	    		// runs the body zero times and leaves executeResult null.
	    		tree.executeResult = null;
	    		executeScript(tree.cond);
	    		Boolean b = (Boolean)tree.cond.executeResult.value;
	    		while (b){
	    			executeScript(tree.body);
	    			if (tree.executeResult != null)
		    			if (tree.executeResult.typetag == 20
		    					|| tree.executeResult.typetag == 22)
	    					break;
	    			// A continue ends only this pass of the body.
	    			if (tree.executeResult != null && tree.executeResult.typetag == 21)
	    				tree.executeResult.typetag = 0;
			    	
		    		executeScript(tree.cond);
		    		b = (Boolean)tree.cond.executeResult.value;
		    	}
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    }

    public void visitForLoop(Tree.ForLoop tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
	    	completeScript(tree.init);
	    	completeScript(tree.body);
	    	return;
    	}
    	if (pharse == PHARSE1){
    		Sign.TypeSign sign  = new Sign.TypeSign("ForLoop", prevRange.owner);
    		Range loopRange = new Range(prevRange, sign);
    		// The loop range is tagged 5, and init is visited inside it so variables declared
    		// there belong to the loop.
    		loopRange.tag = 5;
    		tree.sign = sign;
    		sign.tree = tree;
    		loopRange.next = prevRange;
    		sign.members_field = loopRange;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
		    	completeScript(tree.init);  		
	    		if (tree.body.tag == 7){
		    		Tree.Block	body = (Tree.Block)tree.body;
		    		// A block body is flagged 5, so it shares the loop's range with the variables
		    		// declared in init.
		    		body.flags = 5L;
	    		}
		    	completeScript(tree.body);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	if (pharse == PHARSE2){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
		    	completeScript(tree.init);  		
		    	completeScript(tree.cond);
		    	completeScript(tree.step);
		    	completeScript(tree.body);
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	else if (pharse == PHARSE3){
    		Sign.TypeSign sign  = (Sign.TypeSign)tree.sign;
	    	Range currRange = prevRange;
	    	try{
	    		prevRange = sign.members_field;
	    		tree.executeResult = null;
	    		// init runs once per execution of the loop; after each pass not ended by break or
	    		// return, step runs and then cond. Example: for (i = 0; i < 2; i++) runs the body
	    		// with i at 0 and 1, and stops when cond sees 2.
	    		executeScript(tree.init); 
		    	executeScript(tree.cond);
	    		Boolean b = (Boolean)tree.cond.executeResult.value;
	    		while (b){
	    			executeScript(tree.body);
	    			if (tree.executeResult != null)
		    			if (tree.executeResult.typetag == 20
		    					|| tree.executeResult.typetag == 22)
	    					break;
	    			// A continue ends only this pass of the body.
	    			if (tree.executeResult != null && tree.executeResult.typetag == 21)
	    				tree.executeResult.typetag = 0;
			    	
		    		executeScript(tree.step);
		    		executeScript(tree.cond);
		    		b = (Boolean)tree.cond.executeResult.value;
		    	}
	    	}
			finally{
				prevRange = currRange;
			}
    	}
    	
    }

    public void visitLabelled(Tree.Labelled tree) {
    }

    /**
     * A case matches in one of two ways: a pattern whose value is a Boolean matches when it is
     * true, whatever the selector; any other pattern matches when it equals the selector's value.
     * Only the matching case's statements run, with no fall-through. Example: selector 3 with case
     * 2 and case x > 1 runs the second case.
     */
    private boolean executeCase(Tree.Switch tree, Tree.Case caseTree){
		executeScript(caseTree.pat);
		if (caseTree.pat.executeResult.value instanceof Boolean){
			Boolean b = (Boolean)caseTree.pat.executeResult.value;
			if (b.equals(true)){
				// A matching case with null statements counts as no match, so the search goes on
				// to later cases.
				if (caseTree.stats != null){
					executeScript(caseTree.stats);
					
					return true;
				}
			}
		}
		else{
			if (tree.selector.executeResult.value.equals(caseTree.pat.executeResult.value) && 
					caseTree.stats != null){
				executeScript(caseTree.stats);
			
				return true;
			}
		}
		return false;
    }
    
    
    /**
     * Phase 2 resolves selector and cases; phase 3 tries cases in order and remembers a case
     * without a pattern as the default, which runs, with its result copied to the switch, only
     * when no case matched.
     */
    public void visitSwitch(Tree.Switch tree) {
    	if (pharse == PHARSE2){
	    	completeScript(tree.selector);
	    	completeScript(tree.cases);
    	}
    	else if (pharse == PHARSE3){
	    	executeScript(tree.selector);
			tree.executeResult = new Tree.ExecuteResult();
			Tree.Case defaultTree = null;
			// The first case is tested apart from the loop over the rest; a case list with no head
			// does nothing after the selector is evaluated.
			if (tree.cases.head != null){//select one then execute it
				Tree.Case head = (Tree.Case) tree.cases.head;
				if (head.pat != null){
					if (executeCase(tree, head))
						return ;
				}
				else
					defaultTree = head;
				if(tree.cases.nonEmpty()){
		        	for (List l = tree.cases.tail; l.nonEmpty(); l = l.tail){
		        		if (l.head != null){
		        			Tree.Case tail = (Tree.Case)  l.head;
		        			if (tail.pat == null)
		        				defaultTree = tail;
		        			else if (executeCase(tree, tail))
		        				return;
		        		}
		        	}
				}
				if (defaultTree != null){
					executeScript(defaultTree.stats);
		    		tree.executeResult = defaultTree.executeResult;
				}
			}
    	}
    }

    /**
     * Only phase 2 acts here; in phase 3 cases are reached through executeCase.
     */
    public void visitCase(Tree.Case tree) {
    	if (pharse == PHARSE2){
	    	if (tree.pat != null)
	    		completeScript(tree.pat);
	    	completeScript(tree.stats);
    	}
    }

    public void visitSynchronized(Tree.Synchronized tree) {
    }
    public void visitTry(Tree.Try tree) {
    	// Phases 1, 2 and 4 visit body, catch clauses and finally block alike, so declarations in
    	// a catch are still entered and resolved.
    	if (pharse == PHARSE1 || pharse == PHARSE2 || pharse == PHARSE4){
	    	completeScript(tree.body);
	    	completeScript(tree.catchers);
	    	completeScript(tree.finalizer);
    	}
    	else if (pharse == PHARSE3){
	    	// The catch clauses are not run: an exception from the body passes on after the
	    	// finally block.
	    	try{
	    		executeScript(tree.body);
	    	}
	    	finally{
	    		executeScript(tree.finalizer);
	    	}
    	}
    }

    public void visitCatch(Tree.Catch tree) {
    	// The parameter is visited before the body so the body can resolve it.
    	if (pharse == PHARSE1 || pharse == PHARSE2 || pharse == PHARSE4){
	    	completeScript(tree.param);
	    	completeScript(tree.body);
    	}
    }
    
    /**
     * In phase 3 only the branch chosen by cond runs, and the conditional shares that branch's
     * result object; a cond value that is not Boolean true, such as the Integer 1, takes the false
     * branch.
     */
    public void visitConditional(Tree.Conditional tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
    		return;
    	}
    	if (pharse == PHARSE1){
    		completeScript(tree.truepart);
    		completeScript(tree.falsepart);
    		return;
    	}
    	else if (pharse == PHARSE2){
	    	completeScript(tree.cond);
	    	completeScript(tree.truepart);
	    	completeScript(tree.falsepart);
    	}
    	else if (pharse == PHARSE3){
	    	executeScript(tree.cond);
	    	if (tree.cond.executeResult.value.equals(true))
		    	{
	    			executeScript(tree.truepart);
		    		tree.executeResult = tree.truepart.executeResult;
		    	}
		    	else if (tree.falsepart != null){
		    		executeScript(tree.falsepart);
		    		tree.executeResult = tree.falsepart.executeResult;
		    	}
    	}
    }
    
    public void visitBetweenConditional(Tree.BetweenConditional tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
    		return;
    	}
    	if (pharse == PHARSE2){
	    	completeScript(tree.cond);
	    	completeScript(tree.startPart);
	    	completeScript(tree.endPart);
    	}
    	else if (pharse == PHARSE3){
    		// The three values go to Expression.evaluate as one array in the order cond, start,
    		// end, with the tree's own tag choosing the operation; on ExprException the trace is
    		// printed and no value is set here.
    		tree.executeResult = new Tree.ExecuteResult();
	    	executeScript(tree.cond);
	    	executeScript(tree.startPart);
	    	executeScript(tree.endPart);
	    	Object[] exprs = new Object[3];
	    	exprs[0] = tree.cond.executeResult.value;
	    	exprs[1] = tree.startPart.executeResult.value;
	    	exprs[2] = tree.endPart.executeResult.value;
	    	
	    	try {
				Object value = Expression.evaluate(exprs,tree.tag);
	    		tree.executeResult.value = value;
			} catch (ExprException e) {
				e.printStackTrace();
			}
	    }
    }
    
    public void visitSqlAs(Tree.SqlAs tree) {
    	if (pharse == PHARSE2)
    	{
	    	completeScript(tree.lhs);
    	}
    	else if (pharse ==PHARSE3){
	    	// Phase 3 records the alias text from the right side and shares the left side's result
	    	// object; the alias itself is never evaluated.
	    	executeScript(tree.lhs);
	    	tree.alias = tree.rhs.toString();
	    	tree.executeResult = tree.lhs.executeResult;
    	}
    }
    
    public void visitIf(Tree.If tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
	    	completeScript(tree.thenpart);
	    	completeScript(tree.elsepart);
    		return;
    	}
    	if (pharse == PHARSE1){
	    	completeScript(tree.thenpart);
	    	completeScript(tree.elsepart);
    	}
    	else if (pharse == PHARSE2){
	    	completeScript(tree.cond);
	    	completeScript(tree.thenpart);
	    	completeScript(tree.elsepart);
    	}
    	else if (pharse == PHARSE3){
	    	executeScript(tree.cond);
    		// This fresh result remains only when cond is false and there is no else; otherwise
    		// the branch's result object replaces it.
    		tree.executeResult = new Tree.ExecuteResult();
	    	if (tree.cond.executeResult.value.equals(true))
	    	{
	    			executeScript(tree.thenpart);
		    		tree.executeResult = tree.thenpart.executeResult;
		    	}
	    	else if (tree.elsepart != null){
		    		executeScript(tree.elsepart);
		    		tree.executeResult = tree.elsepart.executeResult;
	    	}
    	}
    }

    /**
     * An expression statement passes its expression's result object up, which is how a method body
     * of one expression statement gets a value in visitMethodDef.
     */
    public void visitExec(Tree.Exec tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
	    	completeScript(tree.expr);
	    	return;
    	}
    	else if (pharse == PHARSE1){
	    }
	    else if (pharse == PHARSE2){
	    	completeScript(tree.expr);
	    }
	    else if (pharse == PHARSE3){
	    	executeScript(tree.expr);
	    	tree.executeResult = tree.expr.executeResult;
	    }		
    }
    

    /**
     * Walks outward to the nearest range owned by a tree tagged 8, 9 or 10 and stores the break or
     * continue statement's own tag in that tree's executeResult.typetag, creating the result if
     * needed; the loop visitors act on that mark after the body.
     */
    private void setContinueOrBreakInterrupt(Tree tree){
    	Range currentRange = prevRange;
    	Tree ownerTree = currentRange.owner.tree;
    	//向外查找最近的循环并标记中断
    	while (currentRange != null && currentRange.owner != null){
        	ownerTree  = currentRange.owner.tree;
	    	switch(ownerTree.tag){
	    	case 8:
	    	case 9:
	    	case 10:
	    	{
	    		if (ownerTree.executeResult == null){
	    			ownerTree.executeResult = new Tree.ExecuteResult();
	    		}
        		ownerTree.executeResult.typetag = tree.tag;
	    		return;
	    	}
	    	default:
	    		currentRange = currentRange.next;
	    	}
    	}
    }
    
    /**
     * Phase 2 has nothing to resolve; only phase 3 acts, by marking the enclosing loop.
     */
    public void visitBreak(Tree.Break tree) {
    	if (pharse == PHARSE2){
        	return;
    	}
    	else if (pharse == PHARSE3){
    		setContinueOrBreakInterrupt(tree);
    	}
    }
    public void visitContinue(Tree.Continue tree) {
    	if (pharse == PHARSE3){
    		setContinueOrBreakInterrupt(tree);
    	}
    }

    public void visitReturn(Tree.Return tree) {
    	if (pharse == PHARSE2){
	    	if (tree.expr != null)
	    		completeScript(tree.expr);
	    }
	    else if (pharse == PHARSE3){
	    	if (tree.expr != null)
		    	executeScript(tree.expr);
	    	// Every enclosing tree tagged 8, 9 or 10 between the return and its method gets the
	    	// return's tag too, so each loop stops; the walk ends at the first tree tagged 4,
	    	// which takes the value, or Void.class without an expression. Example: a return inside
	    	// a while inside a for marks both loops and then the method.
	    	Range currentRange = prevRange;
	    	Tree ownerTree = currentRange.owner.tree;
	    	while (currentRange != null && currentRange.owner != null){
	        	ownerTree  = currentRange.owner.tree;
		    	switch(ownerTree.tag){
		    	case 4:
		    	{
		    		if (ownerTree.executeResult == null){
		    			ownerTree.executeResult = new Tree.ExecuteResult();
		    		}
	        		ownerTree.executeResult.typetag = tree.tag;
	        		if (tree.expr != null)
		        		ownerTree.executeResult.value = tree.expr.executeResult.value;
	        		else
		        		ownerTree.executeResult.value = Void.class;
	        		return;
		    	}
		    	case 8:
		    	case 9:
		    	case 10:
		    	{
		    		if (ownerTree.executeResult == null){
		    			ownerTree.executeResult = new Tree.ExecuteResult();
		    		}
	        		ownerTree.executeResult.typetag = tree.tag;
	        		break;
		    	}
		    	default:
		    		break;
		    	}
		    	currentRange = currentRange.next;
	    	}
	    }
	    	
    }

    public void visitThrow(Tree.Throw tree) {
    }

    public void visitAssert(Tree.Assert tree) {
    }
    
    public void visitApply(Tree.Apply tree) {
    	if (pharse == PHARSE2){
        	String methodName="";
        	completeScript(tree.args);
        	// A bare name is matched as a MethodSign built from the name and the arguments against
        	// every scope from prevRange outward; when nothing matches, sign stays unset and no
        	// error is logged on this path.
        	if (tree.meth instanceof Tree.Ident){
	        	methodName = ((Tree.Ident)tree.meth).name.toString();
	    		Sign.MethodSign methodSign = new Sign.MethodSign(methodName, prevRange.owner, tree.args);
	    		Range.Entry e	= prevRange.lookupScope(methodSign);
	    		if (e != null){
		    		tree.sign = e.sym;
		    		tree.types = e.sym.type;
	    		}
	        }
        	else if (tree.meth instanceof Tree.Select){
        		Tree.Select selectMeth = (Tree.Select)tree.meth;
	        	
                // The selected expression is resolved first because the search below depends on
                // its sign and type.
                completeScript(selectMeth.selected);
	  
	        	methodName = selectMeth.name.toString();
	    		Sign.MethodSign methodSign = new Sign.MethodSign(methodName, prevRange.owner, tree.args);

	    		Range.Entry e =null;

	    		// A script class is searched in its own member range; for a Java type, a class
	    		// sign already in scope is reused or a new one is completed with only the method
	    		// name as its filter and then searched.
	    		if (((Tree)selectMeth.selected).sign.type.cl == Tree.ClassDef.class ){
	    			Sign.TypeSign classSign = (Sign.TypeSign) ((Tree)selectMeth.selected).sign;
	    			e = classSign.members_field.lookup(methodSign);
	    		}
	    		else{
		    		Sign.ClassSign classSign = new Sign.ClassSign(((Tree)selectMeth.selected).sign.type.cl.getName(),null,null);
	                Range.Entry existE = prevRange.lookupScope(classSign);
	    	        if (existE != null)
	    	        	classSign = (Sign.ClassSign) existE.sym;
	    	        else{
	    	        	classSign.createType(((Tree)selectMeth.selected).sign.type.cl, false);
		    	        classSign.complete(new String[]{methodName});
	    	        }
	    	        e = classSign.members_field.lookup(methodSign);
	    		}
                
	    		if (e != null){
		    	    tree.sign = e.sym;
		    		tree.types = e.sym.type;
	    		}
	    		else
	    			log.error(tree.pos, methodSign.toString() + " method not exist!");
        	}
    	}
    	else if (pharse == PHARSE3){
	    	// Arguments are evaluated once, before either kind of call, and their values fill vec
	    	// in argument order for reflective calls.
	    	executeScript(tree.args);
	    	Sign.MethodSign methodSign = (Sign.MethodSign)tree.sign;
        	Method m = (Method)methodSign.member;
        	Object[] vec = new Object[tree.args.length()];
            java.util.List paramValues = tree.args.getResultValues();
            if (paramValues != null)
            	vec = paramValues.toArray(vec);
            if (tree.meth instanceof Tree.Ident){
            	if (tree.sign.tree != null){//脚本内定义的方法：把实参结果传给形参后执行方法体
           			Tree.MethodDef methodDef = (Tree.MethodDef)tree.sign.tree;
           			List thisargs = tree.args;
           			List thatargs = methodDef.params;
           			while (thisargs != null && thatargs != null && thisargs.head != null && thatargs.head != null){
	           			Tree thisTree = (Tree)thisargs.head;
	           			Tree thatTree = (Tree)thatargs.head;
	           			// An argument typed with a tag from 1 to 8, or as String, hands the
	           			// parameter a clone of its result, so writes to the parameter stay inside
	           			// the call; any other argument shares its result object, so an assignment
	           			// to the parameter also changes the caller's variable. Matching stops at
	           			// the shorter of the two lists.
	           			if (thisTree.types != null && thisTree.types.tag >= 1 && thisTree.types.tag <= 8)
	           				thatTree.executeResult = (com.ts.core.api.script.tree.Tree.ExecuteResult) thisTree.executeResult.clone();
	           			else if (thisTree.types != null && thisTree.types.cl == String.class)
	           				thatTree.executeResult = (com.ts.core.api.script.tree.Tree.ExecuteResult) thisTree.executeResult.clone();
	           			else
	           				thatTree.executeResult = thisTree.executeResult;
	           			thisargs = thisargs.tail;
	           			thatargs = thatargs.tail;
           			}
					// The method body is run through visitMethodDef directly because executeScript
					// skips every tree tagged 4. The parameters already hold their results at this
					// point, and only the body is executed.
					visitMethodDef((Tree.MethodDef)tree.sign.tree);
					tree.executeResult = tree.sign.tree.executeResult;
           		}
            	else{
		            try {
						tree.executeResult =new  Tree.ExecuteResult();
		            	// A Java method called by bare name is invoked with a null target.
		            	// Failures are rethrown unchecked, with an InvocationTargetException
		            	// replaced by its cause so the method's own exception surfaces.
		            	Object result = ReflectUtils.invokeMethod(null, vec, m);
			        	tree.executeResult.value = result;
					} catch (Exception e) {
						throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
					}
            	}
            }
            else if (tree.meth instanceof Tree.Select){
            	if (tree.sign.tree != null){//脚本内定义的方法：把实参结果传给形参后执行方法体
           			Tree.MethodDef methodDef = (Tree.MethodDef)tree.sign.tree;
           			List thisargs = tree.args;
           			List thatargs = methodDef.params;
           			while (thisargs != null && thatargs != null && thisargs.head != null && thatargs.head != null){
	           			Tree thisTree = (Tree)thisargs.head;
	           			Tree thatTree = (Tree)thatargs.head;
	           			if (thisTree.types != null && thisTree.types.tag >= 1 && thisTree.types.tag <= 8)
	           				thatTree.executeResult = (com.ts.core.api.script.tree.Tree.ExecuteResult) thisTree.executeResult.clone();
	           			else if (thisTree.types != null && thisTree.types.cl == String.class)
	           				thatTree.executeResult = (com.ts.core.api.script.tree.Tree.ExecuteResult) thisTree.executeResult.clone();
	           			else
	           				thatTree.executeResult = thisTree.executeResult;
	           			thisargs = thisargs.tail;
	           			thatargs = thatargs.tail;
           			}
					visitMethodDef((Tree.MethodDef)tree.sign.tree);
					tree.executeResult = tree.sign.tree.executeResult;
            	}
	            else{            	
	            	Tree.Select selectMeth = (Tree.Select)tree.meth;
	    	    	// The target expression is evaluated only on the reflective path; a
	    	    	// script-defined method reached by selection runs without it.
	    	    	executeScript(selectMeth.selected);
					
	    			Object o  = null;
		            // Static methods get a null receiver; otherwise the selected expression's
		            // value is the object the method runs on.
		            if (!Modifier.isStatic(m.getModifiers()))
		            	o = selectMeth.selected.executeResult.value;
		            		
					try {
						tree.executeResult =new  Tree.ExecuteResult();
						Object result = ReflectUtils.invokeMethod(o, vec, m);
			        	tree.executeResult.value = result;
					} catch (Exception e) {
						throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
					}
            	}
        	}
    	}
    }
    
    public void visitNewClass(Tree.NewClass tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
    		return;
    	}
    	else if (pharse == PHARSE2){
        	// Arguments are resolved before the class is looked up, and an unknown class logs an
        	// error and leaves sign and types unset.
        	completeScript(tree.args);
        	String className = tree.clazz.toString();
    		Sign.ClassSign cs = new Sign.ClassSign(className);
    		Range.Entry en = prevRange.lookupScope(cs);
    		if (en == null || en.sym == null){
    			log.error(tree.pos, className + " class not exist!");
    			return;
    		}
    		tree.types = en.sym.type;
    		tree.sign = en.sym;
    		
    		//脚本内定义的类：克隆一份类定义
    		if (tree.sign.flags_field == 16777216L){
    			// The clone is made once, in phase 2, and kept in tree.def and tree.sign, so every
    			// phase 3 run of this expression yields that same ClassDef.
    			Sign.ClassSign classSign = (Sign.ClassSign) ((Sign.ClassSign)en.sym).clone(prevRange.owner);
				Tree.ClassDef cd = (Tree.ClassDef) (classSign.tree);
				classSign.tree = cd.clone();
				tree.def = (Tree.ClassDef) classSign.tree;
				tree.sign  = classSign;
    		}
    	}
    	else if (pharse == PHARSE3){
	    	executeScript(tree.args);
	    	Tree.ExecuteResult exeR = new Tree.ExecuteResult();

	    	// An instance of a script class is its ClassDef tree, whose members visitSelect runs
	    	// later; a Java class is built by ReflectUtils.createObject from the argument values.
	    	if (tree.sign.flags_field == 16777216L){
	    		exeR.value = tree.sign.tree;
	    		tree.executeResult = exeR;
	    		return;
	    	}
	    	else{
		    	Object[] vec = new Object[tree.args.length()];
	            java.util.List paramValues = tree.args.getResultValues();
	            if (paramValues != null){
	            	vec = paramValues.toArray(vec);
	            }
		    	
		    	try {
					Class cl = tree.types.cl;
					Object instance = ReflectUtils.createObject(cl, vec);
			    	exeR.value = instance;
			    	tree.executeResult = exeR;
				} catch (Exception e) {
					throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
				}
	    	}
    	}
    }

    public void visitNewArray(Tree.NewArray tree) {
    	if (pharse == PHARSE2){
        	// The array's static type is the element type, which visitIndexed then reads.
        	if (tree.elemtype != null)
            {
        		completeScript(tree.elemtype);
            	completeScript(tree.dims);
	    		tree.types = tree.elemtype.types;
            }
            if (tree.elems != null)
	    		completeScript(tree.elems);
    	}
    	else if (pharse == PHARSE3){
    		tree.executeResult = new Tree.ExecuteResult();
    		if (tree.elems != null && tree.elems.length() > 0){//只处理一维数组
    			Tree head = (Tree)tree.elems.head;
    			// Each slot holds the element's own ExecuteResult rather than its bare value, so
    			// visitIndexed can return the slot object and an assignment to a[i] writes into
    			// it. Example: {1, 2} gives two slots whose results hold 1 and 2. A null element
    			// is skipped without moving the index.
    			tree.executeResult.value = Array.newInstance(Tree.ExecuteResult.class, tree.elems.length());
    			int index=0;
				executeScript(head);
				Array.set(tree.executeResult.value, index, head.executeResult);
				for (List l = tree.elems.tail; l.nonEmpty(); l = l.tail){
					head = (Tree) l.head;
					if (head != null){
						executeScript(head);
						index++;
				        Array.set(tree.executeResult.value, index, head.executeResult);
					}
				}
    		}
    		else{
    			// Without elements the sizes in dims build nested arrays of empty results.
    			initArrayPoint(tree, tree.dims);
    		}
    	}
    }
    
    /**
     * Every dimension must be an int literal. Example: dims [2, 3] makes two slots, each holding a
     * result whose value is a new array of three empty results; a single dimension [4] gives four
     * empty results directly. A deeper dimension recurses with the current literal as the tree to
     * fill.
     */
    private void initArrayPoint(Tree tree, List dimes){
    	if (dimes.nonEmpty()){
			Tree.Literal head = (Tree.Literal)dimes.head;
			int size = (Integer)head.value;
			tree.executeResult.value = Array.newInstance(Tree.ExecuteResult.class, size);
			int subElementSize=0;
			for (int i = 0; i < size; i++){
				if (dimes.tail.isEmpty())
					Array.set(tree.executeResult.value, i, new Tree.ExecuteResult());
				for (List l = dimes.tail; l.nonEmpty(); l = l.tail){
					head = (Tree.Literal) l.head;
					subElementSize =  (Integer)head.value;
					head.executeResult = new Tree.ExecuteResult();
					head.executeResult.value = Array.newInstance(Tree.ExecuteResult.class, subElementSize);
				    Array.set(tree.executeResult.value, i, head.executeResult);
					// A following list node with no head is taken as the end of the dimensions, so
					// the innermost arrays are filled with empty results.
					if (l.head == null || !l.nonEmpty() || l.tail.head == null){
						Tree.ExecuteResult[] objs = (Tree.ExecuteResult[])head.executeResult.value;
						for (int n = 0; n < subElementSize; n++){
							objs[n] = new Tree.ExecuteResult();
						}
					}
					else
						initArrayPoint(head,l);
					break;
				}
			}
    	}
    }

    public void visitParens(Tree.Parens tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
    		// A single expression passes its types, sign and result object through unchanged; a
    		// list of expressions yields the list of their results from getExecuteResults.
    		if (tree.expr != null) {
		    	completeScript(tree.expr);
		    	tree.types = tree.expr.types;
		    	tree.sign = tree.expr.sign;
    		} else
    	    	completeScript(tree.exprs);
    	}
    	else if (pharse == PHARSE3){
    		tree.executeResult = new Tree.ExecuteResult();
    		if (tree.expr != null){
		    	executeScript(tree.expr);
		    	tree.executeResult = tree.expr.executeResult;
    		}
    		else if(tree.exprs != null){
		    	executeScript(tree.exprs);
		    	tree.executeResult.value = tree.exprs.getExecuteResults();
    		}
	    }
    }

    public void visitAssign(Tree.Assign tree) {
    	// Clean-up clears both sides too, so a literal or name on either side is re-evaluated on
    	// the next run.
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
    		tree.lhs.executeResult = null;
    		tree.rhs.executeResult = null;
			return;
    	}
    	else if (pharse == PHARSE1)
	    {
			return;
	    }
	    else if (pharse == PHARSE2){
	    	completeScript(tree.lhs);
	    	completeScript(tree.rhs);
	    	// Assigning to this.value retypes the class's value variable to the right side's type,
	    	// which addThisValue first set as Object.
	    	if ("this.value".equals(tree.lhs.toString())){
	    		((Tree)tree.lhs).sign.type = tree.rhs.types;
	    		tree.lhs.types = tree.rhs.types;
	    	}
	    }
	    else if (pharse == PHARSE3){
	    	// lhs is evaluated first to get the target's own result object: for a name that is the
	    	// declaration's executeResult, for a[i] the array slot, so setting its value changes
	    	// the variable or slot itself. Example: x = 3 sets 3 on the result of x's declaration,
	    	// which later reads of x share.
	    	executeScript(tree.lhs);
	    	executeScript(tree.rhs);
	    	if (tree.lhs.executeResult == null)
	    		tree.lhs.executeResult = new Tree.ExecuteResult();
	    	//数组元素等以ExecuteResult作为值时写入其内部
        	if (tree.lhs.executeResult.value instanceof Tree.ExecuteResult){
		    	Tree.ExecuteResult rrr = (Tree.ExecuteResult)tree.lhs.executeResult.value;
	    		rrr.value = tree.rhs.executeResult.value;
        	}
        	else
        		tree.lhs.executeResult.value = tree.rhs.executeResult.value;
	    }

    }
    
    /**
     * Maps an operator tag to its printed symbol or keyword; 56 and 81 both print +, 58 and 82
     * both print -, 61 and 63 both print ++, 62 and 64 both print --, and any tag outside the list
     * throws Error.
     */
    public String operatorName(int tag) {
        switch (tag) {
        case 56:   
            return "+";
        case 57:
            return "not";
        case 58:   
            return "-";
        case 59: 
            return "!";
        case 60:
            return "~";
        case 61:
            return "++";
        case 62:
            return "--";
        case 63:
            return "++";
        case 64:
            return "--";
        case 65:
            return "<*nullchk*>";
        case 66:
            return "||";
        case 67:
            return "&&";
        case 68:  
            return "|";
        case 69: 
            return "^";
        case 70: 
            return "&";
        case 71:  
            return "==";
        case 72: 
            return "!=";
        case 73:  
            return "<";
        case 74:
            return ">";
        case 75:
            return "<="; 
        case 76:
            return ">=";
        case 77: 
            return "<<";
        case 78: 
            return ">>";
        case 79:
            return ">>>";
        case 81:     
            return "+";
        case 82:     
            return "-";
        case 83:       
            return "*";
        case 84:       
            return "/";
        case 85:       
            return "%";
        case 86:
            return "like";
        case 87:
            return "match";
        case 88:
            return "in";
        case 89:
            return "and";
        case 90:
            return "or";
        default:           
            throw new Error();
        }
    }
	
    public void visitAssignop(Tree.Assignop tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
	    	completeScript(tree.lhs);
	    	completeScript(tree.rhs);  
    	}
    	else if (pharse == PHARSE3){
	    	// The operator is the binary one whose tag is 40 less. The new value is written into
	    	// lhs the same way visitAssign writes it.
	    	executeScript(tree.lhs);
	    	executeScript(tree.rhs);
	    	tree.executeResult = new Tree.ExecuteResult();
	    	Object[] exprs = new Object[2];
	    	exprs[0] = tree.lhs.executeResult.getValue();
	    	exprs[1] = tree.rhs.executeResult.getValue();
	    	// On ExprException the trace is printed and lhs keeps its previous value, because the
	    	// write-back comes after the evaluation.
	    	try {
	    		tree.executeResult.value = Expression.evaluate(exprs,tree.tag - 40);
	        	if (tree.lhs.executeResult.value instanceof Tree.ExecuteResult)
	        		((Tree.ExecuteResult)tree.lhs.executeResult.value).value = tree.executeResult.value;
	        	else
	        		tree.lhs.executeResult.value = tree.executeResult.value;
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void visitUnary(Tree.Unary tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
	    	completeScript(tree.arg);
	    	tree.types = tree.arg.types;
			// The operand's sign is passed through so phase 3 can reach the operand's declaration
			// for the ++ and -- write-back.
			tree.sign = (Sign) ((Tree)tree.arg).sign;
    	}
    	else if (pharse == PHARSE3){
    		tree.executeResult = new Tree.ExecuteResult();
	    	executeScript(tree.arg);
	    	Object[] exprs = new Object[1];
			exprs[0] = tree.arg.executeResult.getValue();
			try {
				// An ExprException prints its trace and leaves the result without a value, and no
				// write-back happens.
				Object value = Expression.evaluate(exprs,tree.tag);
	    		tree.executeResult.value = value;
				// For ++ and -- the new value is written back to the operand's declaration, so they
				// change the variable as well as yielding a value.
				if (tree.tag >= 61 && tree.tag <= 64 && tree.arg.sign != null && tree.arg.sign.tree != null
						&& ((Tree)tree.arg).sign.tree.executeResult != null)
		    		((Tree)tree.arg).sign.tree.executeResult.value = exprs[0];
					
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	}
    }

    public void visitBinary(Tree.Binary tree) {
    	if (pharse == PHARSE4){
    		tree.executeResult = null;
    		return;
    	}
    	else if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
    		completeScript(tree.lhs);
            completeScript(tree.rhs);  
            // Phase 2 computes the static result type from both operand types; an ExprException
            // prints its trace and leaves types unset.
            Types[] exprs = new Types[2];
            exprs[0] = tree.lhs.types;
            exprs[1] = tree.rhs.types;
            try {
				Types type = Expression.getExprClass(exprs, tree.tag);
				tree.types = type;
			} catch (ExprException e) {
				e.printStackTrace();
	    	}
    	}
    	else if (pharse == PHARSE3)
    	{
    		// Both operands are evaluated before the operator is applied, so no tag short-circuits
    		// here.
    		executeScript(tree.lhs);
    		executeScript(tree.rhs);
    		tree.executeResult = new Tree.ExecuteResult();
    		Object[] exprs = new Object[2];
    		exprs[0] = tree.lhs.executeResult.getValue();
    		exprs[1] = tree.rhs.executeResult.getValue();
    		try {
				Object value = Expression.evaluate(exprs,tree.tag);
	    		tree.executeResult.value = value;
			} catch (ExprException e) {
				e.printStackTrace();
			}
    		
    	}
    }

    public void visitTypeCast(Tree.TypeCast tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
    		completeScript(tree.clazz);
    		completeScript(tree.expr);  
	    	tree.types = tree.clazz.types;
			tree.sign = (Sign) ((Tree)tree.expr).sign;
    	}
    	else if (pharse == PHARSE3)
    	{
    		executeScript(tree.expr);  
    		tree.executeResult = new Tree.ExecuteResult();
    		// Class.cast checks but does not convert: an Integer value cast to a class resolved as
    		// Long throws ClassCastException.
    		tree.executeResult.value = tree.clazz.types.cl.cast(tree.expr.executeResult.value);
    	}
    }
   
    public void visitTypeTest(Tree.TypeTest tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
    		completeScript(tree.expr);
    		completeScript(tree.clazz);  
    	}
    	else if (pharse == PHARSE3)
    	{
    		// Uses only the static types from phase 2; the expression is not evaluated at run
    		// time.
    		Types exprType = tree.expr.types;
    		Types clazzType = tree.clazz.types;
    		tree.executeResult = new Tree.ExecuteResult();
            if (exprType.isSubType(clazzType))
            	tree.executeResult.value = true;
            else
            	tree.executeResult.value = false;
    	}
    }

    public void visitIndexed(Tree.Indexed tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
	    	completeScript(tree.indexed);
	    	completeScript(tree.index);
			Types type = tree.indexed.types;
			// For an array type, tag 11, the element type replaces it, so a[i] is typed as an
			// element.
			if ( type.tag == 11)
					type = ((Types.ArrayType)type).elemtype;
	    	tree.types = type;
			tree.sign = (Sign) ((Tree)tree.indexed).sign;
    	}
    	else if (pharse == PHARSE3){
	    	executeScript(tree.indexed);
	    	executeScript(tree.index);

			// The index value must be an Integer. An index at or past the length logs an error and
			// returns, leaving executeResult as it was.
			int index = (Integer) tree.index.executeResult.value;
			int length = Array.getLength(tree.indexed.executeResult.value);
	    	if (length <= index){
	    		log.error(tree.index.pos, 
	    				tree.toString()," Array index(" + tree.index.toString() + ") out length(" + length + ")");
	    		return;
	    	}
	    	Object o = Array.get(tree.indexed.executeResult.value, index);
	    	// A slot holding an ExecuteResult is shared, not copied, so an assignment writes into
	    	// the array; a slot with a plain value, as in a Java array, gets a fresh result
	    	// holding it.
	    	if (o instanceof Tree.ExecuteResult)
	    		tree.executeResult = (Tree.ExecuteResult) o;
	    	else{
	    		tree.executeResult = new Tree.ExecuteResult();
	    		tree.executeResult.value = o;
	    	}
    	}
    }

    public void visitSelect(Tree.Select tree) {
    	if (pharse == PHARSE1){
    		// Phase 1 treats a dotted name as a possible class: it searches each range from
    		// prevRange outward and, when none has it, creates a ClassSign and enters it in the
    		// outermost range reached, so later lookups find it.
    		Sign.ClassSign classSign = new Sign.ClassSign(tree.toString());
    		classSign.name = tree.name;
    		Range currRange = prevRange;
    		Range lastRange = currRange;
    		while(currRange != null){
    			Range.Entry e = currRange.lookup(classSign);
    			if (e != null)
    			{
    				tree.types = e.sym.type;//已经存在
    				break;
    			}
    			else{
    				currRange = currRange.next;
    				if (currRange != null)
    					lastRange = currRange;
    			}
    		}
    		if (tree.types == null){
    			//未找到则在最外层的域中登记该类
    			classSign.createType(true);
    			// Members are completed only when the type resolved to a Java class.
    			if (classSign.type.cl != null) classSign.complete(null);
    			tree.types = classSign.type;
    			lastRange.enter(classSign);
    		}
		    return;
    	}
    	else if (pharse == PHARSE2){
    		boolean isThis = false;
    		// For this.member the class searched is the owner of the this sign, not a class looked
    		// up by type.
    		if (tree.selected.tag == 34 && THIS.equals(tree.selected.toString())){
    			isThis = true;
    		}
	    	completeScript(tree.selected);
	    	String memberName = tree.name.toString();
	    	
    		Sign.ClassSign classSign = new Sign.ClassSign(((Tree)tree.selected).sign.longName,null,null);
    		// Candidates are tried in this order: a getter with no parameters, the member itself,
    		// then getProperty, getAttribute and get with one parameter each. Example: for member
    		// name the candidates are getName(), name, getProperty, getAttribute and get; for the
    		// last three, phase 3 passes the string "name" as the argument.
    		String[] filterSignNames = new String[]{"get" + ReflectUtils.capitalize(memberName),memberName,"getProperty","getAttribute","get"};
    		
    		if (isThis)
    			classSign = (Sign.ClassSign) ((Tree)tree.selected).sign.owner;
    		else{
	        		// A script class is searched first by plain member name; a hit ends phase 2
	        		// here.
	        		if (tree.selected.types != null && tree.selected.types.cl == Tree.ClassDef.class){
	            		Sign.TypeSign commonCl = (Sign.TypeSign) ((Tree)tree.selected).sign;
		    			Range.Entry commonE = commonCl.members_field.lookup(memberName);
		    			if (commonE != null){
		    				tree.sign =  commonE.sym;
		    	    		tree.types = commonE.sym.type;
		        			return;
		        		}
	        		}
		        		
		    		Sign.ClassSign commonCl = new Sign.ClassSign(((Tree)tree.selected).sign.type.cl.getName(),null,null);
	                Range.Entry commonE = prevRange.lookupScope(commonCl);
	    	        if (commonE != null)
	    	        	classSign = (Sign.ClassSign) commonE.sym;
	    	        else{
	    	        	classSign.createType(((Tree)tree.selected).sign.type.cl, false);
		    	        classSign.complete(filterSignNames);
	    	        }
    	        }
    		//按顺序查找取值方法或字段
    		for(int i = 0; i < filterSignNames.length; i++)
    		{
    			Range.Entry e = (classSign.members_field.lookup(filterSignNames[i]));
    			if (e != null){
    				// Same-named overloads are reached through shadowed entries, and the walk
    				// stops at the first with the parameter count its position needs; position 1
    				// accepts whatever entry is found without counting.
    				while(e != null){
    					if (i == 1)
		    				break;
    					Sign.MethodSign ms = (Sign.MethodSign) e.sym;
    					if ( (i==0 && ms.params.length() == 0) ||
		    				(i != 0 && ms.params.length() == 1))
		    				break;
						e = e.shadowed;
    				}
    				if (e != null){
    					tree.sign =  e.sym;
    		    		tree.types = e.sym.type;//已经存在
    	    			return;
    				}
    			}
    		}
    	    
	    	// The error is logged only when no candidate matched.
	    	if (tree.sign == null)
	    		log.error(tree.pos, tree.toString() + " member not exist!");
	    }
    	else if (pharse == PHARSE3){
    		if (tree.selected.tag == 34 && THIS.equals(tree.selected.toString())){
    			// this.member reads the member declaration's result, running the declaration once
    			// when it has none, so later reads and assignments share one object.
    			if (tree.sign.tree.executeResult == null){
    				executeScript(tree.sign.tree);
    				if (tree.sign.tree.executeResult == null)
	    				tree.sign.tree.executeResult = new Tree.ExecuteResult();
    			}
    			tree.executeResult = tree.sign.tree.executeResult;
    			return;
    		}
    		executeScript(tree.selected);
    		// A ClassDef value is a script object from visitNewClass; the member's declaration
    		// runs through that object's own visitor, a clone of this one when it has none yet,
    		// and only while its result is unset.
    		if (tree.selected.executeResult != null && tree.selected.executeResult.value instanceof Tree.ClassDef){
	    		Tree.ClassDef cd = (Tree.ClassDef)tree.selected.executeResult.value;
	    		if (tree.sign.tree.executeResult == null){
		    		if (cd.complete == null)
                        cd.complete = (SqlTreeComplete) clone();
		    		
		    		cd.complete.executeScript(tree.sign.tree);
	            }
	    		tree.executeResult = tree.sign.tree.executeResult;
	    		return;
    		}
	    	else if (tree.sign != null){
    			Sign.TypeSign sign  = (Sign.TypeSign) tree.sign;
		    	// A Field is read from the selected value; an access error prints its trace and
		    	// leaves executeResult as it was.
		    	if (sign.member instanceof Field){
		    		Field f = (Field)sign.member;
		    		Object value;
					try {
						value = f.get(tree.selected.executeResult.value);
						tree.executeResult = new Tree.ExecuteResult();
			    		tree.executeResult.value = value;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
		    	}
		    	else{
		        	Method m = (Method)sign.member;
			    	
		            Object o  = null;
		            if (!Modifier.isStatic(m.getModifiers()))
		            	o = tree.selected.executeResult.value;
                    Class[] pvec = m.getParameterTypes();
                    Object[] params = new Object[pvec.length];
                    // A one-parameter accessor found in phase 2 receives the member name as its
                    // argument; a getter receives none.
                    if (pvec.length == 1)
            			params[0] = tree.name.toString();

	            	try {
						Object result = ReflectUtils.invokeMethod(o, params, m);
						tree.executeResult =new  Tree.ExecuteResult();
			        	tree.executeResult.value = result;
					} catch (Exception e) {
						throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
					}

		    	}
    		}
    	}
    }

    public void visitIdent(Tree.Ident tree) {
    	if (pharse == PHARSE1){
	        // Phase 1 looks the name up with a ClassSign key across all scopes; a miss is logged.
	        Sign.ClassSign classSign = new Sign.ClassSign(tree.name.toString());
	        classSign.name = tree.name;
    		Range.Entry e = (prevRange.lookupScope(classSign));
  
			if (e != null)
			{
	    		tree.types = e.sym.type;//已经存在
	        	tree.sign = e.sym;

	        }
    		else{
    			log.error(tree.pos, tree.toString() + " symbol not exist!");
    		}
    	}
    	else if (pharse == PHARSE2){
    		// Phase 2 looks the name up by plain string across all scopes from prevRange outward.
    		Range.Entry e = (prevRange.lookupScope(tree.name.toString()));
				if (e == null || e.sym == null){
					log.error(tree.pos, tree.toString() + " symbol not exist!");
					return;
				}
				tree.sign  = e.sym;
				tree.types = e.sym.type;//已经存在
    	}
    	else if (pharse == PHARSE3){
    		// this and nameless idents have no value of their own; their selections are handled in
    		// visitSelect.
    		if (tree.name == null  
    				||THIS.equals(tree.name.toString()))
    			return ;
    		
    		// A name bound to a declaration shares that declaration's result object, running the
    		// declaration first only when it has never produced one; a name bound only to a type,
    		// such as a class used for a static call, yields the Class object.
    		if (tree.sign != null && tree.sign.tree != null){
		    	if (tree.sign.tree.executeResult == null){
		    		executeScript(tree.sign.tree);
		    	}
	    		tree.executeResult = tree.sign.tree.executeResult;
    		}
    		else if (tree.types != null){
    			tree.executeResult = new Tree.ExecuteResult();
    			tree.executeResult.value = tree.types.cl;
    		}
    	}
    }
    
    public void visitLiteral(Tree.Literal tree) {
    	if (pharse == PHARSE1){
    		return;
    	}
    	else if (pharse == PHARSE2){
    		// Tags 1 to 10 map to boxed types and String; the tag is also copied to types.tag,
    		// which visitApply reads to decide whether to clone an argument's result.
    		switch (tree.typetag) {
            case 1:
            	tree.types = new Types.ClassType(Byte.class, true);
                break;
            case 2: 
            	tree.types = new Types.ClassType(Character.class, true);
                break;
            case 3:
            	tree.types = new Types.ClassType(Short.class, true);
                break;
            case 4:
            	tree.types = new Types.ClassType(Integer.class, true);
                break;
            case 5:
            	tree.types = new Types.ClassType(Long.class, true);
                break;
            case 6:
            	tree.types = new Types.ClassType(Float.class, true);
                break;
            case 7:
            	tree.types = new Types.ClassType(Double.class, true);
                break;
            case 8:
            	tree.types = new Types.ClassType(Boolean.class, true);
                break;
            case 9:
            	tree.types = new Types.ClassType(Void.class, true);
                break;
            case 10:
            	tree.types = new Types.ClassType(String.class, true);
                break;
            default:
                log.error(tree.pos, "error");
                break;
        }
    		
    		tree.types.tag = tree.typetag;
	
    		tree.sign = new Sign.ClassSign(tree.toString());
    		tree.sign.type = tree.types;
    	}
    	else if (pharse == PHARSE3)
    	{
    		// Created on the first execution only; visitLiteral has no clean-up branch, so the
    		// result stays unless a parent's phase 4 branch clears it, as visitAssign does.
    		if (tree.executeResult == null){
    			tree.executeResult = new Tree.ExecuteResult();
    			tree.executeResult.value = tree.value;
    			tree.executeResult.typetag = tree.typetag;
    		}
    	}
    }

    /**
     * Acts the same in every phase and only once per tree, because a set type returns at the top;
     * unlike visitLiteral there is no String case.
     */
    public void visitTypeIdent(Tree.TypeIdent tree) {
    	if (tree.types != null)
    		return;

    	switch (tree.typetag) {
        case 1:
        	tree.types = new Types.ClassType(Byte.class, true);
            break;
        case 2: 
        	tree.types = new Types.ClassType(Character.class, true);
            break;
        case 3:
        	tree.types = new Types.ClassType(Short.class, true);
            break;
        case 4:
        	tree.types = new Types.ClassType(Integer.class, true);
            break;
        case 5:
        	tree.types = new Types.ClassType(Long.class, true);
            break;
        case 6:
        	tree.types = new Types.ClassType(Float.class, true);
            break;
        case 7:
        	tree.types = new Types.ClassType(Double.class, true);
            break;
        case 8:
        	tree.types = new Types.ClassType(Boolean.class, true);
            break;
        case 9:
        	tree.types = new Types.ClassType(Void.class, true);
            break;
        default:
            log.error(tree.pos, "error");
            break;
    }
		
		tree.types.tag = tree.typetag;
		
		tree.sign = new Sign.ClassSign(tree.toString());
		tree.sign.type = tree.types;
    }
    
    /**
     * The array class is taken from a one-element instance, e.g. an Integer element type gives
     * Integer[].class; the sign is the element type's sign.
     */
    public void visitTypeArray(Tree.TypeArray tree) {
    	if (tree.types != null){
    		return;
    	}
    	completeScript(tree.elemtype);
    	Types.ArrayType type = new Types.ArrayType(tree.elemtype.types);
    	Object instance = Array.newInstance(tree.elemtype.types.cl, 1);
    	type.cl = instance.getClass();
    	tree.types = type;
		tree.sign = (Sign) ((Tree)tree.elemtype).sign;
    }
    public void visitSqlUnion(Tree.SqlUnion that) {
    	// The union is not evaluated here; it is logged as an unknown node.
    	visitTree(that);
	}
    
    /**
     * Phase 1 gives each query fresh maps for records, iterables, results and table aliases, and a
     * method-like sign named sqlTree with its own range; visitSqlFrom and visitSqlJoin reach these
     * maps through prevRange.owner.tree, so they must be visited directly inside this range.
     */
    public void visitSqlTree(Tree.SqlTree tree) {
    	if (pharse == PHARSE1){
    		tree.recordMap = new HashMap<>();
    		tree.sqlMap = new HashMap<>();
    		tree.resultList = new ArrayList<>();
    		tree.tableMapAlias = new Properties();
    		
        	Sign.MethodSign methodSign = new Sign.MethodSign(tree.tag, null, prevRange.owner, tree);
    		methodSign.longName = "sqlTree";
    		methodSign.symbolName = "sqlTree";
    		tree.sign = methodSign;
    		prevRange.enter(methodSign);
    		Range methodRange = new Range(prevRange, methodSign);
    		methodRange.next = prevRange;
    		methodSign.members_field = methodRange;

    		Range currRange = prevRange;
    		try{
    			prevRange = methodSign.members_field;//参数，变量域
	    		completeScript(tree.sqlList);
    		}
			finally{
				prevRange = currRange;
			}
    	}
    }

    /**
     * Scans from the given node to the end of the list for an AS column whose alias text equals
     * name; it returns false when one is found and true otherwise.
     */
    private boolean existColumnName(String name, List columns){
    	for (List l=columns; l.tail != null; l=l.tail){
    		Tree column = (Tree) (l.head);
    		if (column instanceof Tree.SqlAs){
    			Tree.SqlAs sqlAs = (Tree.SqlAs)column;
    			if (sqlAs.rhs.toString().equals(name))
    				return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Rewrites every column into an AS column, in any phase. A Select column keeps its member name
     * as alias unless an AS column from it onward already uses that name, and then it gets column
     * plus its position, as does any other column without AS. Example: t.id, price*2, x AS id
     * become t.id AS column0, price*2 AS column1 and x AS id.
     */
    public void visitSqlSelect(Tree.SqlSelect that) {
    	List columns = Tree.emptyList;
    	List l = that.columns;
    	int columnIndex = 0;

    	while (l.tail != null){
    		Tree column = (Tree) (l.head);
    		if (!(column instanceof Tree.SqlAs)){
    			if (column instanceof Tree.Select)
    			{
    				Tree.Select select = (Tree.Select) column;
    				if (!existColumnName(select.name.toString(),l)){
    					Tree.Ident ident = new Tree.Ident();
    					ident.alias = "column" + columnIndex;
    					column = F.at(column.pos).SqlAs(column, ident);
    				}
    				else{
    					Tree.Ident ident = new Tree.Ident();
    					ident.name = select.name;
    					column = F.at(column.pos).SqlAs(column, ident);
    				}
    			}
    			else{
					Tree.Ident ident = new Tree.Ident();
					ident.alias = "column" + columnIndex;
					column = F.at(column.pos).SqlAs(column, ident);
    			}
    		}
    		columns = columns.append(column);
    		l = l.tail;
    		columnIndex++;
    	}
    	that.columns = columns;
	}

    public void visitSqlFrom(Tree.SqlFrom tree) {
    	if (pharse == PHARSE1){
	    	//获取记录
	    	List t = tree.tables;
	    	String alias = "";
	    	while (t.tail != null){
	    		Tree.SqlAs table = (Tree.SqlAs) t.head;
	    		// A plain table name takes its iterable from env.sqlMap; the AS alias on the right
	    		// is the key in the query's maps, tableMapAlias maps table name to alias, and both
	    		// names are bound as variables to the first record.
	    		if (table.lhs instanceof Tree.Ident){
			    	alias = table.lhs.toString();
			    	Iterable iterable = (Iterable) env.sqlMap.get(alias);
			    	Iterator iter = iterable.iterator();
			    	// Only the first record is read, to bind the alias as a variable, so column
			    	// references can be resolved in later phases; an empty table binds null. The whole
			    	// iterable is kept under the alias.
			    	Object record = iter.hasNext() ? iter.next() : null;
			    	Tree.SqlTree sqlTree = ((Tree.SqlTree)prevRange.owner.tree); 
			    	alias = table.rhs.toString();
			    	
			    	sqlTree.recordMap.put(alias, record);
			    	sqlTree.sqlMap.put(alias, iterable);
			    	sqlTree.tableMapAlias.setProperty(table.lhs.toString(), alias);
			    	prevRange.addVariable(alias, record);
			    	if (!alias.equals(table.lhs.toString()))
			    		prevRange.addVariable(table.lhs.toString(), record);
	    		}else {
	    			// Any other source is a sub-query, run through all three phases at once by
	    			// executeTree; when it yields null the table is skipped.
	    			alias = table.rhs.toString();
					executeTree(table.lhs);
			    	if (table.lhs.executeResult.value == null){
			    		t = t.tail;
			    		continue;
			    	}
			    	Iterable iterable = (Iterable) table.lhs.executeResult.value;
			    	Iterator iter = iterable.iterator();
			    	Object record = iter.hasNext() ? iter.next() : null;
			    	Tree.SqlTree sqlTree = ((Tree.SqlTree)prevRange.owner.tree); 
			    	sqlTree.recordMap.put(alias, record);
			    	sqlTree.sqlMap.put(alias, iterable);
			    	sqlTree.tableMapAlias.setProperty(alias, alias);
			    	prevRange.addVariable(alias, record);
				}
  			    t = t.tail;
	    	}
	    	
	    	// Join tables are visited only after every FROM table is bound, so a join can refer to
	    	// them.
	    	this.completeScript(tree.joinTables);
    	}
    }

    /**
     * Binds a joined table the way visitSqlFrom does, but without a tableMapAlias entry; a
     * sub-query that yields null leaves the join unbound.
     */
    public void visitSqlJoin(Tree.SqlJoin tree) {
    	if (pharse == PHARSE1)  {
    		String alias = "";
    		Tree.SqlAs table = (Tree.SqlAs) tree.joinTable;

    		if (table.lhs instanceof Tree.Ident){
		    	alias = table.lhs.toString();
		    	Iterable iterable = (Iterable) env.sqlMap.get(alias);
		    	Iterator iter = iterable.iterator();
		    	Object record = iter.hasNext() ? iter.next() : null;
		    	Tree.SqlTree sqlTree = ((Tree.SqlTree)prevRange.owner.tree); 
		    	alias = table.rhs.toString();
		    	
		    	sqlTree.recordMap.put(alias, record);
		    	sqlTree.sqlMap.put(alias, iterable);
		    	prevRange.addVariable(alias, record);
		    	if (!alias.equals(table.lhs.toString()))
		    		prevRange.addVariable(table.lhs.toString(), record);
    		}else {
    			alias = table.rhs.toString();
 				executeTree(table.lhs);
		    	if (table.lhs.executeResult.value == null)
		    		return;
		    	Iterable iterable = (Iterable) table.lhs.executeResult.value;
		    	Iterator iter = iterable.iterator();
		    	Object record = iter.hasNext() ? iter.next() : null;
		    	Tree.SqlTree sqlTree = ((Tree.SqlTree)prevRange.owner.tree); 
		    	sqlTree.recordMap.put(alias, record);
		    	sqlTree.sqlMap.put(alias, iterable);
		    	prevRange.addVariable(alias, record);
			}
    	}
	}

    public void visitSqlWhere(Tree.SqlWhere that) {
    	// The WHERE clause is not evaluated here; it is logged as an unknown node.
    	visitTree(that);
	}
    public void visitSqlGroupBy(Tree.SqlGroupBy that) {
    	// GROUP BY is not evaluated here; it is logged as an unknown node.
    	visitTree(that);
	}
    public void visitSqlSortColumn(Tree.SqlSortColumn that) {
    	// Sort columns are not evaluated here; they are logged as unknown nodes.
    	visitTree(that);
	}
    public void visitErroneous(Tree.Erroneous tree) {
        log.error(tree.pos, "ERROR");
    }
    /**
     * Fallback for node kinds this visitor does not handle: it logs the node's text as UNKNOWN at
     * its position and does nothing else.
     */
    public void visitTree(Tree tree) {
        log.error(tree.pos,new StringBuilder("(UNKNOWN: ").append(tree).append(")").toString());
    }
	
}
