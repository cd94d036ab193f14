/*
 * Turns one script text into a syntax tree by recursive descent over a token list that the
 * constructor scans in full. A cursor (index and token) only moves forward through next(), and
 * peek() looks ahead without moving it, so every choice between a declaration, a cast and an
 * expression is made on fixed lookahead with no backtracking. Expressions pass down a chain from
 * loosest to tightest binding: expression, conditional, orExpr, andExpr, notExpr, binary by level,
 * unary, postfix and primary. Each calls the next for its operands. The first mistake throws
 * SyntaxError, which unwinds to compilationUnit, and that method still builds a unit from what was
 * read before the error.
 */
package com.ts.core.api.script.parser;

import com.ts.core.api.script.tree.Tree;
import com.ts.core.api.script.tree.TreeMaker;
import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.List;
import com.ts.core.api.script.util.ListBuffer;
import com.ts.core.api.script.util.Log;
import com.ts.core.api.script.util.Name;

import java.lang.reflect.Modifier;

/**
 * Parses a Java-mode script into a Tree.TopLevel: the imports, the classes the script declares,
 * then an unnamed class holding all its other items in source order. The first syntax
 * error is logged with its position and ends the parse.
 */
public class Parser implements Tokens {

	/**
	 * Thrown only to unwind the parse, and it carries no message. The Throwable constructor is
	 * called with suppression and stack trace turned off, so it is cheap to create. The text of
	 * the error goes to the log in error().
	 */
	private static class SyntaxError extends RuntimeException {
		SyntaxError() {
			super(null, null, false, false);
		}
	}

	private final TreeMaker F;
	private final Log log;
	private final Name.Table names;
	private final Keywords keywords;
	/**
	 * Built once in the constructor. Scanner.scan always ends the list with EOF, which is what
	 * peek and next rely on.
	 */
	private final java.util.List<Scanner.Token> tokens;
	/**
	 * Offset of token within tokens. token is always tokens.get(index).
	 */
	private int index = 0;
	private Scanner.Token token;
	/** Errors in the log before this text was scanned; only the first error of a text is logged. */
	private final int errors;

	public Parser(Context context, String text) {
		this.F = TreeMaker.instance(context);
		this.log = Log.instance(context);
		this.names = Name.Table.instance(context);
		this.keywords = Keywords.instance(context);
		this.errors = log.nerrors;
		// Scanner errors are logged here, after the count above was taken. Once the text has an
		// illegal character or an unclosed string, no syntax error of this parse gets logged.
		this.tokens = new Scanner(context, text).scan();
		// scan returns at least the EOF token, so get(0) exists even for empty text.
		this.token = tokens.get(0);
	}

	// ---------------------------------------------------------------- token helpers

	private int tk() {
		return token.kind;
	}

	private int peek(int n) {
		// An index past the end is clamped to the final EOF. peek never throws, and it reads EOF
		// however far it looks.
		return tokens.get(Math.min(index + n, tokens.size() - 1)).kind;
	}

	private void next() {
		// Stops on the last token, so after the end token stays EOF and every loop that tests for
		// EOF ends.
		if (index < tokens.size() - 1)
			token = tokens.get(++index);
	}

	private SyntaxError error(int pos, String msg) {
		// Logs only while no error has been logged since construction, so one text reports at most
		// one error. The SyntaxError is returned for the caller to throw, which keeps control flow
		// visible at the call site.
		if (log.nerrors == errors)
			log.error(pos, msg);
		return new SyntaxError();
	}

	private void accept(int kind) {
		// The found part is the offending token's text in quotes, or the EOF text at the end of
		// input. For example, "';' expected, found 'x'".
		if (tk() != kind)
			throw error(token.pos, keywords.token2string(kind) + " expected, found "
					+ (tk() == EOF ? keywords.token2string(EOF) : "'" + token.val + "'"));
		next();
	}

	private Name ident() {
		// Fails with the same style of message as accept. On success it returns the interned name
		// and moves past it.
		if (tk() != IDENTIFIER)
			throw error(token.pos, "<identifier> expected, found "
					+ (tk() == EOF ? keywords.token2string(EOF) : "'" + token.val + "'"));
		Name n = token.name;
		next();
		return n;
	}

