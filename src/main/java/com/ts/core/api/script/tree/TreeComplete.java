/*
 * Walks a parsed script tree as a visitor in numbered phases and then runs it. Phase one builds
 * signs and nested ranges for the unit, its classes, methods, blocks and loops. Phase two resolves
 * names, member calls and types against those ranges. Phase three executes statements, storing
 * each node's value in its executeResult, and phase four clears cached results before a rerun. The
 * field prevRange holds the innermost range; results pass between nodes by sharing ExecuteResult
 * objects, and Java classes are reached through reflection.
 */
package com.ts.core.api.script.tree;

import com.ts.core.api.script.code.Flags;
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

/**
 * Completes and executes a script tree in successive phases.
 */
public class TreeComplete extends Tree.Visitor implements Flags, Cloneable {
	
	/**
	 * Environment of the unit being completed: env.tree is the top-level tree this completer owns,
	 * env.enclClass its single named class when phase one found one, and env.commonRange sits
	 * after the named-import range.
	 */
	Environment env;
	/**
	 * Innermost range for lookups and new entries; ranges link outward through next, as the manual
	 * walk in visitSelect shows. Every visit that enters a scope saves it and restores it in a
	 * finally block, so an exception cannot leave a nested scope current.
	 */
	private Range prevRange;
	private Log log;
	private Context context;
    private boolean sourceOutput;
    protected TreeMaker F;
    /**
     * Output writer; units nested through visitTopLevel get a private StringWriter instead.
     */
    PrintWriter out;
    
    /**
     * Phase markers. Apart from PHARSE0 each is a distinct bit, so tree.pharseFlag can record
     * several finished phases at once, e.g. 2 | 4 = 6 after phases one and two; PHARSE4 is never
     * stored there.
     */
    private final byte PHARSE0 = 0;
    private final byte PHARSE1 = 1 << 1;
    private final byte PHARSE2 = 1 << 2;
    private final byte PHARSE3 = 1 << 3;
    private final byte PHARSE4 = 1 << 4;
    
    /**
     * Names of the implicit members that addThis and addThisValue enter into each class scope
     * built in phase one.
     */
    private final String THIS = "this";
    private final String VALUE = "value";
    
    /**
     * Phase of the current pass; the visit methods branch on it, so a visit with no branch for a
     * phase does nothing in that phase.
     */
    private byte pharse = PHARSE0;

    Name enclClassName;
    
    /**
     * Leaves env, log and context null and writes to System.out; clone falls back to an instance
     * built this way when copying fails.
     */
    public TreeComplete() {
        super();
        this.sourceOutput = false;
        this.out = new PrintWriter(System.out);
    }

/**
 * Create a tree completer.
 */
    public TreeComplete(PrintWriter out, boolean sourceOutput, 
    		Environment env, Context context) {
    	// log and the TreeMaker both come from the shared context, so all completers built on one
    	// context use the same instances of them.
    	super();
        this.out = out;
        this.sourceOutput = sourceOutput;
        this.env = env;
        this.pharse = PHARSE0;
        
        this.sourceOutput = sourceOutput;
		this.context = context;
        this.log = Log.instance(context);
        this.F = TreeMaker.instance(context);
    }
    
