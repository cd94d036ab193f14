/*
 * Builds, once per Context, the lexer's keyword table. Operators, SQL words and Java words are
 * each interned as a Name and mapped to a token number. key() then turns a scanned Name into a
 * token, and token2string turns a token back into printable text. A static, sorted table of
 * multi-word SQL keywords is also kept so it can be searched by first word through
 * SearchKeywordMethod.binarySearch.
 */
package com.ts.core.api.script.parser;

import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.Log;
import com.ts.core.api.script.util.Name;

public class Keywords implements Tokens {
	private static final Context.Key keywordsKey = new Context.Key();
	private final Log log;
	private final Name.Table names;

	/*
	 * 这里存放多节点关键字 比如 inner join 只要有一个inner就可以判断出情况，因此该数组将两种类型的数组保持一致。
	 * 在分析多节关键字的的时候，会用到这个数组
	 * 
	 */
	public static String[][][] multiLexerKeyword = new String[][][] { { { "cross", "join" }, { "cross", "join", "on" } },
			{ { "group", "by" } }, { { "order", "by" } }, { { "delete", "from" } },
			{ { "left", "join" }, { "left", "outer", "join" } }, { { "inner", "join" } },
			{ { "right", "join" }, { "right", "outer", "join" } }, { { "full", "join" }, { "full", "outer", "join" } },
			{ { "with", "cube" }, { "with", "rollup" } } };

	/*
	 * 对multiLexerKeyword-排序。
	 */
	static {
		// Sorts the groups by their first word, and each group's spellings by word count, longest
		// first. For example, {left, join} and {left, outer, join} become {left, outer, join} then
		// {left, join}. The groups end up ordered cross, delete, full, group, inner, left, order,
		// right, with, and binarySearch depends on that order.
		SearchKeywordMethod.sort(multiLexerKeyword);
	}

	/*
	 * 获得Public instance
	 */
	public static Keywords instance(Context context) {
		// Returns the instance already registered in this context if there is one. Otherwise the
		// constructor registers the new instance, so later calls with the same context reuse it.
		Keywords instance = (Keywords) context.get(keywordsKey);
		if (instance == null) {
			instance = new Keywords(context);
		}
		return instance;
	}