	/** A statement ends with ';'; the last one of a script or block may leave it out. */
	private void endStatement() {
		// "a = 1" as the last statement of a script or block is accepted without ';'. "a = 1 b =
		// 2" fails in accept with "';' expected".
		if (tk() == SEMI)
			next();
		else if (tk() != EOF && tk() != RBRACE)
			accept(SEMI);
	}

	// ---------------------------------------------------------------- units and items

	public Tree.TopLevel compilationUnit() {
		// Offset of the first token. It is used for both the unnamed class and the unit.
		int pos = token.pos;
		ListBuffer defs = new ListBuffer();
		ListBuffer items = new ListBuffer();
		try {
			// Imports are only read at the very start. An import after any other item reaches
			// statement() and fails there as an illegal start of expression.
			while (tk() == IMPORT) {
				int p = token.pos;
				next();
				Tree q = qualident();
				// qualident stops before a dot that is not followed by an identifier. So "import
				// a.b.*;" leaves the cursor on that dot and is rejected here.
				if (tk() == DOT)
					throw error(token.pos, "only single-type imports are supported");
				endStatement();
				defs.append(F.at(p).Import(q));
			}
			while (tk() != EOF) {
				// item() never consumes a stray '}', so it is reported here with a clearer message
				// than primary() would give.
				if (tk() == RBRACE)
					throw error(token.pos, "class, method or statement expected, found '}'");
				item(items);
			}
		} catch (SyntaxError e) {
			// the error is in the log; the unit keeps what was parsed before it
		}
		// Class declarations stay units of their own: the unnamed class enters this and value
		// where a class declared inside it would enter its own over them.
		ListBuffer rest = new ListBuffer();
		// Class declarations keep their source order among themselves, after the imports. Example:
		// "int x = 1; class A {} x++;" gives defs [A, unnamed class holding int x = 1 and x++].
		for (List l = items.toList(); l.nonEmpty(); l = l.tail)
			(l.head instanceof Tree.ClassDef ? defs : rest).append(l.head);
		// A script holding only imports and classes gets no unnamed class.
		if (rest.nonEmpty())
			defs.append(F.at(pos).ClassDef(0, null, rest.toList()));
		return F.at(pos).TopLevel(defs.toList());
	}

	/**
	 * Collects modifier keywords as java.lang.reflect.Modifier bits: "public static final" gives
	 * 0x1 | 0x8 | 0x10 = 0x19. The loop stops at the first other token and leaves it unread.
	 * Repeated modifiers just set the same bit again.
	 */
	private long modifiers() {
		long flags = 0;
		while (true) {
			int m;
			switch (tk()) {
			case PUBLIC: m = Modifier.PUBLIC; break;
			case PRIVATE: m = Modifier.PRIVATE; break;
			case PROTECTED: m = Modifier.PROTECTED; break;
			case STATIC: m = Modifier.STATIC; break;
			case FINAL: m = Modifier.FINAL; break;
			case ABSTRACT: m = Modifier.ABSTRACT; break;
			case NATIVE: m = Modifier.NATIVE; break;
			case TRANSIENT: m = Modifier.TRANSIENT; break;
			case VOLATILE: m = Modifier.VOLATILE; break;
			case STRICTFP: m = Modifier.STRICT; break;
			case SYNCHRONIZED:
				// "synchronized (" starts a synchronized statement, not a modifier. It is left for
				// statement() with the flags read so far.
				if (peek(1) == LPAREN)
					return flags;
				m = Modifier.SYNCHRONIZED;
				break;
			default:
				return flags;
			}
			flags |= m;
			next();
		}
	}

	/** A class, method, field/variable declaration or statement, appended to out. */
	private void item(ListBuffer out) {
		// The offset is taken before the modifiers, so a declaration is positioned at its first
		// modifier.
		int pos = token.pos;
		long flags = modifiers();
		if (tk() == CLASS) {
			out.append(classDecl(flags, pos));
		} else if (tk() == VOID) {
			next();
			// Tag 9 prints as "void" in TypeIdent.toString.
			Tree restype = F.at(pos).TypeIdent(9);
			Name name = ident();
			out.append(methodRest(flags, restype, name, pos));
		} else if (flags != 0 || isDeclStart()) {
			Tree type = type();
			Name name = ident();
			if (tk() == LPAREN) {
				out.append(methodRest(flags, type, name, pos));
			} else {
				// Each declared name is appended on its own, so "int a, b = 2;" adds two VarDefs
				// to out.
				varDecls(flags, type, name, pos, out);
				endStatement();
			}
		} else {
			out.append(statement());
		}
	}

