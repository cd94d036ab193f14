/*
 * Models the symbols of a script language: a base Sign holds a kind code, flags, name, type, owner
 * link and syntax tree, and nested subclasses specialise it for classes, type symbols, methods,
 * variables and packages. Lookups such as enclClass, outermostClass and packge walk the owner
 * chain upward until a given kind code is met, so every chain is expected to end at a package.
 * Class and package members are filled lazily: members() (and PackageSign.flags()) call complete,
 * which runs the installed completer at most once. Classes are ordered by rank, their depth in the
 * supertype graph, cached after first use, with a backward name comparison breaking ties.
 */
package com.ts.core.api.script.code;

import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.util.FileEntry;
import com.ts.core.api.script.util.List;
import com.ts.core.api.script.util.Name;

import java.lang.reflect.Member;

public class Sign implements Flags, Kinds, TypeTags {

    /**
     * Constructors that receive a tree copy its pos; otherwise it stays 0.
     */
    public int pos = 0;

    public int kind;

    /**
     * Raw flag bits; read through flags(), which PackageSign overrides to complete the symbol
     * first.
     */
    public long flags_field;

    public long flags() {
        return flags_field;
    }

    public Name name;

    public String symbolName;
    public String longName;
    
    public Range ownerRange;

    public Types type;

    public Sign owner;

    public Sign.Completer completer;

    public Tree tree;
    
    public Types erasure_field;

    /**
     * pos and both string names are only filled when tree or name is non-null; longName and
     * symbolName then hold the same text.
     */
    public Sign(int kind, long flags, Name name, Types type, Sign owner, Tree tree) {
        this.kind = kind;
        this.flags_field = flags;
        this.type = type;
        this.owner = owner;
        this.name = name;
        this.tree = tree;
        if(tree != null)
        	this.pos = tree.pos;
        if(name != null)
        	longName = symbolName = name.toString();
    }
    
    /**
     * Leaves name and type null, so toString falls back on longName.
     */
    public Sign(int kind, String name, Sign owner) {
        this.kind = kind;
        this.symbolName = name;
        this.longName = name;
        this.owner = owner;
    }
    
    /**
     * Kind 2 is the same kind TypeSign passes for its string-named symbols.
     */
    public Sign(String name, Sign owner) {
        this(2, name, owner);
    }

    /**
     * kind stays 0 and both string names stay null here; only name identifies the symbol.
     */
    public Sign(long flags, Name name, Types type, Sign owner) {
        this.flags_field = flags;
        this.owner = owner;
        this.type = type;
        this.name = name;
    }
    
    /**
     * tree must be non-null because its pos is read directly.
     */
    public Sign(String name, Sign owner, Tree tree) {
        this(2, name, owner);
        this.tree = tree;
        this.pos = tree.pos;
    }

    /**
     * Only subclasses that override clone can be copied under a new owner.
     */
    public Sign clone(Sign newOwner) {
        throw new AssertionError();
    }

    public String toString() {
        if(name != null)
        	return name.toString();
        return longName;
    }

    public String toJava() {
        return toString();
    }

    /**
     * Needs a non-null owner; an owner with no name or a zero-length name yields an empty suffix.
     */
    public String location() {
        if (owner.name == null || owner.name.len == 0) {
            return "";
        } else {
            return " in " + owner;
        }
    }

    public Name fullName() {
        return name;
    }

    public Name flatName() {
        return fullName();
    }

    public Range members() {
        return null;
    }

    public boolean isInner() {
        return type.outer().tag == 10;
    }

    public boolean hasOuterInstance() {
        return
                type.outer().tag == 10 &&
                        (flags() & 0x400200L) == 0;
    }

    /**
     * Stops at the first symbol whose kind has bit 2 set; if the owner chain ends first, the
     * result is null.
     */
    public ClassSign enclClass() {
        Sign c = this;
        while (c != null &&
                (c.kind & 2) == 0)
            c = c.owner;
        return (ClassSign) c;
    }

    /**
     * Returns the symbol directly below the first kind-1 (package) owner; for a method in class B
     * nested in A in package p the walk is method, B, A, p and the result is A. Called on a
     * package itself it returns null.
     */
    public ClassSign outermostClass() {
        Sign sym = this;
        Sign prev = null;
        while (sym.kind != 1) {
            prev = sym;
            sym = sym.owner;
        }
        return (ClassSign) prev;
    }

    public PackageSign packge() {
        Sign sym = this;
        while (sym.kind != 1)
            sym = sym.owner;
        return (PackageSign) sym;
    }