	/** Construct a keyword scanner for lexer--词法 */
	private Keywords(Context context) {
		// The instance is put in the context first. The tokenName array and maxKey declared
		// further down are already set up at this point, because Java runs field initialisers
		// before the constructor body.
		context.put(keywordsKey, this);
		log = Log.instance(context);
		names = Name.Table.instance(context);
		// define square symbol，定义符号
		for (short i = 0; i < TokenCount; i++) {
			tokenName[i] = null;
		}
		// Each call overwrites the tokenName slot for its token, so a token entered twice keeps
		// its last spelling.
		enterKeyword("+", PLUS);
		enterKeyword("-", SUB);
		enterKeyword("!", BANG);
		enterKeyword("%", PERCENT);
		enterKeyword("^", CARET);
		enterKeyword("&", AMP);
		enterKeyword("*", STAR);
		enterKeyword("|", BAR);
		enterKeyword("~", TILDE);
		enterKeyword("/", SLASH);
		enterKeyword(">", GT);
		enterKeyword("<", LT);
		enterKeyword("?", QUES);
		enterKeyword(":", COLON);
		enterKeyword("=", EQ);
		enterKeyword("++", PLUSPLUS);
		enterKeyword("--", SUBSUB);
		enterKeyword("==", EQEQ);
		enterKeyword("<=", LTEQ);
		enterKeyword(">=", GTEQ);
		enterKeyword("!=", BANGEQ);
		enterKeyword("<<", LTLT);
		enterKeyword(">>", GTGT);
		enterKeyword(">>>", GTGTGT);
		enterKeyword("+=", PLUSEQ);
		enterKeyword("-=", SUBEQ);
		enterKeyword("*=", STAREQ);
		enterKeyword("/=", SLASHEQ);
		enterKeyword("&=", AMPEQ);
		enterKeyword("|=", BAREQ);
		enterKeyword("^=", CARETEQ);
		enterKeyword("%=", PERCENTEQ);
		enterKeyword("<<=", LTLTEQ);
		enterKeyword(">>=", GTGTEQ);
		enterKeyword(">>>=", GTGTGTEQ);
		enterKeyword("||", BARBAR);
		enterKeyword("&&", AMPAMP);
		// keywordmodifier 修改器
		enterKeyword("between", BETWEEN);
		enterKeyword("to", TO);
		enterKeyword("like", LIKE);
		enterKeyword("match", MATCH);
		enterKeyword("in", IN);
		enterKeyword("and", SQLAND);
		enterKeyword("or", SQLOR);
		enterKeyword("not", SQLNOT);
		enterKeyword("as", SQLAS);
		enterKeyword("select", SQLSELECT);
		enterKeyword("from", SQLFROM);
		enterKeyword("where", SQLWHERE);
		enterKeyword("on", SQLON);
		enterKeyword("group by", SQLGROUPBY);
		enterKeyword("order by", SQLORDERBY);
		enterKeyword("having", SQLHAVING);
		enterKeyword("asc", SQLASC);
		enterKeyword("desc", SQLDESC);
		enterKeyword("all", SQLALL);
		enterKeyword("distinct", SQLDISTINCT);
		enterKeyword("top", SQLTOP);
		enterKeyword("percent", SQLPERCENT);
		enterKeyword("bottom", SQLBOTTOM);
		enterKeyword("range", SQLRANGE);
		enterKeyword("inner join", SQLINNERJOIN);
		enterKeyword("left outer join", SQLLEFTOUTERJOIN);
		enterKeyword("left join", SQLLEFTJOIN);
		enterKeyword("right outer join", SQLRIGHTOUTERJOIN);
		enterKeyword("right join", SQLRIGHTJOIN);
		enterKeyword("full outer join", SQLFULLOUTERJOIN);
		enterKeyword("full join", SQLFULLJOIN);
		enterKeyword("cross join", SQLCROSSJOIN);
		enterKeyword("with cube", SQLWITHCUBE);
		enterKeyword("with rollup", SQLWITHROLLUP);
		enterKeyword("delete from", SQLDELETEFROM);
		enterKeyword("union", SQLUNION);
		// java keywords
		enterKeyword("abstract", ABSTRACT);
		enterKeyword("assert", ASSERT);
		enterKeyword("boolean", BOOLEAN);
		enterKeyword("break", BREAK);
		enterKeyword("byte", BYTE);
		enterKeyword("case", CASE);
		enterKeyword("catch", CATCH);
		enterKeyword("char", CHAR);
		enterKeyword("class", CLASS);
		enterKeyword("const", CONST);
		enterKeyword("continue", CONTINUE);
		enterKeyword("default", DEFAULT);
		enterKeyword("do", DO);
		enterKeyword("double", DOUBLE);
		enterKeyword("else", ELSE);
		enterKeyword("extends", EXTENDS);
		enterKeyword("final", FINAL);
		enterKeyword("finally", FINALLY);
		enterKeyword("float", FLOAT);
		enterKeyword("for", FOR);
		enterKeyword("goto", GOTO);
		enterKeyword("if", IF);
		enterKeyword("implements", IMPLEMENTS);
		enterKeyword("import", IMPORT);
		enterKeyword("instanceof", INSTANCEOF);
		enterKeyword("int", INT);
		enterKeyword("interface", INTERFACE);
		enterKeyword("long", LONG);
		enterKeyword("native", NATIVE);
		enterKeyword("new", NEW);
		enterKeyword("package", PACKAGE);
		enterKeyword("private", PRIVATE);
		enterKeyword("protected", PROTECTED);
		enterKeyword("public", PUBLIC);
		enterKeyword("return", RETURN);
		enterKeyword("short", SHORT);
		enterKeyword("static", STATIC);
		enterKeyword("strictfp", STRICTFP);
		enterKeyword("super", SUPER);
		enterKeyword("switch", SWITCH);
		enterKeyword("synchronized", SYNCHRONIZED);
		enterKeyword("this", THIS);
		enterKeyword("throw", THROW);
		enterKeyword("throws", THROWS);
		enterKeyword("transient", TRANSIENT);
		enterKeyword("try", TRY);
		enterKeyword("void", VOID);
		enterKeyword("volatile", VOLATILE);
		enterKeyword("while", WHILE);
		enterKeyword("true", TRUE);
		enterKeyword("false", FALSE);
		enterKeyword("null", NULL);
		// 上述关键字存放在TokenName中，存入maxkey,通过name可以找到Token
		key = new short[maxKey+1];
		// key is sized to the highest keyword Name index plus one and filled with IDENTIFIER, so
		// any index up to maxKey that is not a keyword maps to IDENTIFIER.
		for (short i = 0; i <=maxKey; i++)
			key[i] = IDENTIFIER;
		// Inverts tokenName into key by Name index; if two tokens shared a spelling, the higher
		// token number would win because the loop runs upward.
		for (short i = 0; i < TokenCount; i++) {
			if (tokenName[i] != null)
				key[tokenName[i].index] = i;
		}
	}