	private boolean isPrimitive(int kind) {
		return kind == BOOLEAN || kind == BYTE || kind == CHAR || kind == SHORT || kind == INT
				|| kind == LONG || kind == FLOAT || kind == DOUBLE;
	}

	/** Type Ident: a primitive type, or QName {"[" "]"} followed by an identifier. */
	private boolean isDeclStart() {
		if (isPrimitive(tk()))
			return true;
		if (tk() != IDENTIFIER)
			return false;
		// Skips a dotted name and any empty bracket pairs, then requires an identifier. "a.b[] c"
		// counts as a declaration, while "a.b(c)", "a[i] = 1" and "x = 1" do not.
		int i = 1;
		while (peek(i) == DOT && peek(i + 1) == IDENTIFIER)
			i += 2;
		while (peek(i) == LBRACKET && peek(i + 1) == RBRACKET)
			i += 2;
		return peek(i) == IDENTIFIER;
	}

	private Tree.ClassDef classDecl(long flags, int pos) {
		accept(CLASS);
		Name name = ident();
		// The extends and implements clauses are parsed for syntax. The ClassDef built below holds
		// only flags, name and members.
		if (tk() == EXTENDS) {
			next();
			type();
		}
		if (tk() == IMPLEMENTS) {
			do {
				next();
				type();
			} while (tk() == COMMA);
		}
		accept(LBRACE);
		ListBuffer defs = new ListBuffer();
		// Members go through item(), so a class body also accepts plain statements. The EOF test
		// ends the loop so that accept reports the missing '}'.
		while (tk() != RBRACE && tk() != EOF)
			item(defs);
		accept(RBRACE);
		return F.at(pos).ClassDef(flags, name, defs.toList());
	}

	private Tree.MethodDef methodRest(long flags, Tree restype, Name name, int pos) {
		accept(LPAREN);
		ListBuffer params = new ListBuffer();
		if (tk() != RPAREN) {
			params.append(formalParameter());
			while (tk() == COMMA) {
				next();
				params.append(formalParameter());
			}
		}
		accept(RPAREN);
		// The thrown types are parsed for syntax. MethodDef has no field for them.
		if (tk() == THROWS) {
			do {
				next();
				qualident();
			} while (tk() == COMMA);
		}
		Tree.Block body;
		// A ';' in place of a body gives an empty Block positioned at that ';'. As a result,
		// methods built here always have a body.
		if (tk() == SEMI) {
			body = F.at(token.pos).Block(0, new List());
			next();
		} else {
			body = block();
		}
		return F.at(pos).MethodDef(flags, name, restype, params.toList(), body);
	}

	private Tree.VarDef formalParameter() {
		int pos = token.pos;
		// Used for method and catch parameters. Modifiers such as final may come before the type,
		// and a parameter never has an initializer.
		long flags = modifiers();
		Tree type = type();
		return F.at(pos).VarDef(flags, ident(), type, null);
	}

	private void varDecls(long flags, Tree type, Name name, int pos, ListBuffer out) {
		while (true) {
			Tree init = null;
			if (tk() == EQ) {
				next();
				// A '{' starts an array initializer with no element type, as in "int[] a = {1,
				// 2}".
				init = tk() == LBRACE ? arrayInit(null) : expression();
			}
			// All VarDefs of one declaration share the same type tree object.
			out.append(F.at(pos).VarDef(flags, name, type, init));
			if (tk() != COMMA)
				return;
			next();
			// Each later name is positioned at its own offset; the first keeps the start of the
			// declaration. A name after the comma cannot carry its own brackets.
			pos = token.pos;
			name = ident();
		}
	}

	private Tree type() {
		int pos = token.pos;
		Tree t;
		if (isPrimitive(tk())) {
			t = F.at(pos).TypeIdent(typetag(tk()));
			next();
		} else {
			t = qualident();
		}
		// Only empty bracket pairs belong to the type, and a '[' with content stays unread.
		// "int[][]" gives TypeArray(TypeArray(TypeIdent(4))), which prints back as "int[][]".
		while (tk() == LBRACKET && peek(1) == RBRACKET) {
			next();
			next();
			t = F.at(pos).TypeArray(t);
		}
		return t;
	}