    /** Create a copy of this tree completer.
     */
    public Object clone() {
    	// Object.clone copies fields one by one, so the copy shares env, log, context and output
    	// and starts at this completer's current prevRange and phase. visitSelect gives
    	// script-class instances such a copy. When cloning fails the stack trace is printed and
    	// the default-built completer is returned instead.
    	TreeComplete o = new TreeComplete();
		try {
			o = (TreeComplete) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
    }


    Hashtable docComments = null;

    int prec;
 
	/**
	 * Runs phase one at most once per unit, guarded by the PHARSE1 bit. Before walking the tree it
	 * builds the unit's scope skeleton: a package sign with its own range, a named-import range,
	 * and a class sign for the unit whose range becomes both tree.starImportRange and the starting
	 * prevRange. Lookups from that class range go next to a star-import range inherited from
	 * another unit, or else to the named-import range and then env.commonRange.
	 */
	public void completePharse1(Tree.TopLevel tree) {
        if ((tree.pharseFlag & PHARSE1) == 0) {
        	tree.pharseFlag |= PHARSE1;
        } else {
        	return;
        }
    	pharse = PHARSE1;
    	   
		Sign.PackageSign packageSign = new Sign.PackageSign(tree.alias, null, tree);
		tree.pack = packageSign;
		Range namedImportRange = new Range(packageSign);
		packageSign.members_field = namedImportRange;
		if (tree.namedImportRange != null) {
			// An inherited named-import range replaces the fresh one, so units set up by
			// visitTopLevel see the enclosing unit's imports; the fresh range then stays only as
			// the package sign's members.
			namedImportRange = (Range) tree.namedImportRange;
		} else {
			namedImportRange.next = env.commonRange;
		}
		tree.namedImportRange = namedImportRange;
    	Sign.ClassSign classSign = new Sign.ClassSign(tree.alias, packageSign, tree);
    	// The flag value 16777216L is the one visitNewClass tests before cloning a class tree;
    	// visitClassDef and addThis put the same value on nested class signs and on this.
    	classSign.flags_field = 16777216L;
        Range classRange = new Range(classSign);
        
		if (tree.starImportRange != null) {
			// With an inherited star-import range, the unit's class sign is also entered there,
			// typed with tree.types or a fresh Object class type when the unit has none yet, so
			// the enclosing unit can find it.
			classRange.next = (Range)tree.starImportRange;
			if (tree.alias != null) {
				if (tree.types == null) {
					Types.ClassType ct = new Types.ClassType(Object.class, false);
					classSign.type = ct;
					tree.types = ct;
				} else {
					classSign.type = tree.types;
				}
				((Range)tree.starImportRange).enter(classSign);
			}
		} else {
			classRange.next = namedImportRange;
		}
		classSign.members_field = classRange;
		tree.starImportRange = classRange;
		prevRange = classRange;
        visitTopLevel(tree);
	}
	
	/**
	 * Also runs at most once per unit. It needs phase one first: it starts from the prevRange
	 * phase one left, the unit's class range, and reads the signs phase one stored on the nodes.
	 */
	public void completePharse2(Tree.TopLevel tree) {
        if ((tree.pharseFlag & PHARSE2) == 0) {
        	tree.pharseFlag |= PHARSE2;
        } else {
        	return;
        }
    	pharse = PHARSE2;
        visitTopLevel(tree);
	}

	/**
	 * Unlike phases one and two, phase three may run a unit again; the PHARSE3 bit only decides
	 * whether a reset pass comes first.
	 */
	public void completePharse3(Tree.TopLevel tree) {	
        if ((tree.pharseFlag & PHARSE3) == 0) {
        	tree.pharseFlag |= PHARSE3;
        } else {
        	// A unit that was already executed first gets a PHARSE4 pass, which clears cached
        	// results. Without it visitIdent would reuse the previous run's
        	// values. Control then falls through to a normal PHARSE3 execution.
        	pharse = PHARSE4;
			printUnit(tree, null);
        }
    	pharse = PHARSE3;
		visitTopLevel(tree);
	}

	/**
	 * Runs one tree for phase three. Trees tagged 4 are skipped, so statement lists pass over
	 * them, while visitApply calls visitMethodDef directly. A tree tagged 3 other than
	 * env.enclClass is skipped when it has no definitions.
	 */
	public void executeScript(Tree tree) {
		if (tree != null) {
			if (tree.tag == 4) {
				return;
			}
			if (tree.tag == 3 && env.enclClass != tree) {
				Tree.ClassDef def = (Tree.ClassDef)tree;
				if (def.defs == null || def.defs.isEmpty()) { 
					return;
				}
			}
			tree.accept(this);
		}
	}
	
	/**
	 * Walks one tree in a phase where nothing is executed; a null tree is ignored.
	 */
	public void completeScript(Tree tree) {
		if (tree != null) {
			tree.accept(this);
		}
	}

	/**
	 * Whether the method enclosing the current range has already made a return.
	 */
	private boolean isReturned() {
		// Walks outward from prevRange and stops at the first owner tree tagged 4; typetag 22 on
		// its result, as written by visitReturn, means a return was made. A chain with no such
		// owner gives false.
		for (Range r = prevRange; r != null && r.owner != null; r = r.next) {
			Tree ownerTree = (Tree) r.owner.tree;
			if (ownerTree != null && ownerTree.tag == 4) {
				return ownerTree.executeResult != null && ownerTree.executeResult.typetag == 22;
			}
		}
		return false;
	}

	/**
	 * Whether the loop enclosing the current range has met a break or continue in this pass of
	 * its body.
	 */
	private boolean isInterrupted() {
		// Same outward walk, stopping at the first owner tagged 8, 9 or 10, the owners
		// setContinueOrBreakInterrupt and visitReturn mark. The loop visits reset typetag 21 to 0
		// after each pass and clear their result before starting, so a stale mark does not stop a
		// later pass.
		for (Range r = prevRange; r != null && r.owner != null; r = r.next) {
			Tree ownerTree = (Tree) r.owner.tree;
			if (ownerTree != null && (ownerTree.tag == 8 || ownerTree.tag == 9 || ownerTree.tag == 10)) {
				return ownerTree.executeResult != null
						&& (ownerTree.executeResult.typetag == 20 || ownerTree.executeResult.typetag == 21);
			}
		}
		return false;
	}

	/**
	 * Runs a statement list in order for phase three and stops early as the inner comment
	 * describes; an empty list does nothing.
	 */
	public void executeScript(List trees) {
		if (trees.nonEmpty()) {
			Tree tree = (Tree)trees.head;
			executeScript(tree);
			// Statements with tag 20, 21 or 22 end the list, so later statements in it are not
			// executed. So does a return of the enclosing method, or a break or continue of the
			// enclosing loop, made by a nested statement.
			if (tree.tag == 21 || tree.tag == 20
					|| tree.tag == 22 || isReturned() || isInterrupted()) {
				return;
			}
			for (List l = trees.tail ; l.nonEmpty(); l = l.tail) {
				tree = (Tree)l.head;
				executeScript((Tree)l.head);
				if (tree.tag == 21 || tree.tag == 20
					|| tree.tag == 22 || isReturned() || isInterrupted()) {
					return;
				}
			}
		}
	}

	/**
	 * Counterpart for the non-executing phases, with no early stop: every element is visited even
	 * after a break or return.
	 */
	public void completeScript(List trees) {
		if (trees.nonEmpty()) {
			completeScript((Tree)trees.head);
			for (List l = trees.tail ; l.nonEmpty(); l = l.tail) {
				completeScript((Tree)l.head);
			}
		}
	}
	
	/**
	 * Phase three runs the unit's definitions under the stopping rules of executeScript; any other
	 * phase walks them all. completePharse3 relies on this for its PHARSE4 reset pass.
	 */
	public void printUnit(Tree.TopLevel tree, Tree.ClassDef cdef) {		
		if (pharse != PHARSE3) {
			completeScript(tree.defs);
		} else {
			executeScript(tree.defs);
		}
	}

	/**
	 * Turns a dotted package name into a relative path, e.g. a.b.c becomes a/b/c where the
	 * platform separator is '/'.
	 */
	public static String externalizeFileName(String packageName) {
		return packageName.replace('.', File.separatorChar);
	}

	/**
	 * A unit other than env.tree is handed to its own completer, built once and cached in
	 * tree.complete with a copy of the environment and output going to a StringWriter, and then
	 * runs the same phase there. For env.tree itself the definitions are walked here, with
	 * prevRange restored afterwards.
	 */
	public void visitTopLevel(Tree.TopLevel tree) {
		if (tree != env.tree) {
			if (tree.complete == null) {
				StringWriter s = new StringWriter();
				Environment environment = env.copy(tree);
				tree.env = environment;
				TreeComplete complete = new TreeComplete(new PrintWriter(s), false, environment, context);
				tree.complete = complete;
				// The nested unit inherits env.toplevel's star- and named-import ranges, so its
				// completePharse1 links its class range to them rather than starting a fresh
				// chain.
				tree.starImportRange = env.toplevel.starImportRange;
				tree.namedImportRange = env.toplevel.namedImportRange;
			}
			if (pharse == PHARSE1) {
				tree.complete.completePharse1(tree);
			} else if (pharse == PHARSE2) {
				tree.complete.completePharse2(tree);
			} else if (pharse == PHARSE3) {
				tree.complete.completePharse3(tree);
			}
		} else {
			if (pharse == PHARSE1) {
				// Phase one looks past leading definitions tagged 2. If what remains is exactly
				// one named definition tagged 3, it becomes env.enclClass and lends its name,
				// flags and the unit tree to the unit's class sign, the owner of the star-import
				// range; visitClassDef then enters its members straight into the unit's class
				// range.
				List lt = tree.defs;
				Tree tmpTree = null;
				while (lt != null && lt.nonEmpty()) {
					tmpTree = (Tree) lt.head;
					if (tmpTree.tag != 2) {
						break;
					}
					lt = lt.tail;
				}
				tmpTree = (Tree) lt.head;
				if (tmpTree != null && tmpTree.tag == 3) {
					Sign owner = (Sign)((Range) env.tree.starImportRange).owner;
					Tree.ClassDef classTree = (Tree.ClassDef) tmpTree;
					if (classTree.name != null && lt.length() == 1) {
						env.enclClass = classTree;
						owner.name = classTree.name;
						if (classTree.name != null) {
							owner.symbolName = classTree.name.toString();
						}
						owner.longName = owner.symbolName;
						owner.tree = tree;
						owner.flags_field = classTree.flags;
					}
				}
			}
			if (pharse == PHARSE3) {
		        // Executing a unit first completes whichever of phases one and two it has not had
		        // yet; when tree.complete is null this step is skipped.
		        if ((tree.pharseFlag & PHARSE1) == 0 && tree.complete != null) {
		        	tree.complete.completePharse1(tree);
		        }
		        if ((tree.pharseFlag & PHARSE2) == 0 && tree.complete != null) {
		        	tree.complete.completePharse2(tree);
		        }
			}
			Range current = prevRange;
			try {
				current = prevRange;
				printUnit(tree, null);
			} finally {
				prevRange = current;
			}
			return;
		}
	}

    /**
     * Phase one only. The import becomes a class sign named by the full qualified text, with its
     * simple name taken from the last identifier; it is completed and entered into the unit's
     * named-import range, which lookups reach after the class range.
     */
    public void visitImport(Tree.Import tree) {
    	if (pharse != PHARSE1) return;
		Sign.ClassSign classSign = new Sign.ClassSign(tree.qualid.toString(), (Sign)prevRange.owner, tree);
		classSign.createType(true);
		if (tree.qualid instanceof Tree.Select) {
			Tree.Select s = (Tree.Select) tree.qualid;
			classSign.name = s.name;
		} else if (tree.qualid instanceof Tree.Ident) {
			Tree.Ident s = (Tree.Ident) tree.qualid;
			classSign.name = s.name;
		}
		classSign.complete(null);
		((Range) env.tree.namedImportRange).enter(classSign);
    }
    
    /**
     * Enters a variable named value, typed Object, whose tree is an empty identifier. Assigning
     * this.value in a script fills that identifier's result, which visitClassDef reports as the
     * class result; visitAssign also retypes it to the assigned expression in phase two.
     */
    private void addThisValue(Range range) {
		Sign.VarSign valueProp = new Sign.VarSign(VALUE);
		Types.ClassType ct = new Types.ClassType(Object.class, false);
		valueProp.type = ct;
		Tree.Ident valueIdent = new Tree.Ident();
		valueProp.tree= valueIdent;
		range.enter(valueProp);
    }

    /**
     * Enters a class sign named this that shares the owner's tree and type; its owner is the
     * range's owner, which visitSelect takes as the class to search for this.member.
     */
    private void addThis(Range range) {
		Sign.ClassSign thisSign = new Sign.ClassSign(THIS);
		thisSign.owner = range.owner;
		thisSign.tree = range.owner.tree;
		thisSign.type = range.owner.type;
		thisSign.flags_field = 16777216L;
		range.enter(thisSign );
    }
    
    /**
     * Phase one gives a nested class its own sign, typed as Tree.ClassDef, and a range chained to
     * the enclosing one, both filled with this and value; env.enclClass uses the current range
     * instead. Phases two and three re-enter the range stored on the sign. After executing, the
     * class result comes from value when it was assigned, else from the only definition.
     */
    public void visitClassDef(Tree.ClassDef tree) {
    	if (pharse == PHARSE4) {
    		completeScript(tree.defs);
    	} else if (pharse == PHARSE1) {
			if (env.enclClass == tree) {
				addThis(prevRange);
				addThisValue(prevRange);
				completeScript(tree.defs);
			} else {
				String nameStr = "";
				if (tree.name != null) {
					nameStr = tree.name.toString();
				}
				Sign.ClassSign classSign = new Sign.ClassSign(nameStr, (Sign)prevRange.owner, tree);
				classSign.name = tree.name;
				classSign.flags_field = 16777216L;
				// This Tree.ClassDef class type marks a script class: visitVarDef, visitApply and
				// visitSelect look members up in the sign's own range when they see it.
				Types.ClassType ct = new Types.ClassType(Tree.ClassDef.class, true);
				classSign.type = ct;
				Range classRange = new Range(classSign);
	        
				classRange.next = prevRange;
				classSign.tree = (Tree) tree;
				tree.sign = classSign;
				tree.types = ct;
				tree.complete = this;
				classSign.members_field = classRange;
				prevRange.enter(classSign);
				Range currentRange = prevRange;
				try {
					prevRange = classRange;
					addThis(classRange);
					addThisValue(classRange);
					completeScript(tree.defs);
				} finally {
					prevRange = currentRange;
				}
			}
    	} else if (pharse == PHARSE2) {
			if (env.enclClass == tree) {
				completeScript(tree.defs);
			} else {
				Sign.ClassSign classSign = (Sign.ClassSign) tree.sign;
				Range classRange = classSign.members_field;
				Range currentRange = prevRange;
				try {
					prevRange = classRange;
					completeScript(tree.defs);
				} finally {
					prevRange = currentRange;
				}
			}
    	} else if (pharse == PHARSE3) {
			if (env.enclClass == tree) {
				executeScript(tree.defs);
			} else {
				Sign.ClassSign classSign = (Sign.ClassSign) tree.sign;
				Range classRange = classSign.members_field;
				Range currentRange = prevRange;
				try {
					prevRange = classRange;
					executeScript(tree.defs);
				} finally {
					prevRange = currentRange;
				}
			}
			// The unit's enclosing class has this and value in the current range, a nested class
			// in its own. Every class that reaches either assignment below overwrites env.tree's
			// result, so the unit reports the latest one.
			Range.Entry e = (env.enclClass == tree ? prevRange : ((Sign.ClassSign) tree.sign).members_field).lookup(VALUE);
			if (e != null && e.sym.tree.executeResult != null) {
				tree.executeResult = e.sym.tree.executeResult;
				env.tree.executeResult = e.sym.tree.executeResult;
			} else {
				// With one definition and no value result, that definition's result stands for the
				// class; with more definitions the results are left unchanged.
				if (tree.defs.tail.isEmpty()) {
					env.tree.executeResult = ((Tree) tree.defs.head).executeResult;
					tree.executeResult = env.tree.executeResult;
				}
			}
    	}
    }

    /**
     * Phase one creates the method sign, enters it in the enclosing range and gives it a range of
     * its own whose next is the enclosing one; parameters, result type and body are completed
     * inside it. Phase three is reached from visitApply, which has already stored argument results
     * on the parameter trees.
     */
    public void visitMethodDef(Tree.MethodDef tree) {
    	if (pharse == PHARSE4) {
    		// Clears the stored result and walks the body so its nodes drop their cached results
    		// too.
    		tree.executeResult = null;
    		completeScript(tree.body);
    	} else if (pharse == PHARSE1) {	
			Sign.MethodSign methodSign = new Sign.MethodSign(tree.flags, tree.name, (Sign)prevRange.owner, tree);
			tree.sign = methodSign;
			prevRange.enter(methodSign);
			Range methodRange = new Range(prevRange, methodSign);
			methodRange.next = prevRange;
			methodSign.members_field = methodRange;

			Range currRange = prevRange;
			try {
				prevRange = methodSign.members_field;
				completeScript(tree.params);
				completeScript(tree.restype);
				methodSign.createType();
				tree.types = methodSign.type;
				// Body flag 3 tells visitBlock to use the method range itself, so parameters and
				// body locals share one scope and phases two and three reach it through the method
				// sign.
				tree.body.flags = 3L;
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} else if (pharse == PHARSE2) {
			Range currRange = prevRange;
			Sign.MethodSign methodSign = (Sign.MethodSign) tree.sign;
			prevRange = methodSign.members_field;
			try {
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} else if (pharse == PHARSE3) {
    		// A method result defaults to Void.class. A body of exactly one statement not tagged
    		// 22 yields that statement's value instead, unless a return has already set the result.
    		tree.executeResult = new Tree.ExecuteResult();
    		tree.executeResult.value = Void.class;
    		executeScript(tree.body);
    		// A fresh result replaces the default here, so a single statement without a result
    		// leaves the method value unset rather than Void.class.
    		if (tree.body.stats.tail.isEmpty()) {
        		Tree midTree = (Tree) tree.body.stats.head;
        		if (midTree.tag != 22 && tree.executeResult.typetag != 22) {
        			tree.executeResult = new Tree.ExecuteResult();
        			if (midTree.executeResult != null) {
        				tree.executeResult.value = midTree.executeResult.value;
        			}
        		}
    		}
    	}
	}

    /**
     * Phase one enters a variable sign in the current range with the declared type; phase two
     * completes the initializer and phase three runs it.
     */
    public void visitVarDef(Tree.VarDef tree) {
    	if (pharse == PHARSE4) {
    		// Clearing the result makes the next reference in visitIdent run the declaration
    		// again, initializer included.
    		tree.executeResult = null;
    	} else if (pharse == PHARSE1) {
        completeScript(tree.vartype);
		Sign.VarSign varSign = new Sign.VarSign(tree.flags, tree.name, tree.vartype.types, (Sign)prevRange.owner, tree);
		// When the declared type did not resolve, it is looked up as a class sign by its text and,
		// if found, stored on the type node; the variable sign was already created with the
		// missing type.
		if (tree.vartype.types == null) {
			Sign.ClassSign classSign = new Sign.ClassSign(tree.vartype.toString());
			Range.Entry e = prevRange.lookupScope(classSign);
			if (e != null) {
				tree.vartype.types = e.sym.type;
			}
		} else if (tree.vartype.types.cl == Tree.ClassDef.class) {
			Sign.ClassSign classSign = (Sign.ClassSign) ((Tree)tree.vartype).sign;
			varSign.members_field = classSign.members_field;
		}
		tree.sign = varSign;
		tree.types = varSign.type;
		prevRange.enter(varSign);		
    	} else if (pharse == PHARSE2) {
    		completeScript(tree.init);
    	} else if (pharse == PHARSE3) {
    		// The initializer runs each time the declaration is executed, so a variable in a
    		// method or loop body starts again from its initial value.
    		executeScript(tree.init);
    		tree.executeResult = new Tree.ExecuteResult();
			// With no initializer, or one that produced no result, the variable's value is null;
			// e.g. a declaration of int n with no initializer holds null, not 0.
			tree.executeResult.value = (tree.init == null || tree.init.executeResult == null) ? null : tree.init.executeResult.value;
    	}
	}

    public void visitSkip(Tree.Skip tree) {
	}

    /**
     * Blocks whose flags are 3, 5, 6 or 7, as set by the method and loop visits, reuse the owner's
     * sign and range, so a loop body's declarations live in the loop range; other blocks get a
     * Block type sign with a range tagged 4. Later phases take the range from the block's sign
     * either way.
     */
    public void visitBlock(Tree.Block tree) {
    	if (pharse == PHARSE4) {
    		completeScript(tree.stats);
    	} else if (pharse == PHARSE1) {
			if (tree.flags == 3L || tree.flags == 5L
					|| tree.flags == 6L
					|| tree.flags == 7L) {
				tree.sign = (Sign) prevRange.owner;
				completeScript(tree.stats);
			} else {
				Sign.TypeSign sign = new Sign.TypeSign("Block", (Sign)prevRange.owner);
				Range blockRange = new Range(prevRange, sign);
				blockRange.tag = 4;

				tree.sign = sign;
				sign.tree = (Tree) tree;
				blockRange.next = prevRange;
				sign.members_field = blockRange;
				Range currRange = prevRange;
				try {
	                prevRange = sign.members_field;
					completeScript(tree.stats);
				} finally {
					prevRange = currRange;
				}
			}
    	} else if (pharse == PHARSE2) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
				completeScript(tree.stats);
			} finally {
				prevRange = currRange;
			}
    	} else if (pharse == PHARSE3) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
				executeScript(tree.stats);
			} finally {
				prevRange = currRange;
			}
    	}
	}

    /**
     * Phase one gives the loop a range tagged 7 and marks a body tagged 7, handled as a block,
     * with flag 7 so it shares that range; the condition is completed only in phase two. In phase
     * three the body runs before the first test, and the condition, which must yield a Boolean,
     * decides each repeat.
     */
    public void visitDoLoop(Tree.DoLoop tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    		completeScript(tree.body);
    		if (tree.cond != null) {
        		tree.cond.executeResult = null;
    		}
    	} else if (pharse == PHARSE1) {
			Sign.TypeSign sign = new Sign.TypeSign("DoLoop", (Sign)prevRange.owner);
			Range loopRange = new Range(prevRange, sign);
			loopRange.tag = 7;

			tree.sign = sign;
			sign.tree = (Tree) tree;
			loopRange.next = prevRange;
			sign.members_field = loopRange;
			Range currRange = prevRange;
			try {
				if (tree.body.tag == 7) {
					Tree.Block body = (Tree.Block)tree.body;
					body.flags = 7L;
				}
                prevRange = sign.members_field;
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} else if (pharse == PHARSE2) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
				completeScript(tree.body);
				completeScript(tree.cond);
			} finally {
				prevRange = currRange;
			}
      } else if (pharse == PHARSE3) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
                // Clearing the loop's result first stops a break left from an earlier run of the
                // same loop, such as one nested in an outer loop, from ending this run at once.
                tree.executeResult = null;
                Boolean b;
                do {
    				executeScript(tree.body);
            		// Typetag 20 or 22 on the loop's result, written by
            		// setContinueOrBreakInterrupt or visitReturn from inside the body, ends the
            		// loop before the condition is tested again.
            		if (tree.executeResult != null && (tree.executeResult.typetag == 20 
            				|| tree.executeResult.typetag == 22)) {
            			break;
            		}
            		// A continue ends only this pass of the body.
            		if (tree.executeResult != null && tree.executeResult.typetag == 21) {
            			tree.executeResult.typetag = 0;
            		}
    				executeScript(tree.cond);
        			b = (Boolean) tree.cond.executeResult.value;
				} while (b);
			} finally {
				prevRange = currRange;
			}
    	}
	}

    /**
     * Same scheme as visitDoLoop with range tag 6 and body flag 6, except the condition is tested
     * before every pass, so a condition false at the start runs the body zero times. Phase four
     * also clears the condition's result.
     */
    public void visitWhileLoop(Tree.WhileLoop tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    		if (tree.cond != null) {
        		tree.cond.executeResult = null;
    		}
    		completeScript(tree.body);
    	} else if (pharse == PHARSE1) {
			Sign.TypeSign sign = new Sign.TypeSign("WhileLoop", (Sign)prevRange.owner);
			Range loopRange = new Range(prevRange, sign);
			loopRange.tag = 6;

			tree.sign = sign;
			sign.tree = (Tree) tree;
			loopRange.next = prevRange;
			sign.members_field = loopRange;
			Range currRange = prevRange;
			try {
				if (tree.body.tag == 7) {
					Tree.Block body = (Tree.Block)tree.body;
					body.flags = 6L;
				}
                prevRange = sign.members_field;
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} if (pharse == PHARSE2) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
				completeScript(tree.cond);
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} else if (pharse == PHARSE3) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
                tree.executeResult = null;
                executeScript(tree.cond);
                Boolean b = (Boolean) tree.cond.executeResult.value;
                while (b) {
    				executeScript(tree.body);
            		if (tree.executeResult != null && (tree.executeResult.typetag == 20 
            				|| tree.executeResult.typetag == 22)) {
            			break;
            		}
            		// A continue ends only this pass of the body.
            		if (tree.executeResult != null && tree.executeResult.typetag == 21) {
            			tree.executeResult.typetag = 0;
            		}
    				executeScript(tree.cond);
        			b = (Boolean) tree.cond.executeResult.value;
    			}
			} finally {
				prevRange = currRange;
			}
    	}
	}

    /**
     * Uses range tag 5 and body flag 5. The initializer is completed inside the loop range in
     * phase one, so variables it declares are scoped to the loop and visible to the body. Phase
     * three runs init once, then repeats condition, body and step; e.g. with i starting at 0 and
     * condition i < 3, the condition runs four times and the body and step three times each.
     */
    public void visitForLoop(Tree.ForLoop tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    		completeScript(tree.body);
    	} else if (pharse == PHARSE1) {
			Sign.TypeSign sign = new Sign.TypeSign("ForLoop", (Sign)prevRange.owner);
			Range forRange = new Range(prevRange, sign);
			forRange.tag = 5;

			tree.sign = sign;
			sign.tree = (Tree) tree;
			forRange.next = prevRange;
			sign.members_field = forRange;
			Range currRange = prevRange;
			try {
	            prevRange = sign.members_field;
				completeScript(tree.init);
				if (tree.body.tag == 7) {
					Tree.Block body = (Tree.Block)tree.body;
					body.flags = 5L;
				}
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} if (pharse == PHARSE2) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
				completeScript(tree.init);
				completeScript(tree.cond);
				completeScript(tree.step);
				completeScript(tree.body);
			} finally {
				prevRange = currRange;
			}
    	} else if (pharse == PHARSE3) {
			Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
			Range currRange = prevRange;
			try {
                prevRange = sign.members_field;
                tree.executeResult = null;
				executeScript(tree.init);
                executeScript(tree.cond);
                Boolean b = (Boolean) tree.cond.executeResult.value;
                while (b) {
    				executeScript(tree.body);
            		if (tree.executeResult != null && (tree.executeResult.typetag == 20 
            				|| tree.executeResult.typetag == 22)) {
            			break;
            		}
            		// A continue ends only this pass of the body.
            		if (tree.executeResult != null && tree.executeResult.typetag == 21) {
            			tree.executeResult.typetag = 0;
            		}
    				executeScript(tree.step);
    				executeScript(tree.cond);
        			b = (Boolean) tree.cond.executeResult.value;
    			}
			} finally {
				prevRange = currRange;
			}
    	}
	}

    public void visitLabelled(Tree.Labelled tree) {
	}
    
	/**
	 * Evaluates the case pattern. A Boolean pattern acts as a guard and selects the case when
	 * true, ignoring the selector; any other value selects it when equals holds against the
	 * selector value, so an Integer 2 selector does not match a Long 2 pattern. A selected case
	 * with null statements returns false and matching goes on. Only the selected case's statements
	 * run, with no fall-through.
	 */
	private boolean executeCase(Tree.Switch tree, Tree.Case caseTree) {
		executeScript(caseTree.pat);
		if (caseTree.pat.executeResult.value instanceof Boolean) {
			if (caseTree.pat.executeResult.value.equals(true)) {
				if (caseTree.stats != null) {
					executeScript(caseTree.stats);
					return true;
				}
			}
		} else {
			if (tree.selector.executeResult.value
					.equals(caseTree.pat.executeResult.value)) {
				if (caseTree.stats != null) {
					executeScript(caseTree.stats);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Cases are tried in order; default cases, those with a null pattern, are only remembered, the
	 * last one winning, and run when no case was selected. The switch result stays a fresh empty
	 * result when a case is selected and becomes the default case's result otherwise.
	 */
	public void visitSwitch(Tree.Switch tree) {
    	if (pharse == PHARSE2) {
    		completeScript(tree.selector);
    		completeScript(tree.cases);
    	} else if (pharse == PHARSE3) {
			executeScript(tree.selector);
			tree.executeResult = new Tree.ExecuteResult();
			Tree.Case defaultTree = null;
			if (tree.cases.head != null) {
				Tree.Case head = (Tree.Case) tree.cases.head;
				if (head.pat != null) {
					if (executeCase(tree, head)) {
						return;
					}
				} else {
					defaultTree = head;
				}
				if (tree.cases.nonEmpty()) {
					Tree.Case tail;
					for (List l = tree.cases.tail; l.nonEmpty(); l = l.tail) {
						if (l.head != null) {
							tail = (Tree.Case) l.head;
							if (tail.pat == null) {
								defaultTree = tail;
							} else {
								if (executeCase(tree, tail)) {
									return;
								}
							}
						}
					}
				}
				if (defaultTree != null) {
					executeScript(defaultTree.stats);
					tree.executeResult = defaultTree.executeResult;
				}
			}
    	}
	}

	/**
	 * Only phase two does work here; phase three runs cases through visitSwitch and executeCase.
	 */
	public void visitCase(Tree.Case tree) {
    	if (pharse == PHARSE2) {
			if (tree.pat != null) {
				completeScript(tree.pat);
      	  }
              completeScript(tree.stats);
    	}
	}

    public void visitSynchronized(Tree.Synchronized tree) {
	}

    /**
     * Phases one, two and four walk the body, the catch clauses and the finally block alike.
     */
    public void visitTry(Tree.Try tree) {
    	if (pharse == PHARSE1 || pharse == PHARSE2 || pharse == PHARSE4) {
    		completeScript(tree.body);
    		completeScript(tree.catchers);
            completeScript(tree.finalizer);
    	} else if (pharse == PHARSE3) {
    		// The catch clauses are not run: an exception from the body passes on after the
    		// finally block.
    		try {
    			executeScript(tree.body);
    		} finally {
    			executeScript(tree.finalizer);
    		}
    	}
	}

    /**
     * Catch parameters and bodies are walked in phases one, two and four only.
     */
    public void visitCatch(Tree.Catch tree) {
    	if (pharse == PHARSE1 || pharse == PHARSE2 || pharse == PHARSE4) {
            completeScript(tree.param);
            completeScript(tree.body);
    	}
	}

    /**
     * The condition counts as true only when its value equals Boolean true, so an Integer 1 takes
     * the false part. With a false condition and no false part the previous result is left in
     * place. Phase one completes only the two parts, and the node shares the chosen part's result
     * object.
     */
    public void visitConditional(Tree.Conditional tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    	} else if (pharse == PHARSE1) {
			completeScript(tree.truepart);
			completeScript(tree.falsepart);
    	} else if (pharse == PHARSE2) {
            completeScript(tree.cond);
			completeScript(tree.truepart);
			completeScript(tree.falsepart);
    	} else if (pharse == PHARSE3) {
    		executeScript(tree.cond);
			if (tree.cond.executeResult.value.equals(true)) {
				executeScript(tree.truepart);
				tree.executeResult = tree.truepart.executeResult;
			} else {
				if (tree.falsepart != null) {
					executeScript(tree.falsepart);
					tree.executeResult = tree.falsepart.executeResult;
				}
			}
    	}
	}

	/**
	 * The condition and both bounds are always evaluated, then passed in that order to
	 * Expression.evaluate with this node's tag. An ExprException is printed and leaves the result
	 * with no value.
	 */
	public void visitBetweenConditional(Tree.BetweenConditional tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    	} else if (pharse == PHARSE2) {
            completeScript(tree.cond);
			completeScript(tree.startPart);
			completeScript(tree.endPart);
    	} else if (pharse == PHARSE3) {
    		tree.executeResult = new Tree.ExecuteResult();
   		
			executeScript(tree.cond);
			executeScript(tree.startPart);
			executeScript(tree.endPart);
			
			Object[] exprs = new Object[3];
			exprs[0] = tree.cond.executeResult.value;
			exprs[1] = tree.startPart.executeResult.value;
			exprs[2] = tree.endPart.executeResult.value;
			
			try {
				Object value = Expression.evaluate(exprs, tree.tag);
				tree.executeResult.value = value;
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	}
	}

	/**
	 * The value passes through from the left side; the right side's text is stored as the alias
	 * when executed, and only the left side is completed in phase two.
	 */
	public void visitSqlAs(Tree.SqlAs tree) {
    	if (pharse == PHARSE2) {
            completeScript(tree.lhs);
    	} else if (pharse == PHARSE3) {
			executeScript(tree.lhs);
			tree.alias = tree.rhs.toString();
			tree.executeResult = tree.lhs.executeResult;
    	}
	}


    /**
     * Same choice rule as visitConditional. When the condition fails and there is no else part,
     * the result stays the fresh empty one created here.
     */
    public void visitIf(Tree.If tree) {
    	if (pharse == PHARSE1) {
			completeScript(tree.thenpart);
			completeScript(tree.elsepart);
    	} else if (pharse == PHARSE2) {
			completeScript(tree.cond);
			completeScript(tree.thenpart);
			completeScript(tree.elsepart);
    	} else if (pharse == PHARSE3) {
    		executeScript(tree.cond);
    		tree.executeResult = new Tree.ExecuteResult();
			if (tree.cond.executeResult.value.equals(true)) {
				executeScript(tree.thenpart);
				tree.executeResult = tree.thenpart.executeResult;
			} else {
				if (tree.elsepart != null) {
					executeScript(tree.elsepart);
					tree.executeResult = tree.elsepart.executeResult;
				}
			}
    	}
	}

    /**
     * The statement shares its expression's result object, which lets a method body of one
     * statement report the expression's value.
     */
    public void visitExec(Tree.Exec tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
            completeScript(tree.expr);
    	} if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
            completeScript(tree.expr);
    	} else if (pharse == PHARSE3) {
    		executeScript(tree.expr);
    		tree.executeResult = tree.expr.executeResult;
    	}
	}
       
    /**
     * Marks the nearest owner tagged 8, 9 or 10 on the range chain with the break or continue
     * tree's tag, creating its result if needed; nothing beyond it is marked, so the mark reaches
     * one level. The loop visits and isInterrupted read it. With no such owner on the chain
     * nothing is marked.
     */
    private void setContinueOrBreakInterrupt(Tree tree) {
		Range currentRange = prevRange;
		Tree ownerTree = (Tree) currentRange.owner.tree;
		while (currentRange != null && currentRange.owner != null) {
			ownerTree = (Tree) currentRange.owner.tree;
			switch (ownerTree.tag) {
			case 8:
			case 9:
			case 10:
				if (ownerTree.executeResult == null) {
					ownerTree.executeResult = new Tree.ExecuteResult();
				}
				ownerTree.executeResult.typetag = tree.tag;
				return;
			default:
				currentRange = currentRange.next;
			}
		}
    }
    
	/**
	 * Only phase three acts, by marking the enclosing loop; visitContinue does the same with the
	 * continue's tag.
	 */
	public void visitBreak(Tree.Break tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE3) {
    		setContinueOrBreakInterrupt(tree);
    	}
	}

	public void visitContinue(Tree.Continue tree) {
    	if (pharse == PHARSE3) {
    		setContinueOrBreakInterrupt(tree);
    	}
	}

	/**
	 * Walks outward from prevRange. Each owner tagged 8, 9 or 10 passed on the way gets the
	 * return's tag, so every enclosing loop on the chain stops; the first owner tagged 4 gets that
	 * tag and the value, or Void.class without an expression, and ends the walk. Any other owner,
	 * such as a block, gets a fresh result holding the value, as does the return itself. Example:
	 * return x inside a loop marks the loop, then stores x's value on the owner tagged 4.
	 */
	public void visitReturn(Tree.Return tree) {
    	if (pharse == PHARSE2) {
    		if (tree.expr != null) {
                completeScript(tree.expr);
    		}
    	} else if (pharse == PHARSE3) {
    		if (tree.expr != null) {
                executeScript(tree.expr);
    		}
    		Range currentRange = prevRange;
    		Tree ownerTree = (Tree) currentRange.owner.tree;
    		while (currentRange != null && currentRange.owner != null) {
        		ownerTree = (Tree) currentRange.owner.tree;
        		switch (ownerTree.tag) {
        		case 8 	: 
        		case 9 :
        		case 10 	:
        			if (ownerTree.executeResult == null) {
        				ownerTree.executeResult = new Tree.ExecuteResult();
        			}
        			ownerTree.executeResult.typetag = tree.tag;
        			break;
        		case 4 	:
        			if (ownerTree.executeResult == null) {
        				ownerTree.executeResult = new Tree.ExecuteResult();
        			}
        			ownerTree.executeResult.typetag = tree.tag;
        			if (tree.expr != null) {
            			ownerTree.executeResult.value = tree.expr.executeResult.value;
        			} else {
            			ownerTree.executeResult.value = Void.class;
        			}
        			return;
        		default:
        			tree.executeResult = new Tree.ExecuteResult();
        			tree.executeResult.value = tree.expr != null ? tree.expr.executeResult.value : Void.class;
        			ownerTree.executeResult = new Tree.ExecuteResult();
        			ownerTree.executeResult.value = tree.executeResult.value;
        		}
        		currentRange = currentRange.next;
        		
    		}
    	}
    }

    public void visitThrow(Tree.Throw tree) {
    }

    public void visitAssert(Tree.Assert tree) {
    }

    /**
     * Phase two completes the arguments first, because the method sign used for lookup is built
     * from them, then resolves a plain name through the scope chain or a selection through the
     * selected value's class. Phase three binds the arguments and either runs a script method
     * through visitMethodDef or invokes a Java method by reflection.
     */
    public void visitApply(Tree.Apply tree) {
    	if (pharse == PHARSE2) {
    		String methodName = "";
        	completeScript(tree.args);  
    		if (tree.meth instanceof Tree.Ident) {
    			methodName = ((Tree.Ident)tree.meth).name.toString();
    			Sign.MethodSign methodSign = new Sign.MethodSign(methodName, (Sign)prevRange.owner, tree.args);
    			Range.Entry e = prevRange.lookupScope(methodSign);
    			if (e != null) {
    				tree.sign = e.sym;
    				tree.types = e.sym.type;
    			}
    		} else if (tree.meth instanceof Tree.Select) {
    			Tree.Select selectMeth = (Tree.Select)tree.meth;
    			completeScript(selectMeth.selected);
    			methodName = selectMeth.name.toString();
    			Sign.MethodSign methodSign = new Sign.MethodSign(methodName, (Sign)prevRange.owner, tree.args);
    			Range.Entry e = null;
    			// A selected expression typed as a script class is searched in that class's own
    			// range; any other type is taken as a Java class, reused from scope when already
    			// known or else built and completed for just this method name, before its members
    			// are searched.
    			if (((Tree) selectMeth.selected).sign != null
    					&& ((Tree) selectMeth.selected).sign.type.cl == Tree.ClassDef.class) {
	    			Sign.TypeSign classSign = (Sign.TypeSign) ((Tree) selectMeth.selected).sign;
	    			e = (Range.Entry) classSign.members_field.lookup(methodSign);
    			} else {
	    			Class selCl = ((Tree) selectMeth.selected).sign != null
	    					? ((Tree) selectMeth.selected).sign.type.cl : ((Tree) selectMeth.selected).types.cl;
	    			Sign.ClassSign classSign = new Sign.ClassSign(selCl.getName(), null, null);
	    	        Range.Entry existE = prevRange.lookupScope(classSign);
	    	        if (existE != null) {
	    	            classSign = (Sign.ClassSign) existE.sym;
	    	        } else {
	    	            classSign.createType(selCl, false);
	    	            classSign.complete(new String[]{methodName});
	    	        }
	    			e = (Range.Entry) classSign.members_field.lookup(methodSign);
    			}
    			if (e != null) {
    				tree.sign = e.sym;
    				tree.types = e.sym.type;
    			} else {
    				log.error(tree.pos, methodSign.toString() + " method not exist!");
    			}
    		}
    	} else if (pharse == PHARSE3) {
    		        	
        	executeScript(tree.args);  

        	Sign.MethodSign methodSign = (Sign.MethodSign) tree.sign;
        	Method m = (Method) methodSign.member;

        	// vec receives the argument values in order; when getResultValues gives null it keeps
        	// its nulls.
        	Object[] vec = new Object[tree.args.length()];
        	java.util.List paramValues = tree.args.getResultValues();
        	if (paramValues != null) {
          	vec = (Object[]) paramValues.toArray(vec);
        	}
    		if (tree.meth instanceof Tree.Ident) {
	    	 	if (tree.sign.tree != null) {
	    	 		Tree.MethodDef methodDef = (Tree.MethodDef) tree.sign.tree;
	    	 		List thisargs = tree.args;
	    	 		List thatargs = methodDef.params;
	        		Tree thisTree;
	        		Tree thatTree;
					while (thisargs != null && thatargs != null) {
						if (thisargs.head == null || thatargs.head == null) break;
						
						thisTree = (Tree)thisargs.head;
						thatTree = (Tree)thatargs.head;
						// Values whose type tag is 1 to 8, the wrapper types visitLiteral and
						// visitTypeIdent assign, and String values get a clone of the argument's
						// result. Other values share the argument's result object itself, so an
						// assignment to such a parameter inside the method lands in that object.
						// Binding stops at the end of the shorter list.
						if (thisTree.types != null && thisTree.types.tag >= 1 && thisTree.types.tag <= 8) {
							thatTree.executeResult = (Tree.ExecuteResult) thisTree.executeResult.clone();
						} else if (thisTree.types != null && thisTree.types.cl == String.class) {
							thatTree.executeResult = (Tree.ExecuteResult) thisTree.executeResult.clone();
						} else {
							thatTree.executeResult = thisTree.executeResult;
						}
						
                 		thisargs = thisargs.tail;
                 		thatargs = thatargs.tail;
	        		}
					visitMethodDef((Tree.MethodDef) tree.sign.tree);
		          tree.executeResult = tree.sign.tree.executeResult;
	    	 	} else {
	    	 		try {
	     				tree.executeResult = new Tree.ExecuteResult();
	     				// A plain-name Java method is invoked with no receiver; failures are
	     				// rethrown as RuntimeException, with an InvocationTargetException replaced
	     				// by the method's own exception.
	     				Object result = ReflectUtils.invokeMethod(null, vec, m);
	     				tree.executeResult.value = result;
	     			} catch (Exception e) {
	    				throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
	    			}
	    	 	}
    		} else if (tree.meth instanceof Tree.Select) {
	    	 	if (tree.sign.tree != null) {
	    	 		Tree.MethodDef methodDef = (Tree.MethodDef) tree.sign.tree;
	    	 		List thisargs = tree.args;
	    	 		List thatargs = methodDef.params;
	        		Tree thisTree;
	        		Tree thatTree;
					// Same argument binding as the plain-name branch; on this path the selected
					// expression is not evaluated.
					while (thisargs != null && thatargs != null) {
						if (thisargs.head == null || thatargs.head == null) break;
						
						thisTree = (Tree)thisargs.head;
						thatTree = (Tree)thatargs.head;
						if (thisTree.types != null && thisTree.types.tag >= 1 && thisTree.types.tag <= 8) {
							thatTree.executeResult = (Tree.ExecuteResult) thisTree.executeResult.clone();
						} else if (thisTree.types != null && thisTree.types.cl == String.class) {
							thatTree.executeResult = (Tree.ExecuteResult) thisTree.executeResult.clone();
						} else {
							thatTree.executeResult = thisTree.executeResult;
						}
						
                 		thisargs = thisargs.tail;
                 		thatargs = thatargs.tail;
	        		}
					visitMethodDef((Tree.MethodDef) tree.sign.tree);
		          tree.executeResult = tree.sign.tree.executeResult;
	    	 	} else {        		
	        		Tree.Select selectMeth = (Tree.Select)tree.meth;
	        		// For a Java method the selected expression is evaluated, and its value is the
	        		// receiver unless the method is static.
	        		executeScript(selectMeth.selected);
	        		Object o = null;
	        		if (!Modifier.isStatic(m.getModifiers())) {
		        		o = selectMeth.selected.executeResult.value;
	        		}
	        		try {
	     				tree.executeResult = new Tree.ExecuteResult();
	     				Object result = ReflectUtils.invokeMethod(o, vec, m);
	     				tree.executeResult.value = result;
	     			} catch (Exception e) {
	     				throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
	     			}
	        	}
    		}
    	}
	}

    /**
     * Phase two resolves the class by its text. For a script class, flag 16777216L, the sign is
     * cloned with the current owner and the class tree cloned, once per new-expression node, so
     * running the same node again yields that same tree. Other classes are built in phase three by
     * ReflectUtils.createObject with the argument values.
     */
    public void visitNewClass(Tree.NewClass tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    	} else if (pharse == PHARSE2) {
        	completeScript(tree.args);   
        	String className = tree.clazz.toString();
        	Sign.ClassSign cs = new Sign.ClassSign(className);
        	Range.Entry en = (Range.Entry) prevRange.lookupScope(cs);
        	if (en == null || en.sym == null) {
        		log.error(tree.pos, className + " class not exist!");
        		return;
        	}
        	tree.types = en.sym.type;
    		tree.sign = en.sym;
    		if (tree.sign.flags_field == 16777216L) {
    			Sign.ClassSign classSign = (Sign.ClassSign) ((Sign.ClassSign)en.sym).clone(prevRange.owner);
    			Tree.ClassDef cd = (Tree.ClassDef) classSign.tree;
    			classSign.tree = cd.clone();
        		tree.def = (Tree.ClassDef) classSign.tree;
    			tree.sign = classSign;
    		}
    	} else if (pharse == PHARSE3) {
    		executeScript(tree.args);   
    		Tree.ExecuteResult exeR = new Tree.ExecuteResult();
    		if (tree.sign.flags_field == 16777216L) {
    			// The value of a script-class instance is the cloned class tree itself, which
    			// visitSelect recognises as a Tree.ClassDef value.
    			exeR.value = tree.sign.tree;
    			tree.executeResult = exeR;
    		} else {
        		Object[] vec = new Object[tree.args.length()];
        		java.util.List paramValues = tree.args.getResultValues();        	
        		if (paramValues != null) {
        			vec = (Object[]) paramValues.toArray(vec);
        		}
    			try {
    				Class cl = (Class) tree.types.cl;
					Object instance = ReflectUtils.createObject(cl, vec);
					exeR.value = instance;
					tree.executeResult = exeR;
				} catch (Exception e) {
					throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
				}
    		}
    	}
    }

    /**
     * With an element list, each element is executed and its result object, not the bare value, is
     * stored in an array of ExecuteResult, so indexing and assignment later reach the element's
     * own result. Null entries after the first are skipped without taking an index. Without
     * elements the dimensions build the array through initArrayPoint; phase two types the node
     * with the element type.
     */
    public void visitNewArray(Tree.NewArray tree) {
    	if (pharse == PHARSE2) {
			if (tree.elemtype != null) {
				completeScript(tree.elemtype);	
				completeScript(tree.dims);
		        tree.types = tree.elemtype.types;
			}
			if (tree.elems != null) {
				completeScript(tree.elems);	
			}
    	} else if (pharse == PHARSE3) {
    		tree.executeResult = new Tree.ExecuteResult();
    		if (tree.elems != null && tree.elems.length() > 0) {
    			Tree head = (Tree) tree.elems.head;
        		tree.executeResult.value = Array.newInstance(Tree.ExecuteResult.class, tree.elems.length());
    			int index = 0;
    			executeScript(head);
    			Array.set(tree.executeResult.value, index, head.executeResult);
    			for (List l = tree.elems.tail; l.nonEmpty(); l = l.tail) {
    				head = (Tree) l.head;
    				if (head != null) {
    	    			executeScript(head);
    	    			index++;
    	    			Array.set(tree.executeResult.value, index, head.executeResult);
    				}
    			}
    		} else {
    			initArrayPoint(tree, tree.dims);
    		}
    	}
	}

	/**
	 * Builds nested arrays of ExecuteResult from dimension literals, which must hold Integer
	 * values. The first dimension sizes the array at tree; when it is the last, each slot gets a
	 * fresh empty result, otherwise each slot gets a new array sized by the next dimension, held
	 * in that literal's result and recursed into while further dimensions follow. Example:
	 * dimensions 2 and 3 give two slots, each a result whose value is an array of three empty
	 * results.
	 */
	private void initArrayPoint(Tree tree, List dimes) {
		if (dimes.nonEmpty()) {
			Tree.Literal head = (Tree.Literal) dimes.head;
			int size = (Integer)head.value;
    		tree.executeResult.value = Array.newInstance(Tree.ExecuteResult.class, size);
			int subElementSize = 0;
			for (int i = 0; i < size; i++) {
				if (dimes.tail.isEmpty()) {
					Array.set(tree.executeResult.value, i, new Tree.ExecuteResult());
				}
    			for (List l = dimes.tail; l.nonEmpty(); l = l.tail) {
        			head = (Tree.Literal) l.head;
        			subElementSize = (Integer)head.value;
        			head.executeResult = new Tree.ExecuteResult();
        			head.executeResult.value = Array.newInstance(Tree.ExecuteResult.class, subElementSize);
        			Array.set(tree.executeResult.value, i, head.executeResult);
        			if (l.head != null && l.nonEmpty() && l.tail.head != null) {
        				initArrayPoint(head, l);
        			} else {
        				Tree.ExecuteResult[] objs = (Tree.ExecuteResult[]) head.executeResult.value;
        				for (int n = 0; n < subElementSize; n++) {
            				objs[n] = new Tree.ExecuteResult();
        				}
        			}
        			break;
    			}
			}
		}
	}

    /**
     * A single expression passes its result object, type and sign through; a parenthesised list
     * gives a value built by getExecuteResults from the executed expressions.
     */
    public void visitParens(Tree.Parens tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
			if (tree.expr != null) {
				completeScript(tree.expr);
				tree.types = tree.expr.types;
				tree.sign = tree.expr.sign;
			} else {
				completeScript(tree.exprs);
			}
    	} else if (pharse == PHARSE3) {
    		tree.executeResult = new Tree.ExecuteResult();
			if (tree.expr != null) {
				executeScript(tree.expr);
				tree.executeResult = tree.expr.executeResult;
			} else {
				if (tree.exprs != null) {
					executeScript(tree.exprs);
					tree.executeResult.value = tree.exprs.getExecuteResults();
				}
			}
    	}
	}

    /**
     * Phase two gives this.value the right side's type. Phase three writes into the target's
     * result object rather than replacing it, so every node sharing that object sees the new
     * value; e.g. after x = 5 the declaration result that visitIdent hands to later reads of x
     * holds 5. A target without a result gets a fresh one that nothing else shares, and a target
     * whose result holds another result has the value written into that inner one.
     */
    public void visitAssign(Tree.Assign tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    		tree.lhs.executeResult = null;
    		tree.rhs.executeResult = null;
    	} else if (pharse == PHARSE2) {
			completeScript(tree.lhs);
			completeScript(tree.rhs);
			if ((THIS+"."+VALUE).equals(tree.lhs.toString())) {
				((Tree)tree.lhs).sign.type = tree.rhs.types;
				((Tree)tree.lhs).types = tree.rhs.types;
			}
    	} else if (pharse == PHARSE3) {
			executeScript(tree.lhs);
			executeScript(tree.rhs);
			if (tree.lhs.executeResult == null) {
				tree.lhs.executeResult = new Tree.ExecuteResult();
			}
			if (tree.lhs.executeResult.value instanceof Tree.ExecuteResult) {
				((Tree.ExecuteResult)tree.lhs.executeResult.value).value = tree.rhs.executeResult.value;
			} else {
				tree.lhs.executeResult.value = tree.rhs.executeResult.value;
			}
    	}
	}

    /**
     * Maps operator tags to their source text. Tags 56 and 81 both give + and 58 and 82 both give
     * -, 61 and 63 both give ++ and 62 and 64 both give --; 80 and any tag outside 56 to 90 throw
     * Error.
     */
    public String operatorName(int tag) {
        switch (tag) {
        case 56: 	return "+";
        case 57: 	return "not";
        case 58: 	return "-";
        case 59: 	return "!";
        case 60: 	return "~";
        case 61: 	return "++";
        case 62: 	return "--";
        case 63: 	return "++";
        case 64: 	return "--";
        case 65: 	return "<*nullchk*>";
        case 66: 	return "||";
        case 67: 	return "&&"; 
        case 68:	return "|";
        case 69:	return "^";
        case 70:	return "&";
        case 71:	return "==";
        case 72:	return "!=";
        case 73:	return "<";
        case 74:	return ">";
        case 75:	return "<=";
        case 76:	return ">=";
        case 77:	return "<<";
        case 78:	return ">>";
        case 79:	return ">>>";
        case 81:	return "+";
        case 82:	return "-";
        case 83:	return "*";
        case 84:	return "/";
        case 85:	return "%";
        case 86:	return "like";
        case 87:	return "match";
        case 88:	return "in";
        case 89:	return "and";
        case 90:	return "or";
        default:
            throw new Error();
        }
    }

    /**
     * Example: an operator-assignment tagged 121 is evaluated with tag 81, which operatorName
     * shows as +. An ExprException is printed and the target keeps its old value.
     */
    public void visitAssignop(Tree.Assignop tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
			completeScript(tree.lhs);
			completeScript(tree.rhs);
    	} else if (pharse == PHARSE3) {
			// The operator is the binary one whose tag is 40 less. The new value is written into
			// the target the same way visitAssign writes it.
			executeScript(tree.lhs);
			executeScript(tree.rhs);
			tree.executeResult = new Tree.ExecuteResult();
			Object[] exprs = new Object[2];
			exprs[0] = tree.lhs.executeResult.getValue();
			exprs[1] = tree.rhs.executeResult.getValue();
			try {
				tree.executeResult.value = Expression.evaluate(exprs, tree.tag - 40);
				if (tree.lhs.executeResult.value instanceof Tree.ExecuteResult) {
					((Tree.ExecuteResult)tree.lhs.executeResult.value).value = tree.executeResult.value;
				} else {
					tree.lhs.executeResult.value = tree.executeResult.value;
				}
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	}
	}

    /**
     * Phase two copies the operand's type and sign; that sign lets phase three find the
     * declaration an increment or decrement writes back to.
     */
    public void visitUnary(Tree.Unary tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
		    completeScript(tree.arg);
		    tree.types = tree.arg.types;
		    tree.sign = ((Tree)tree.arg).sign;
    	} else if (pharse == PHARSE3) {
    		tree.executeResult = new Tree.ExecuteResult();
    		executeScript(tree.arg);
			Object[] exprs = new Object[1];
			exprs[0] = tree.arg.executeResult.getValue();
			try {
				Object value = Expression.evaluate(exprs, tree.tag);
				tree.executeResult.value = value;
				// Increments and decrements write the new value, which the evaluator leaves in
				// exprs[0], back into the operand's declaration result so they persist, when that
				// declaration already has a result.
				if (tree.tag >= 61 && tree.tag <= 64 && tree.arg.sign != null && tree.arg.sign.tree != null
						&& ((Tree)tree.arg).sign.tree.executeResult != null) {
					((Tree)tree.arg).sign.tree.executeResult.value = exprs[0];
				}
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	}
	}

    /**
     * Phase two asks Expression.getExprClass for the result type from both operand types; phase
     * three passes the operand values, null for an operand without a result, to
     * Expression.evaluate. An ExprException in either phase is printed and leaves the type or
     * value unset.
     */
    public void visitBinary(Tree.Binary tree) {
    	if (pharse == PHARSE4) {
    		tree.executeResult = null;
    	} else if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
		    completeScript(tree.lhs);
		    completeScript(tree.rhs);
		    Types[] exprs = new Types[2];
		    exprs[0] = tree.lhs.types;
		    exprs[1] = tree.rhs.types;
			try {
				Types type = Expression.getExprClass(exprs, tree.tag);
		    	tree.types = type;
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	} else if (pharse == PHARSE3) {
			executeScript(tree.lhs);
			executeScript(tree.rhs);
			tree.executeResult = new Tree.ExecuteResult();
			Object[] exprs = new Object[2];
			if (tree.lhs.executeResult != null) {
				exprs[0] = tree.lhs.executeResult.getValue();
			}
			if (tree.rhs.executeResult != null) {
				exprs[1] = tree.rhs.executeResult.getValue();
			}
			try {
				Object value = Expression.evaluate(exprs, tree.tag);
				tree.executeResult.value = value;
			} catch (ExprException e) {
				e.printStackTrace();
			}
    	}
	}

    /**
     * Class.cast checks the value against the target class and throws ClassCastException on a
     * mismatch, while null passes through. Phase two types the node with the target type but keeps
     * the operand's sign.
     */
    public void visitTypeCast(Tree.TypeCast tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
		    completeScript(tree.clazz);
		    completeScript(tree.expr);
		    tree.types = tree.clazz.types;
		    tree.sign = ((Tree)tree.expr).sign;
    	} else if (pharse == PHARSE3) {
			executeScript(tree.expr);
			tree.executeResult = new Tree.ExecuteResult();
			tree.executeResult.value = tree.clazz.types.cl.cast(tree.expr.executeResult.value);
    	}
	}

    /**
     * The answer comes from the types recorded in phase two, not from the runtime value; the
     * expression is not executed in phase three.
     */
    public void visitTypeTest(Tree.TypeTest tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
    		completeScript(tree.expr);
    		completeScript(tree.clazz);
    	} else if (pharse == PHARSE3) {
   			Types exprType = tree.expr.types;
   			Types clazzType = tree.clazz.types;
   			tree.executeResult = new Tree.ExecuteResult();
   			if (exprType.isSubType(clazzType)) {
   				tree.executeResult.value = true; 
   			} else {
   				tree.executeResult.value = false; 
   			}
    	}
	}

    /**
     * Phase two takes the element type when the indexed type is tagged 11, which the code casts to
     * an array type. Phase three needs an Integer index; an index at or past the length is logged
     * and leaves the previous result, and Array.get throws for a negative one. An ExecuteResult
     * element becomes the node's result itself, so assigning to a[i] writes into the array's slot.
     */
    public void visitIndexed(Tree.Indexed tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
			completeScript(tree.indexed);
			completeScript(tree.index);
			
			Types type = tree.indexed.types;
			if (type.tag == 11) {
				type = ((Types.ArrayType)type).elemtype;
			}
		    tree.types = type;
		    tree.sign = ((Tree)tree.indexed).sign;
    	} else if (pharse == PHARSE3) {
    		executeScript(tree.indexed);
    		executeScript(tree.index);
			int index = (Integer) tree.index.executeResult.value;
    		int length = Array.getLength(tree.indexed.executeResult.value);
    		if (length <= index) {
    			log.error(tree.index.pos, tree.toString(), " Array index(" + tree.index.toString() + ") out length(" + length + ")");
    			return;
    		}
			Object o = Array.get(tree.indexed.executeResult.value, index);
			if (o instanceof Tree.ExecuteResult) {
				tree.executeResult = (Tree.ExecuteResult) o;
			} else {
	    		tree.executeResult = new Tree.ExecuteResult();
				tree.executeResult.value = o;
			}
    	}
	}

    /**
     * Phase one treats the whole dotted text as a class name: it searches each range of the chain
     * and, when none knows it, creates a class sign and enters it in the outermost range reached,
     * so later lookups from any nested range find it.
     */
    public void visitSelect(Tree.Select tree) { 
    	if (pharse == PHARSE1) {
    		Sign.ClassSign classSign = new Sign.ClassSign(tree.toString());
    		classSign.name = tree.name;
    		Range currRange = prevRange;
    		Range lastRange = currRange;
    		while (currRange != null) {
    			Range.Entry e = currRange.lookup(classSign);
    			if (e != null) {
    				tree.types = e.sym.type;
    				break;
    			}
    			currRange = currRange.next;
    			if (currRange != null) {
    				lastRange = currRange;
    			}
    		}
    		if (tree.types == null) {
    			classSign.createType(true);
    			// Only a type that resolved to a Java class is completed.
    			if (classSign.type.cl != null) classSign.complete(null);
    			tree.types = classSign.type;
    			lastRange.enter(classSign);
    		}
    	} else if (pharse == PHARSE2) {
    		boolean isThis = false;
    		if (tree.selected.tag == 34 && (THIS).equals(tree.selected.toString())) {
    			isThis = true;
    		}
			completeScript(tree.selected);
			String memberName = tree.name.toString();
			Sign.ClassSign classSign = new Sign.ClassSign(((Tree)tree.selected).sign.longName, null, null);
			// Candidates in priority order for a member: get prefixed to ReflectUtils.capitalize
			// of the name, taking no parameters; the member name itself with any signature; then
			// getProperty, getAttribute and get taking one parameter, which phase three calls with
			// the member name.
			String [] filterSignNames = new String[5];
			filterSignNames[0] = "get" + ReflectUtils.capitalize(memberName);
			filterSignNames[1] = memberName;
			filterSignNames[2] = "getProperty";
			filterSignNames[3] = "getAttribute";
			filterSignNames[4] = "get";
			// For this.m the class searched is the owner of the this sign, the class enclosing the
			// selection.
			if (isThis) {
		    	classSign = (Sign.ClassSign) ((Tree)tree.selected).sign.owner;
			} else {
				// A script-class target is searched in its own range first, with no check on
				// parameter counts.
				if (tree.selected.types != null)
				if (tree.selected.types.cl == Tree.ClassDef.class) {
					Sign.TypeSign commonCl = (Sign.TypeSign) ((Tree)tree.selected).sign;
					Range.Entry e = commonCl.members_field.lookup(memberName);
					if (e != null) {
	    				tree.sign = e.sym;
	    				tree.types = e.sym.type;
	    				return;
					}
				}
    			// Other targets are resolved as Java classes: reused from scope when already
    			// known, otherwise built and completed for only the five candidate names.
    			Sign.ClassSign commonCl = new Sign.ClassSign(((Tree)tree.selected).sign.type.cl.getName(), null, null);
		        Range.Entry commonE = prevRange.lookupScope(commonCl);
		        if (commonE != null) {
		        	classSign = (Sign.ClassSign) commonE.sym;
		        } else {
		    	    classSign.createType(((Tree)tree.selected).sign.type.cl, false);
		    	    classSign.complete(filterSignNames);
		        }
			}
	    	for (int i = 0; i < filterSignNames.length; i++) {
	    		Range.Entry e = classSign.members_field.lookup(filterSignNames[i]);
	    		if (e != null) {
	    			// For candidates other than the member name itself, overloads are walked
	    			// through shadowed until one has the needed parameter count; if none has it,
	    			// the next candidate is tried.
	    			while (e != null && i != 1) {
	    		    	Sign.MethodSign ms = (Sign.MethodSign) e.sym;
	    		    	if (i == 0) {
		    		    	if (ms.params.length() == 0) {
		    		    		break;
		    		    	}
	    		    	} else {
		    		    	if (ms.params.length() == 1) {
		    		    		break;
		    		    	}
	    		    	}
	    				e = e.shadowed;
	    			}
	    			if (e != null) {
	    				tree.sign = e.sym;
	    				tree.types = e.sym.type;
	    				return;
	    			}
	    		}
	    	}
	    	if (tree.sign == null) {
    			log.error(tree.pos, tree.toString() + " member not exist!");
	    	}
    	} else if (pharse == PHARSE3) {
    		// The member's declaration is run on first access only; its result object is then
    		// shared, and an empty one is created when running it gave none, so assignments
    		// through this.m have somewhere to land.
    		if (tree.selected.tag == 34 && (THIS).equals(tree.selected.toString())) {
    			if (tree.sign.tree.executeResult == null) {
    				executeScript(tree.sign.tree);
    				if (tree.sign.tree.executeResult == null) {
    	     			tree.sign.tree.executeResult = new Tree.ExecuteResult();
    				}
    			}
    			tree.executeResult = tree.sign.tree.executeResult;
    			return;
    		}
			executeScript(tree.selected);
			// A script-class instance from visitNewClass runs the member's declaration through the
			// instance's completer, taking a clone of this one when it has none.
			if (tree.selected.executeResult != null
					&& tree.selected.executeResult.value instanceof Tree.ClassDef) {
				Tree.ClassDef cd = (Tree.ClassDef) tree.selected.executeResult.value;
		       	if (tree.sign.tree.executeResult == null) {
					if (cd.complete == null) {
    					cd.complete = (TreeComplete) this.clone();
					}

	 				cd.complete.executeScript(tree.sign.tree);
	    		}
		       	tree.executeResult = tree.sign.tree.executeResult;
	    		return;
	    	}

    	    if (tree.sign != null) {
    	    	Sign.TypeSign sign = (Sign.TypeSign) tree.sign;
    	    	// A Java field is read from the selected value, which a static field ignores;
    	    	// access errors are printed and leave the previous result.
    	    	if (sign.member instanceof Field) {
			    	Field f = (Field) sign.member;
	    	    	try {
						Object value = f.get(tree.selected.executeResult.value);
			    		tree.executeResult = new Tree.ExecuteResult();
						tree.executeResult.value = value;
			    	} catch (IllegalArgumentException e) {
			    		e.printStackTrace();
			    	} catch (IllegalAccessException e) {
			    		e.printStackTrace();
			    	}
    	    	} else {
    	    		Method m = (Method) sign.member;
    	    		Object o = null;
    	    		if (!Modifier.isStatic(m.getModifiers())) {
    		    		o = tree.selected.executeResult.value;
    	    		}
			    	// A method taking one parameter receives the member name; e.g. selecting color
			    	// through get calls get with the string color. Methods without parameters get
			    	// an empty argument array.
			    	Class[] pvec = m.getParameterTypes();
			    	Object[] params = new Object[pvec.length];
			    	if (pvec.length == 1) {
			    		params[0] = tree.name.toString();
			    	}
    		    	try {
						Object result = ReflectUtils.invokeMethod(o, params, m);
			    		tree.executeResult = new Tree.ExecuteResult();
						tree.executeResult.value = result;
            		} catch (Exception e) {
			    		throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
			    	}
    	    	}
    	    }
    	}
    }

    /**
     * Phase one resolves the name as a class sign, phase two by plain name; both log when nothing
     * is found. Phase three shares the declaration's result object, running the declaration first
     * when it has none, which is how variable values and reset caches work. A name with no
     * declaration tree but a type yields that type's Java class object, e.g. a class name used as
     * a static receiver.
     */
    public void visitIdent(Tree.Ident tree) {
    	if (pharse == PHARSE1) {
			Sign.ClassSign classSign = new Sign.ClassSign(tree.name.toString());
			classSign.name = tree.name;
			Range.Entry e = prevRange.lookupScope(classSign);
			if (e != null) {
        		tree.types = e.sym.type;
				tree.sign = e.sym;
			} else {
    			log.error(tree.pos, tree.toString() + " symbol not exist!");
			}
    	} else if (pharse == PHARSE2) {
			Range.Entry e = prevRange.lookupScope(tree.name.toString());
			if (e != null && e.sym != null) {
				tree.sign = e.sym;
		        tree.types = e.sym.type;
			} else {
    			log.error(tree.pos, tree.toString() + " symbol not exist!");
			}
    	} else if (pharse == PHARSE3) {
    		// this and nameless identifiers, such as the one backing value, produce nothing here;
    		// visitSelect handles this.m itself.
    		if (tree.name == null || THIS.equals(tree.name.toString())) {
    			return;
    		}
    		if (tree.sign  != null && tree.sign.tree != null) {
    			if (tree.sign.tree.executeResult == null) {
    				executeScript(tree.sign.tree);
    			}
    			tree.executeResult = tree.sign.tree.executeResult;
    		} else if (tree.types != null) {
        		tree.executeResult = new Tree.ExecuteResult();
    			tree.executeResult.value = tree.types.cl;
    		}
    	}
	}

    /**
     * Phase two maps typetags 1 to 10 onto Byte, Character, Short, Integer, Long, Float, Double,
     * Boolean, Void and String types and copies the typetag onto the type, where visitApply tests
     * it when binding arguments. An unknown typetag is logged and leaves the node untyped. Phase
     * three builds the result once and keeps it, as phase four leaves literals alone.
     */
    public void visitLiteral(Tree.Literal tree) {
    	if (pharse == PHARSE1) {
    	} else if (pharse == PHARSE2) {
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
			    return;
		    }
		    tree.types.tag = tree.typetag;
		    tree.sign = new Sign.ClassSign(tree.toString());
			tree.sign.type = tree.types;
    	} else if (pharse == PHARSE3) {
    		if (tree.executeResult == null) {
	    		tree.executeResult = new Tree.ExecuteResult();
	    		tree.executeResult.value = tree.value;
	    		tree.executeResult.typetag = tree.typetag;
    		}
    	}
	}

    /**
     * Works in any phase but only once, since an existing type ends it. Uses the same mapping as
     * visitLiteral for typetags 1 to 9; String has no typetag here.
     */
    public void visitTypeIdent(Tree.TypeIdent tree) {
		if (tree.types != null) {
			return;
		}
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
     * Built once. The array class comes from a one-element array of the element class, e.g.
     * Integer elements give the class of Integer[]; the sign is taken from the element type.
     */
    public void visitTypeArray(Tree.TypeArray tree) {
 		if (tree.types != null) {
 			return;
 		}
        completeScript(tree.elemtype);
    	Types.ArrayType type = new Types.ArrayType(tree.elemtype.types);
	    Object instance = Array.newInstance(tree.elemtype.types.cl, 1);
	    type.cl = instance.getClass();
	    tree.types = type;
	    tree.sign = ((Tree)tree.elemtype).sign;
	}

    /**
     * Logs the erroneous node at its position.
     */
    public void visitErroneous(Tree.Erroneous tree) {
           log.error(tree.pos, "ERROR");
    }

    /**
     * Logs the node's text at its position as unknown.
     */
    public void visitTree(Tree tree) {
        log.error(tree.pos, "(UNKNOWN: " + tree + ")");
    }

}