    public boolean isSubClass(Sign base) {
        throw new AssertionError("isSubClass " + this);
    }

    /**
     * The direct owner always counts; otherwise clazz must subclass the owner, the access rule
     * must let the member through, and every kind except 16 (the MethodSign kind) must also not be
     * hidden.
     */
    public boolean isMemberOf(TypeSign clazz) {
        return
                owner == clazz ||
                        clazz.isSubClass(owner) &&
                                isInheritedIn(clazz) &&
                                !((kind != 16) &&
                                        hiddenIn((ClassSign) clazz));
    }

    /**
     * The walk stops at the first package, so a package symbol returns false at once.
     */
    public boolean isEnclosedBy(ClassSign clazz) {
        Sign sym = this;
        while (sym.kind != 1) {
            if (sym == clazz)
                return true;
            sym = sym.owner;
        }
        return false;
    }

    /**
     * Climbs from clazz through its superclasses toward the owner; at each level the first
     * same-named entry of the same kind decides, hiding this symbol when it is a different one.
     */
    private boolean hiddenIn(ClassSign clazz) {
        while (owner != clazz) {
            Range.Entry e = clazz.members().lookup(name);
            // An entry with a null scope marks the end of the lookup chain.
            while (e.scope != null) {
                if (e.sym.kind == kind)
                    return !(e.sym == this);
                e = e.next();
            }
            Types superType = clazz.type.supertype();
            // A supertype whose tag is not 10 ends the climb with no hiding found.
            if (superType.tag == 10) {
                clazz = (ClassSign) superType.tsym;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean isInheritedIn(Sign clazz) {
        // low three flag bits hold the access modifier
        switch ((int) (flags_field & 7L)) {
            case 1:
                return true;
            case 2:
                return owner == clazz;
            case 4:
                return true
                        && (clazz.flags() & 0x200L) == 0;
            case 0:
                PackageSign thisPackage = packge();
                Sign sup = clazz;
                // Package-access members are only inherited when every class from clazz up to the
                // owner lies in this symbol's package.
                while (sup != null && sup != owner) {
                    if (sup.packge() != thisPackage) return false;
                    sup = sup.type.supertype().tsym;
                }
                return (clazz.flags() & 0x200L) == 0;
            default:
                throw new AssertionError();
        }
    }

    public Sign asMemberOf(Types site) {
        throw new AssertionError();
    }

    /**
     * The completer is cleared before it runs, so nested calls during completion and every later
     * call do nothing, and a completer that throws is not retried.
     */
    public void complete(String[] filterSignNames) throws CompletionFailure {
        if (completer != null) {
            Completer c = completer;
            completer = null;
            c.complete(this, filterSignNames);
        }
    }

    /**
     * members() and flags() pass null for filterSignNames; other callers can pass names through to
     * the completer.
     */
    public interface Completer {
        void complete(Sign sym, String[] filterSignNames)
                throws CompletionFailure;
    }

    /**
     * getMessage returns the stored errmsg instead of a message passed to RuntimeException.
     */
    public static class CompletionFailure extends RuntimeException {

        public Sign sym;

        public String errmsg;

        public CompletionFailure(Sign sym, String errmsg) {
            this.sym = sym;
            this.errmsg = errmsg;
        }

        public String getMessage() {
            return errmsg;
        }
    }

    public static class ClassSign extends TypeSign {

        /**
         * -1 means rank has not been computed yet; rank() caches its result here.
         */
        private int rank_field = -1;
        public Name fullname;
        public Name flatname;
        public Name sourcefile;
        public FileEntry classfile;
        public Pool pool;
        public ClassSign shadowed;

        /**
         * symbolName keeps only the last dot-separated segment while longName keeps the whole
         * text: "a.b.C" gives symbolName "C" and longName "a.b.C".
         */
        public ClassSign(String name) {
            super(name, null);
            String[] arrStr = name.split("\\.");
            symbolName = arrStr[arrStr.length - 1];
            // Each constructor installs a fresh ClassReaders completer, so members are loaded on
            // the first members() call.
            this.completer = new ClassReaders();
        }

        public ClassSign(long flags, Name name, Types type, Sign owner) {
            super(flags, name, type, owner);
            members_field = null;
            fullname = formFullName(name, owner);
            flatname = formFlatName(name, owner);
            sourcefile = null;
            classfile = null;
            pool = null;
            this.completer = new ClassReaders();
        }

        public ClassSign(String name, Sign owner, Tree tree) {
            super(name, owner);
            this.members_field = null;
            if(tree != null) {
	            this.tree = tree;
	            this.pos = tree.pos;
            }
	        if(name != null) {
		        String[] arrStr = name.split("\\.");
		        this.symbolName = arrStr[arrStr.length - 1];
	        }
            this.completer = new ClassReaders();
        }

        /**
         * When a reflected class is available, its modifiers overwrite whatever flags were set
         * before.
         */
        public void createType(Class cl, boolean createSuperClass) {
            this.type = new Types.ClassType(cl, createSuperClass);
            if (type != null && type.cl != null)
                flags_field = type.cl.getModifiers();
        }

        public void createType(boolean createSuperClass) {
            type = new Types.ClassType(this, createSuperClass);
            if (type != null && type.cl != null)
                flags_field = type.cl.getModifiers();
        }

        /**
         * The placeholder ClassType is built first, then its tsym is pointed back at this symbol.
         */
        public ClassSign(long flags, Name name, Sign owner) {
            this(flags, name, new Types.ClassType(Types.noType, Types.emptyList, null), owner);
            this.type.tsym = this;
            this.completer = new ClassReaders();
        }

        public String className() {
            return longName;
        }

        /**
         * Without a reflected class the bare longName is shown; otherwise bit 0x200 picks
         * "interface" over "class".
         */
        public String toString() {
            if ((flags_field & 0x1000000L) != 0)
                return "type Tree " + className();
            else
                return (type == null || type.cl == null) ?
                        longName :
                        (((flags_field & 0x200L) == 0) ?
                                "class " : "interface ") + className();
        }

        /**
         * Type, tree and completer are shared by reference while the member scope gets its own
         * dupUnshared copy; because the completer is copied after the constructor installs a new
         * one, a clone of an already completed class is not completed again.
         */
        public Sign clone(Sign newOwner) {
        	Sign.ClassSign cs = new Sign.ClassSign(symbolName);
	        cs.name = name;
	        cs.type = type;
	        cs.owner = newOwner;
	        cs.longName = longName;
	        cs.tree = tree;
	        cs.shadowed = shadowed;
            cs.completer = completer;
            cs.flags_field = flags_field;
	        cs.member = member;
	        if(members_field != null)
	            cs.members_field = members_field.dupUnshared();
	        cs.pos = pos;
	        return cs;
        }

        public String toJava() {
            return className();
        }

        public long flags() {
            return flags_field;
        }

        public Range members() {
            if (completer != null) complete(null);
            return members_field;
        }

        public Name fullName() {
            return fullname;
        }

        public Name flatName() {
            return flatname;
        }
        
        /**
         * With bit 0x200 set on base, every interface of each class on the superclass chain is
         * checked recursively; otherwise only the superclass chain itself is compared. Both walks
         * stop at the first type whose tag is not 10.
         */
        public boolean isSubClass(Sign base) {
            if (this == base) {
                return true;
            } else if ((base.flags() & 0x200L) != 0) {
                for (Types t = type; t.tag == 10; t = t.supertype())
                    for (List is = t.interfaces();
                         is.nonEmpty();
                         is = is.tail)
                        if (((Types) is.head).tsym.isSubClass(base)) return true;
                return false;
            } else {
                for (Types t = type; t.tag == 10; t = t.supertype())
                    if (t.tsym == base) return true;
                return false;
            }
        }

        /**
         * Rank is 0 for java.lang.Object or a type tagged 18, else one more than the highest rank
         * among the supertype and interfaces: Object 0, A extends Object 1, B extends A 2.
         */
        public int rank() {
            if (rank_field < 0) {
                Name fullname = fullName();
                if (fullname == fullname.table.java_lang_Object ||
                        (type.tag == 18)) rank_field = 0;
                else {
                    int r = type.supertype().tsym.rank();
                    for (List l = type.interfaces(); l.nonEmpty(); l = l.tail) {
                        if (((Types) l.head).tsym.rank() > r)
                            r = ((Types) l.head).tsym.rank();
                    }
                    rank_field = r + 1;
                }
            }
            return rank_field;
        }

        /**
         * Higher rank comes first; at equal rank the backward name comparison decides.
         */
        public boolean precedes(TypeSign that) {
            return
                    that.rank() < rank() ||
                            that.rank() == rank() &&
                                    isLess(that.fullName(), fullname);
        }

        // compares the two names starting from their last characters
        private boolean isLess(Name n1, Name n2) {
            // Example: "xa" against "xb" differs at the last characters, so the result is 'a' <
            // 'b', true; "b" against "ab" reaches the start of n1 first and returns true.
            if (n1 == n2) return false;
            int i = n1.index + n1.len - 1;
            int j = n2.index + n2.len - 1;
            while (i != n1.index &&
                    j != n2.index &&
                    n1.table.names[i] == n2.table.names[j]) {
                i--;
                j--;
            }
            // Reaching the start of n2 is tested first, so when both names reach their starts
            // together the result is false.
            if (j == n2.index) {
                return false;
            } else if (i == n1.index) {
                return true;
            } else {
                return n1.table.names[i] < n2.table.names[j];
            }
        }

        /**
         * On failure bits 9 are set and the type becomes an ErrorType before rethrowing, so later
         * users see an error-typed class; the completer is already null, so no retry happens.
         */
        public void complete(String[] filterSignNames) throws CompletionFailure {
            try {
                super.complete(filterSignNames);
            } catch (CompletionFailure ex) {
                flags_field |= 9L;
                type = new Types.ErrorType(this);
                throw ex;
            }
        }

        public static final List emptyList = new List();
    }

    /**
     * Common base for class, method, variable and package symbols; holds the member scope and
     * reflected Member shared by them.
     */
    public static class TypeSign extends Sign {

        public TypeSign(String name, Sign owner) {
            super(2, name, owner);
        }

        public TypeSign(long flags, Name name, Types type, Sign owner) {
            super(2, flags, name, type, owner, null);
        }

        public TypeSign(int kind, long flags, Name name, Types type, Sign owner, Tree tree) {
            super(kind, flags, name, type, owner, tree);
        }

        public Member member;

        public String toString() {
            return "type variable " + name;
        }

        public Range members_field;

        /**
         * Only ClassSign gives a real rank; the base precedes treats any two distinct symbols as
         * ordered.
         */
        public int rank() {
            throw new AssertionError();
        }

        public boolean precedes(TypeSign that) {
            return this != that;
        }

        public boolean exists() {
            return true;
        }

        /**
         * The bare name is kept when there is no owner, when the owner's kind has bit 4 or 16 set
         * (the VarSign and MethodSign kinds) unless it is 31, or when the owner's full name is
         * empty; otherwise owner "a.b" and name C give "a.b.C".
         */
        public static Name formFullName(Name name, Sign owner) {
            if (owner == null) return name;
            if (owner.kind != 31 &&
                    (owner.kind & 0x14) != 0
                    ) return name;
            Name prefix = owner.fullName();
            if (prefix == null ||
                    prefix == prefix.table.empty ||
                    prefix == prefix.table.emptyPackage)
                return name;
            else return prefix.append('.', name);
        }

        /**
         * Unlike formFullName there is no exception for kind 31; an owner of kind 2 is joined with
         * '$', so Inner in p.Outer gives "p.Outer$Inner".
         */
        public static Name formFlatName(Name name, Sign owner) {
            if (owner == null ||
                    (owner.kind & 0x14) != 0)
                return name;
            char sep = owner.kind == 2 ? '$' : '.';
            Name prefix = owner.flatName();
            if (prefix == null || prefix == prefix.table.empty ||
                    prefix == prefix.table.emptyPackage)
                return name;
            else return prefix.append(sep, name);
        }

    }

    public static class MethodSign extends TypeSign {

        public Code code = null;
        public List params;
        public Sign resSign;
        public Tree.MethodDef methodTree;

        /**
         * tree is cast without a check, so a tree that is not a MethodDef throws
         * ClassCastException; the next constructor checks first.
         */
        public MethodSign(long flags, Name name, Types type, Sign owner, Tree tree) {
            super(16, flags, name, type, owner, tree);
            this.methodTree = (Tree.MethodDef) tree;
        }

        public MethodSign(long flags, Name name, Sign owner, Tree tree) {
            super(16, flags, name, null, owner, tree);
            this.members_field = null;
            if (tree instanceof Tree.MethodDef)
                this.methodTree = (Tree.MethodDef) tree;
        }

        public MethodSign(String methodName, Sign owner) {
            super(16, 0, null, null, owner, null);
            symbolName = methodName;
            longName = methodName;
        }

        /**
         * Parameter symbols come from each tree's sign; a parameter typed with tag 12 contributes
         * that method type's restype instead, and the result type is left null.
         */
        public MethodSign(String methodName, Sign owner, List params) {
            super(16, 0, null, null, owner, null);
            symbolName = methodName;
            longName = methodName;
            this.params = new List();
            List paramstype = new List();
            Tree tree = null;
            for (List l = params; l.nonEmpty(); l = l.tail) {
                tree = ((Tree) l.head);
                this.params = this.params.append(tree.sign);
                if (tree.types != null && tree.types.tag == 12) {
                    Types.MethodType mt = (Types.MethodType) tree.types;
                    paramstype = paramstype.append(mt.restype);
                } else
                    paramstype = paramstype.append(tree.types);

            }
            Types.MethodType methodType = new Types.MethodType(paramstype, null, this);
            this.type = methodType;
        }

        /**
         * Needs methodTree, which only the tree-taking constructors set from a MethodDef.
         */
        public void createType() {
            this.params = new List();
            List paramstype = new List();
            for (List l = methodTree.params; l.nonEmpty(); l = l.tail) {
                this.params = this.params.append(((Tree) l.head).sign);
                paramstype = paramstype.append(((Tree) l.head).types);
            }
            this.resSign = ((Tree) methodTree.restype).sign;
            Types.MethodType methodType = new Types.MethodType(paramstype, this.methodTree.restype.types, this);
            this.type = methodType;
        }

        /**
         * Only flags, name, type and tree carry over; params, code and resSign stay unset in the
         * copy, and pos comes from the tree.
         */
        public Sign clone(Sign newOwner) {
        	Sign.MethodSign m = new Sign.MethodSign(flags(), name, type, newOwner, tree);
	        return m;
        }
        
        public String toString() {
            String s;
            // Flag 0x100000, or a name equal to the table's init name, displays the owner's name
            // without an argument list.
            if ((flags() & 0x100000L) != 0)
                s = owner.name.toString();
            else {
                if (name != null && name == name.table.init)
                    s = owner.name.toString();
                else
                    s = (name == null)
                            ? symbolName : name.toString();
                if (type != null)
                    s += "(" + ((type != null) ? type.argtypes().toString() : "") + ")";
            }
            return s;
        }

        public static final List emptyList = new List();

        public String toJava() {
            return toString();
        }

    }

    public static class VarSign extends TypeSign {

        public int adr = -1;
        public Object constValue;

        /**
         * The super call sets kind 2, so the variable kind 4 is forced afterwards.
         */
        public VarSign(String name) {
            super(name, null);
            kind = 4;
        }

        public VarSign(long flags, Name name, Types type, Sign owner, Tree tree) {
            super(4, flags, name, type, owner, tree);
        }

        /**
         * Unlike MethodSign.clone, the slot address and constant value are carried over.
         */
        public Sign clone(Sign newOwner) {
            Sign.VarSign v = new Sign.VarSign(flags(), name, type, newOwner, tree);
        	v.pos = pos;
	        v.adr = adr;
	        v.constValue = constValue;
	        return v;
        }

        public static final List emptyList = new List();

        /**
         * Needs a non-null type.
         */
        public String toString() {
            if (name != null)
                return type.toString() + " " + name;
            else
                return type.toString() + " " + symbolName;
        }
    }

    public static class PackageSign extends TypeSign {

        /**
         * These fields hide TypeSign's members_field and ClassSign-style naming; code reaching
         * members_field through a TypeSign reference sees the other field.
         */
        public Range members_field;
        public Name fullname;
        
        /**
         * Only the Name and Type constructor computes fullname; the string-based ones leave it
         * null.
         */
        public PackageSign(String name, Sign owner) {
            super(name, owner);
            this.kind = 1;
            members_field = null;
        }

        public PackageSign(Name name, Types type, Sign owner) {
            super(0, name, type, owner);
            this.kind = 1;
            members_field = null;
            fullname = formFullName(name, owner);
        }

        public PackageSign(Sign owner, Tree tree) {
            super(tree.alias, owner);
            this.kind = 1;
            members_field = null;
            if (tree != null) {
                this.tree = tree;
                this.pos = tree.pos;
            }
        }
        
        public PackageSign(String name, Sign owner, Tree tree) {
            super(name, owner);
            this.members_field = null;
            this.tree = tree;
            this.kind = 1;
            this.pos = tree.pos;
        }

        public PackageSign(Name name, Sign owner) {
            this(name, null, owner);
        }

        public String toString() {
            return "package " + fullname;
        }

        public String toJava() {
            return fullname.toString();
        }

        public Name fullName() {
            return fullname;
        }

        public Range members() {
            if (completer != null) complete(null);
            return members_field;
        }

        /**
         * Unlike the base flags(), completion runs first so loaded flags are visible.
         */
        public long flags() {
            if (completer != null) complete(null);
            return flags_field;
        }

        /**
         * Reads bit 0x800000 straight from flags_field without triggering completion.
         */
        public boolean exists() {
            return (flags_field & 0x800000L) != 0;
        }
    }
}