	private int typetag(int kind) {
		switch (kind) {
		case BYTE: return 1;
		case CHAR: return 2;
		case SHORT: return 3;
		case INT: return 4;
		case LONG: return 5;
		case FLOAT: return 6;
		case DOUBLE: return 7;
		// boolean falls to the default, 8, which TypeIdent prints as "boolean". primary() uses the
		// same tag for true and false.
		default: return 8;
		}
	}

	private Tree qualident() {
		int pos = token.pos;
		Tree t = F.at(pos).Ident(ident());
		// A dot followed by anything else stays unread, which lets compilationUnit detect "a.*".
		// Every Select in the chain carries the offset of the first name.
		while (tk() == DOT && peek(1) == IDENTIFIER) {
			next();
			t = F.at(pos).Select(t, ident());
		}
		return t;
	}

	// ---------------------------------------------------------------- statements

	private Tree.Block block() {
		int pos = token.pos;
		accept(LBRACE);
		ListBuffer stats = new ListBuffer();
		// Uses item() rather than statement(), so a block may hold local classes, methods and
		// declarations.
		while (tk() != RBRACE && tk() != EOF)
			item(stats);
		accept(RBRACE);
		return F.at(pos).Block(0, stats.toList());
	}

	/** One statement; a declaration of several variables becomes a block. */
	private Tree statement() {
		int pos = token.pos;
		switch (tk()) {
		case LBRACE:
			return block();
		case SEMI:
			next();
			return F.at(pos).Skip();
		case IF: {
			next();
			Tree cond = parExpression();
			// The inner statement() sees ELSE first, so a dangling else binds to the nearest if.
			Tree thenpart = statement();
			Tree elsepart = null;
			if (tk() == ELSE) {
				next();
				elsepart = statement();
			}
			return F.at(pos).If(cond, thenpart, elsepart);
		}
		case WHILE: {
			next();
			Tree cond = parExpression();
			return F.at(pos).WhileLoop(cond, statement());
		}
		case DO: {
			next();
			Tree body = statement();
			accept(WHILE);
			Tree cond = parExpression();
			endStatement();
			return F.at(pos).DoLoop(body, cond);
		}
		case FOR: {
			next();
			accept(LPAREN);
			ListBuffer init = new ListBuffer();
			if (tk() != SEMI) {
				// The init part is either a declaration such as "int i = 0, j = 1" or
				// comma-separated expression statements. An empty condition is stored as null.
				if (isDeclStart()) {
					int p = token.pos;
					Tree type = type();
					varDecls(0, type, ident(), p, init);
				} else {
					expressionStatements(init);
				}
			}
			accept(SEMI);
			Tree cond = tk() == SEMI ? null : expression();
			accept(SEMI);
			ListBuffer step = new ListBuffer();
			if (tk() != RPAREN)
				expressionStatements(step);
			accept(RPAREN);
			return F.at(pos).ForLoop(init.toList(), cond, step.toList(), statement());
		}
		case SWITCH: {
			next();
			Tree selector = parExpression();
			accept(LBRACE);
			ListBuffer cases = new ListBuffer();
			while (tk() == CASE || tk() == DEFAULT) {
				int p = token.pos;
				Tree pat = null;
				if (tk() == CASE) {
					next();
					// Case labels are full expressions, not just constants.
					pat = expression();
				} else {
					next();
				}
				accept(COLON);
				ListBuffer stats = new ListBuffer();
				// A case's statements run until the next case, default or '}' and may be empty. So
				// "case 1: case 2: x++;" yields a first Case with no statements.
				while (tk() != CASE && tk() != DEFAULT && tk() != RBRACE && tk() != EOF)
					item(stats);
				cases.append(F.at(p).Case(pat, stats.toList()));
			}
			accept(RBRACE);
			return F.at(pos).Switch(selector, cases.toList());
		}
		case BREAK:
		case CONTINUE: {
			int kind = tk();
			next();
			// A label is read only when an identifier comes right after the keyword.
			Name label = tk() == IDENTIFIER ? ident() : null;
			endStatement();
			return kind == BREAK ? F.at(pos).Break(label) : F.at(pos).Continue(label);
		}
		case RETURN: {
			next();
			// The value is optional when ';', '}' or the end follows.
			Tree expr = (tk() == SEMI || tk() == EOF || tk() == RBRACE) ? null : expression();
			endStatement();
			return F.at(pos).Return(expr);
		}
		case THROW: {
			next();
			Tree expr = expression();
			endStatement();
			return F.at(pos).Throw(expr);
		}
		case TRY: {
			next();
			Tree body = block();
			ListBuffer catchers = new ListBuffer();
			while (tk() == CATCH) {
				int p = token.pos;
				next();
				accept(LPAREN);
				Tree.VarDef param = formalParameter();
				accept(RPAREN);
				catchers.append(F.at(p).Catch(param, block()));
			}
			Tree finalizer = null;
			if (tk() == FINALLY) {
				next();
				finalizer = block();
			}
			if (catchers.isEmpty() && finalizer == null)
				throw error(pos, "'catch' or 'finally' expected");
			return F.at(pos).Try(body, catchers.toList(), finalizer);
		}
		case SYNCHRONIZED: {
			next();
			Tree lock = parExpression();
			return F.at(pos).Synchronized(lock, block());
		}
		case ASSERT: {
			next();
			Tree cond = expression();
			Tree detail = null;
			if (tk() == COLON) {
				next();
				detail = expression();
			}
			endStatement();
			return F.at(pos).Assert(cond, detail);
		}
		default:
			// Two tokens of lookahead are needed because a lone identifier also starts an
			// expression.
			if (tk() == IDENTIFIER && peek(1) == COLON) {
				Name label = ident();
				next();
				return F.at(pos).Labelled(label, statement());
			}
			// Local declarations reuse item(). "int a, b;" yields two VarDefs, which are wrapped
			// in a Block; a single item is returned as is.
			if (isDeclStart() || tk() == CLASS || tk() == FINAL) {
				ListBuffer decls = new ListBuffer();
				item(decls);
				List l = decls.toList();
				return l.length() == 1 ? (Tree) l.head : F.at(pos).Block(0, l);
			}
			// Anything else is an expression statement, which ends with ';' or sits before '}' or
			// the end.
			Tree expr = expression();
			endStatement();
			return F.at(pos).Exec(expr);
		}
	}