	/** Map from names to token numbers. */
	// 哈希映射关键字
	private final short[] key;
	/** The highest key index currently in use. */
	private int maxKey = 0;
	/** Map from token numbers to names. */
	// tokenname 是tokens里边存放关键字的数组TokenCount==>关键字词法数组数量
	private Name tokenName[] = new Name[TokenCount];

	/** Get the token for a name */
	public int key(Name name) {
		// Indexes above maxKey were never entered as keywords, so they return IDENTIFIER instead
		// of reading past the end of key. With maxKey 120, index 300 gives IDENTIFIER, while index
		// 50 gives key[50].
		return (name.index > maxKey) ? IDENTIFIER : key[name.index];
	}

	/** Get the printable name of a token */
	public String token2string(int token) {
		// Literal kinds, identifiers, end of input and errors get localized descriptions, and
		// punctuation gets a quoted symbol. Other tokens fall back to the spelling stored by
		// enterKeyword.
		switch (token) {
		case INTLITERAL:
			return Log.getLocalizedString("token.integer");
		case LONGLITERAL:
			return Log.getLocalizedString("token.long-integer");
		case FLOATLITERAL:
			return Log.getLocalizedString("token.float");
		case DOUBLELITERAL:
			return Log.getLocalizedString("token.double");
		case CHARLITERAL:
			return Log.getLocalizedString("token.character");
		case STRINGLITERAL:
			return Log.getLocalizedString("token.string");
		case IDENTIFIER:
			return Log.getLocalizedString("token.identifier");
		case EOF:
			return Log.getLocalizedString("token.end-of-input");
		case ERROR:
			return Log.getLocalizedString("token.bad-symbol");
		case DOT:
			return "'.'";
		case COMMA:
			return "','";
		case SEMI:
			return "';'";
		case LBRACKET:
			return "'['";
		case RBRACKET:
			return "']'";
		case LBRACE:
			return "'{'";
		case RBRACE:
			return "'}'";
		case LPAREN:
			return "'('";
		case RPAREN:
			return "')'";
		default:
			return tokenName[token].toJava();
		}
	}

	/*
	 * 向Keywords哈希map存入关键字
	 */
	private void enterKeyword(String s, int token) {
		// maxKey tracks the largest Name index entered, so the key array built in the constructor
		// covers every keyword.
		Name n = names.fromString(s);
		tokenName[token] = n;
		if (n.index > maxKey)
			maxKey = n.index;
	}

}
