/*
 * Reads the whole text in one forward pass, with bp as the read offset; scan calls nextToken until
 * it returns EOF. Each token first skips blanks and comments, then branches on its first character
 * into words, numbers, quoted strings, single punctuation or operators matched against the
 * Keywords table. Illegal characters and unclosed strings are logged, and their ERROR tokens are
 * left out of the list.
 */
package com.ts.core.api.script.parser;

import com.ts.core.api.script.util.Context;
import com.ts.core.api.script.util.LayoutCharacters;
import com.ts.core.api.script.util.Log;
import com.ts.core.api.script.util.Name;

import java.util.ArrayList;

/**
 * Splits script text into tokens. Words and operators are looked up in the Keywords table; the
 * SQL words other than the operators (and, or, not, between, to, like, match, in) are plain
 * identifiers in a Java-mode script.
 */
public class Scanner implements Tokens, LayoutCharacters {

	/** One token: its kind, its source offset, its name (words, operators) and literal text. */
	public static class Token {
		public int kind;
		public int pos;
		public Name name;
		public String val;

		Token(int kind, int pos, Name name, String val) {
			this.kind = kind;
			this.pos = pos;
			this.name = name;
			this.val = val;
		}
	}

	/**
	 * The characters from which operator tokens are built.
	 */
	private static final String OPCHARS = "+-!%^&*|~/><?:=";

	private final Keywords keywords;
	private final Name.Table names;
	private final Log log;
	private final String buf;
	private int bp = 0;

	public Scanner(Context context, String text) {
		this.keywords = Keywords.instance(context);
		this.names = Name.Table.instance(context);
		this.log = Log.instance(context);
		this.buf = text;
	}

	/** All tokens of the text, the last one EOF. */
	public java.util.List<Token> scan() {
		java.util.List<Token> tokens = new ArrayList<Token>();
		Token t;
		do {
			t = nextToken();
			// ERROR tokens have already been logged and are dropped, so the parser never sees
			// them.
			if (t.kind != ERROR)
				tokens.add(t);
		} while (t.kind != EOF);
		return tokens;
	}

	private char ch(int i) {
		// Reads past the end as EOI, so lookahead such as ch(bp + 1) needs no bounds check.
		return i < buf.length() ? buf.charAt(i) : (char) EOI;
	}