	private void expressionStatements(ListBuffer out) {
		// Each expression becomes its own Exec node, so "i++, j--" adds two.
		out.append(F.at(token.pos).Exec(expression()));
		while (tk() == COMMA) {
			next();
			out.append(F.at(token.pos).Exec(expression()));
		}
	}

	private Tree parExpression() {
		accept(LPAREN);
		Tree t = expression();
		accept(RPAREN);
		return t;
	}

	// ---------------------------------------------------------------- expressions

	public Tree expression() {
		Tree t = conditional();
		// Offset of the assignment operator, not of the left side.
		int pos = token.pos;
		// Right recursion makes assignment right-associative: "a = b = 1" gives Assign(a,
		// Assign(b, 1)). The left side may be any conditional expression.
		if (tk() == EQ) {
			next();
			return F.at(pos).Assign(t, expression());
		}
		int op = assignOp(tk());
		if (op > 0) {
			next();
			// The stored tag is the binary operator's tag plus 40. "+=" maps to 81 and is stored
			// as 121, and Assignop.toString subtracts 40 again to print it.
			return F.at(pos).Assignop(op + 40, t, expression());
		}
		return t;
	}

	/**
	 * Returns 0 for any token that is not a compound assignment. No operator maps to 0, so the
	 * test op > 0 in expression() separates the two cases.
	 */
	private int assignOp(int kind) {
		switch (kind) {
		case PLUSEQ: return 81;
		case SUBEQ: return 82;
		case STAREQ: return 83;
		case SLASHEQ: return 84;
		case PERCENTEQ: return 85;
		case AMPEQ: return 70;
		case BAREQ: return 68;
		case CARETEQ: return 69;
		case LTLTEQ: return 77;
		case GTGTEQ: return 78;
		case GTGTGTEQ: return 79;
		default: return 0;
		}
	}

	private Tree conditional() {
		Tree t = orExpr();
		if (tk() == QUES) {
			int pos = token.pos;
			next();
			// The middle part is a full expression and the last part a conditional, so "a ? b : c
			// ? d : e" nests to the right.
			Tree truepart = expression();
			accept(COLON);
			return F.at(pos).Conditional(t, truepart, conditional());
		}
		return t;
	}

	private Tree orExpr() {
		Tree t = andExpr();
		while (tk() == BARBAR || tk() == SQLOR) {
			// "||" and the word "or" share a precedence but keep separate tags, 66 and 90. This
			// lets the tree print back the form that was written.
			int pos = token.pos, tag = tk() == BARBAR ? 66 : 90;
			next();
			t = F.at(pos).Binary(tag, t, andExpr());
		}
		return t;
	}

	private Tree andExpr() {
		Tree t = notExpr();
		while (tk() == AMPAMP || tk() == SQLAND) {
			// The same applies to "&&" and "and", with tags 67 and 89.
			int pos = token.pos, tag = tk() == AMPAMP ? 67 : 89;
			next();
			t = F.at(pos).Binary(tag, t, notExpr());
		}
		return t;
	}

	private Tree notExpr() {
		// "not" sits above all binary levels, so "not a == b" negates the whole comparison. It
		// sits below and/or, so "not a and b" means (not a) and b.
		if (tk() == SQLNOT) {
			int pos = token.pos;
			next();
			return F.at(pos).Unary(57, notExpr());
		}
		return binary(0);
	}

	/** Binary levels from loose to tight: | ^ & equality relational shift additive mult. */
	private static final int[][] LEVELS = { { BAR, 68 }, { CARET, 69 }, { AMP, 70 },
			{ EQEQ, 71, BANGEQ, 72 },
			{ LT, 73, GT, 74, LTEQ, 75, GTEQ, 76, LIKE, 86, MATCH, 87, IN, 88 },
			{ LTLT, 77, GTGT, 78, GTGTGT, 79 }, { PLUS, 81, SUB, 82 },
			{ STAR, 83, SLASH, 84, PERCENT, 85 } };

	/**
	 * Each LEVELS row pairs a token kind with its tag. For every operand binary(level) parses the
	 * next tighter level, and its loop makes operators of one level associate to the left: "a - b
	 * - c" gives Binary(82, Binary(82, a, b), c). Level 4 is the relational row, and it also takes
	 * instanceof and between.
	 */
	private Tree binary(int level) {
		if (level == LEVELS.length)
			return unary();
		Tree t = binary(level + 1);
		while (true) {
			int pos = token.pos;
			if (level == 4 && tk() == INSTANCEOF) {
				next();
				// The right side of instanceof is a type, not an expression.
				t = F.at(pos).TypeTest(t, type());
				continue;
			}
			if (level == 4 && tk() == BETWEEN) {
				next();
				// Both bounds are parsed one level tighter, so a bound cannot hold a comparison.
				// The "and" between them is consumed here before andExpr can see it: "x between 1
				// and 5 and y" is (x between 1 and 5) and y.
				Tree start = binary(level + 1);
				if (tk() != TO && tk() != SQLAND)
					throw error(token.pos, "'and' or 'to' expected");
				next();
				t = F.at(pos).BetweenConditional(t, start, binary(level + 1));
				continue;
			}
			int tag = 0;
			int[] ops = LEVELS[level];
			for (int i = 0; i < ops.length; i += 2)
				if (ops[i] == tk())
					tag = ops[i + 1];
			if (tag == 0)
				return t;
			next();
			t = F.at(pos).Binary(tag, t, binary(level + 1));
		}
	}

	private boolean isNumber(int kind) {
		return kind == INTLITERAL || kind == LONGLITERAL || kind == FLOATLITERAL
				|| kind == DOUBLELITERAL;
	}

	private Tree unary() {
		int pos = token.pos;
		int tag;
		switch (tk()) {
		case PLUS: tag = 56; break;
		case SUB:
			// A minus right before a number literal is folded into it. "-5" becomes Literal(-5),
			// not Unary(58, 5), which also lets "-2147483648" stay an int. An infix minus as in "a
			// -5" is taken by binary() first and never gets here.
			if (isNumber(peek(1))) {
				next();
				return postfix(literal("-"), pos);
			}
			tag = 58;
			break;
		case BANG: tag = 59; break;
		case TILDE: tag = 60; break;
		case PLUSPLUS: tag = 61; break;
		case SUBSUB: tag = 62; break;
		case LPAREN:
			if (isCast()) {
				next();
				Tree clazz = type();
				accept(RPAREN);
				return F.at(pos).TypeCast(clazz, unary());
			}
			return postfix(primary(), pos);
		default:
			return postfix(primary(), pos);
		}
		next();
		// The operand is itself a unary, so prefixes nest, as in "- -x" or "!~x".
		return F.at(pos).Unary(tag, unary());
	}