	private Token nextToken() {
		skipSpaceAndComments();
		int pos = bp;
		char c = ch(bp);
		if (bp >= buf.length() || c == EOI)
			return new Token(EOF, pos, null, null);
		if (Character.isJavaIdentifierStart(c)) {
			while (bp < buf.length() && Character.isJavaIdentifierPart(buf.charAt(bp)))
				bp++;
			Name name = names.fromString(buf.substring(pos, bp));
			int kind = keywords.key(name);
			if (kind >= SQLAS)
				kind = IDENTIFIER;
			return new Token(kind, pos, name, name.toString());
		}
		// ".5" starts a number, while a lone "." becomes a DOT token below.
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(ch(bp + 1))))
			return number(pos);
		if (c == '"' || c == '\'')
			return string(pos, c);
		bp++;
		switch (c) {
		case '(': return new Token(LPAREN, pos, null, "(");
		case ')': return new Token(RPAREN, pos, null, ")");
		case '{': return new Token(LBRACE, pos, null, "{");
		case '}': return new Token(RBRACE, pos, null, "}");
		case '[': return new Token(LBRACKET, pos, null, "[");
		case ']': return new Token(RBRACKET, pos, null, "]");
		case ';': return new Token(SEMI, pos, null, ";");
		case ',': return new Token(COMMA, pos, null, ",");
		case '.': return new Token(DOT, pos, null, ".");
		default:
			break;
		}
		if (OPCHARS.indexOf(c) >= 0) {
			// longest operator first: ">>>=" before ">>>" before ">>" before ">"
			int end = pos + 1;
			// Takes up to four operator characters, then shortens the run until the Keywords table
			// knows it. In "a+=-1" the run "+=-" is tried first and, if unknown, "+=" next, so the
			// longest known operator wins.
			while (end < buf.length() && end - pos < 4 && OPCHARS.indexOf(buf.charAt(end)) >= 0)
				end++;
			for (; end > pos; end--) {
				Name name = names.fromString(buf.substring(pos, end));
				int kind = keywords.key(name);
				if (kind != IDENTIFIER) {
					bp = end;
					return new Token(kind, pos, name, name.toString());
				}
			}
		}
		// Reached for characters outside OPCHARS and for operator runs the table does not know at
		// any length.
		log.error(pos, "illegal character: '" + c + "'");
		return new Token(ERROR, pos, null, String.valueOf(c));
	}

	private void skipSpaceAndComments() {
		while (bp < buf.length()) {
			char c = buf.charAt(bp);
			if (Character.isWhitespace(c) || c == FF) {
				bp++;
			} else if (c == '/' && ch(bp + 1) == '/') {
				while (bp < buf.length() && buf.charAt(bp) != LF && buf.charAt(bp) != CR)
					bp++;
			} else if (c == '/' && ch(bp + 1) == '*') {
				int end = buf.indexOf("*/", bp + 2);
				// An unclosed block comment is logged and the rest of the text skipped.
				if (end < 0) {
					log.error(bp, "unclosed comment");
					bp = buf.length();
				} else {
					bp = end + 2;
				}
			} else {
				return;
			}
		}
	}

	private Token number(int pos) {
		int radix = 10;
		// The "0x" is put back on the token text, so the parser sees "0x1F". Suffixes are never
		// part of the text: "2.5f" gives FLOATLITERAL "2.5".
		if (ch(bp) == '0' && (ch(bp + 1) == 'x' || ch(bp + 1) == 'X')) {
			radix = 16;
			bp += 2;
		}
		int start = bp;
		boolean fraction = false;
		while (Character.digit(ch(bp), radix) >= 0)
			bp++;
		if (radix == 10 && ch(bp) == '.' && Character.isDigit(ch(bp + 1))) {
			fraction = true;
			bp++;
			while (Character.isDigit(ch(bp)))
				bp++;
		} else if (radix == 10 && ch(bp) == '.' && !Character.isJavaIdentifierStart(ch(bp + 1))) {
			fraction = true;
			bp++;
		}
		if (radix == 10 && (ch(bp) == 'e' || ch(bp) == 'E')) {
			int save = bp;
			bp++;
			if (ch(bp) == '+' || ch(bp) == '-')
				bp++;
			if (Character.isDigit(ch(bp))) {
				fraction = true;
				while (Character.isDigit(ch(bp)))
					bp++;
			} else {
				// An 'e' without digits is not an exponent. bp goes back, so "2e" reads as 2
				// followed by the identifier e.
				bp = save;
			}
		}
		String digits = buf.substring(start, bp);
		char s = ch(bp);
		int kind = fraction ? DOUBLELITERAL : INTLITERAL;
		if (s == 'l' || s == 'L') {
			kind = LONGLITERAL;
			bp++;
		} else if (radix == 10 && (s == 'f' || s == 'F')) {
			kind = FLOATLITERAL;
			bp++;
		} else if (radix == 10 && (s == 'd' || s == 'D')) {
			kind = DOUBLELITERAL;
			bp++;
		}
		return new Token(kind, pos, null, (radix == 16 ? "0x" : "") + digits);
	}

	private Token string(int pos, char quote) {
		StringBuilder sb = new StringBuilder();
		bp++;
		// Both quote kinds produce STRINGLITERAL with escapes decoded; the text between the quotes
		// is the token value.
		while (bp < buf.length() && buf.charAt(bp) != quote) {
			char c = buf.charAt(bp++);
			if (c == '\\' && bp < buf.length()) {
				char e = buf.charAt(bp++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (bp + 4 <= buf.length()) {
						try {
							sb.append((char) Integer.parseInt(buf.substring(bp, bp + 4), 16));
							bp += 4;
						} catch (NumberFormatException ex) {
							log.error(bp, "illegal unicode escape");
						}
					}
					break;
				default:
					if (e >= '0' && e <= '7') {
						int v = e - '0';
						// Octal digits are taken while the value is below 32. "\101" runs 1, 8, 65
						// and gives 'A'. "\400" stops at 32, a space, and leaves the final '0' as
						// plain text.
						while (bp < buf.length() && buf.charAt(bp) >= '0' && buf.charAt(bp) <= '7' && v < 32)
							v = v * 8 + (buf.charAt(bp++) - '0');
						sb.append((char) v);
					} else {
						sb.append(e);
					}
				}
			} else {
				sb.append(c);
			}
		}
		// Hitting the end before the closing quote logs an error and returns ERROR, which scan
		// drops.
		if (bp >= buf.length()) {
			log.error(pos, "unclosed string literal");
			return new Token(ERROR, pos, null, sb.toString());
		}
		bp++;
		return new Token(STRINGLITERAL, pos, null, sb.toString());
	}
}