	/** "(" Type ")" followed by something a cast can apply to. */
	private boolean isCast() {
		// Decides on lookahead alone. "(int) x" and "(String[]) x" are always casts. "(a) b" is a
		// cast only when the token after ')' can start an operand other than a sign, so "(a) - b"
		// stays a subtraction on a parenthesized a.
		int i = 1;
		boolean prim = isPrimitive(peek(i));
		if (prim) {
			i++;
		} else if (peek(i) == IDENTIFIER) {
			i++;
			while (peek(i) == DOT && peek(i + 1) == IDENTIFIER)
				i += 2;
		} else {
			return false;
		}
		boolean array = false;
		while (peek(i) == LBRACKET && peek(i + 1) == RBRACKET) {
			i += 2;
			array = true;
		}
		if (peek(i) != RPAREN)
			return false;
		if (prim || array)
			return true;
		switch (peek(i + 1)) {
		case IDENTIFIER: case LPAREN: case THIS: case NULL: case NEW: case TRUE: case FALSE:
		case BANG: case TILDE: case INTLITERAL: case LONGLITERAL: case FLOATLITERAL:
		case DOUBLELITERAL: case STRINGLITERAL: case CHARLITERAL:
			return true;
		default:
			return false;
		}
	}

	private Tree postfix(Tree t, int pos) {
		while (true) {
			if (tk() == DOT) {
				next();
				int p = token.pos;
				Name name = ident();
				t = F.at(p).Select(t, name);
				// A call can only follow a selected member here, as in "a.b(1)". A call on a bare
				// name is built in primary().
				if (tk() == LPAREN)
					t = F.at(p).Apply(t, arguments());
			} else if (tk() == LBRACKET) {
				int p = token.pos;
				next();
				Tree index = expression();
				// "m[1, 2]" puts its indexes in a Parens node over the list, which
				// Indexed.toString prints back as "m[1,2]".
				if (tk() == COMMA) {
					ListBuffer l = new ListBuffer().append(index);
					while (tk() == COMMA) {
						next();
						l.append(expression());
					}
					index = F.at(index.pos).Parens(l.toList());
				}
				accept(RBRACKET);
				t = F.at(p).Indexed(t, index);
			} else {
				break;
			}
		}
		// At most one postfix ++ or -- is read, after all selectors. It is positioned at the start
		// of the whole operand.
		if (tk() == PLUSPLUS || tk() == SUBSUB) {
			int tag = tk() == PLUSPLUS ? 63 : 64;
			next();
			t = F.at(pos).Unary(tag, t);
		}
		return t;
	}

	private List arguments() {
		accept(LPAREN);
		ListBuffer args = new ListBuffer();
		if (tk() != RPAREN) {
			args.append(expression());
			while (tk() == COMMA) {
				next();
				args.append(expression());
			}
		}
		accept(RPAREN);
		return args.toList();
	}

	private Tree primary() {
		int pos = token.pos;
		switch (tk()) {
		case INTLITERAL: case LONGLITERAL: case FLOATLITERAL: case DOUBLELITERAL:
		case STRINGLITERAL: case CHARLITERAL:
			return literal("");
		case TRUE:
		case FALSE: {
			// Tag 8 is the boolean tag, and the value is a Boolean.
			Tree t = F.at(pos).Literal(8, tk() == TRUE);
			next();
			return t;
		}
		case THIS:
		case NULL: {
			// this and null become plain identifiers with those names.
			Tree t = F.at(pos).Ident(names.fromString(tk() == THIS ? "this" : "null"));
			next();
			return t;
		}
		case IDENTIFIER: {
			Tree t = F.at(pos).Ident(ident());
			if (tk() == LPAREN)
				t = F.at(pos).Apply(t, arguments());
			return t;
		}
		case LPAREN: {
			next();
			Tree t = expression();
			// "(a, b)" becomes a Parens over a list. A single expression keeps its own Parens
			// node, so the written parentheses survive into toString.
			if (tk() == COMMA) {
				ListBuffer l = new ListBuffer().append(t);
				while (tk() == COMMA) {
					next();
					l.append(expression());
				}
				accept(RPAREN);
				return F.at(pos).Parens(l.toList());
			}
			accept(RPAREN);
			return F.at(pos).Parens(t);
		}
		case NEW:
			return creator();
		default:
			throw error(pos, "illegal start of expression: "
					+ (tk() == EOF ? keywords.token2string(EOF) : "'" + token.val + "'"));
		}
	}

	private Tree creator() {
		int pos = token.pos;
		accept(NEW);
		Tree clazz;
		// A primitive element type allows only arrays, so "new int(1)" ends in the error below.
		if (isPrimitive(tk())) {
			clazz = F.at(token.pos).TypeIdent(typetag(tk()));
			next();
		} else {
			clazz = qualident();
			if (tk() == LPAREN)
				return F.at(pos).NewClass(clazz, arguments());
		}
		if (tk() != LBRACKET)
			throw error(token.pos, "'(' or '[' expected");
		// "new T[] {...}": all empty pairs are read and arrayInit gets the element type. The
		// number of pairs is not stored in the node.
		if (peek(1) == RBRACKET) {
			while (tk() == LBRACKET) {
				next();
				accept(RBRACKET);
			}
			return arrayInit(clazz);
		}
		ListBuffer dims = new ListBuffer();
		// Sized dimensions come first, and trailing empty pairs are consumed. "new int[3][]" gives
		// dims [3] and no elements.
		while (tk() == LBRACKET && peek(1) != RBRACKET) {
			next();
			dims.append(expression());
			accept(RBRACKET);
		}
		while (tk() == LBRACKET) {
			next();
			accept(RBRACKET);
		}
		return F.at(pos).NewArray(clazz, dims.toList(), null);
	}

	private Tree arrayInit(Tree elemtype) {
		int pos = token.pos;
		accept(LBRACE);
		ListBuffer elems = new ListBuffer();
		// A trailing comma is allowed, so "{1, 2,}" has two elements and "{}" has none. Nested
		// braces recurse with no element type.
		while (tk() != RBRACE) {
			elems.append(tk() == LBRACE ? arrayInit(null) : expression());
			if (tk() != COMMA)
				break;
			next();
		}
		accept(RBRACE);
		return F.at(pos).NewArray(elemtype, new List(), elems.toList());
	}

	/** The current literal token, with sign prefixed to numbers ("-" folds a negation). */
	private Tree literal(String sign) {
		int pos = token.pos;
		String s = token.val;
		Tree t;
		try {
			switch (tk()) {
			case INTLITERAL:
			case LONGLITERAL: {
				// The radix comes from the prefix. "0x1F" parses "1F" in base 16, "017" is octal
				// and gives 15, and a lone "0" stays decimal.
				int radix = 10;
				if (s.startsWith("0x")) {
					radix = 16;
					s = s.substring(2);
				} else if (s.length() > 1 && s.charAt(0) == '0') {
					radix = 8;
				}
				long v = Long.parseLong(sign + s, radix);
				// A hex or octal int literal that fits in 32 bits is read as a signed int.
				// "0xFFFFFFFF" parses to 4294967295 and becomes -1.
				if (tk() == INTLITERAL && radix != 10 && Math.abs(v) >> 32 == 0)
					v = (int) v;
				// A decimal int literal outside int range becomes a long (tag 5), e.g.
				// "2147483648", and so does every long literal. With the folded sign,
				// "-2147483648" fits and stays an int (tag 4).
				if (tk() == INTLITERAL && v == (int) v)
					t = F.at(pos).Literal(4, (int) v);
				else
					t = F.at(pos).Literal(5, v);
				break;
			}
			case FLOATLITERAL:
				t = F.at(pos).Literal(6, Float.valueOf(sign + s));
				break;
			case DOUBLELITERAL:
				t = F.at(pos).Literal(7, Double.valueOf(sign + s));
				break;
			default:
				// Strings get tag 10 and keep their decoded text, including those written with
				// single quotes.
				t = F.at(pos).Literal(10, s);
			}
		} catch (NumberFormatException e) {
			// Out-of-range or malformed digits, e.g. "99999999999999999999", make the parse
			// methods throw. That exception becomes a logged syntax error at the literal.
			throw error(pos, "malformed number: " + sign + s);
		}
		next();
		return t;
	}
}
