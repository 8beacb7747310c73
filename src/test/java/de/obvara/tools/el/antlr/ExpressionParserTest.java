/*
 * Tests the expression parser by feeding it tokens from a small regex lexer defined here. LEX
 * splits text into matches, TYPES maps operator and keyword text to the parser's token types, and
 * an anonymous TokenSource hands the tokens out, then EOF. The parsed Expression's toString shows
 * grouping as nested parentheses. The tests check precedence, associativity, function calls and
 * literal conversion, and that malformed input raises RecognitionException.
 */
package de.obvara.tools.el.antlr;

import static de.obvara.tools.el.antlr.ExpressionParser.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.obvara.org.antlr.runtime.extended.ParserException;
import de.obvara.tools.el.model.Expression;
import de.obvara.tools.el.model.Function;
import de.obvara.tools.el.model.Literal;
import de.obvara.tools.string.ConverterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenSource;
import org.junit.jupiter.api.Test;

class ExpressionParserTest {

	/**
	 * Groups in order: 1 is a double-quoted string with backslash escapes, 2 is a float (digits, a
	 * dot and an optional exponent, or digits with an exponent), 3 is an integer, 4 is an
	 * operator, punctuation or word. The float group comes before the integer group, so "2.5e1" is
	 * not split after "2".
	 */
	private static final Pattern LEX = Pattern.compile(
			"\\s*(?:(\"(?:\\\\.|[^\"\\\\])*\")|(\\d+\\.\\d*(?:[eE]\\d+)?|\\d+[eE]\\d+)|(\\d+)|(==|!=|>=|<=|[-+*/<>(),.]|\\w+))");

	/**
	 * Maps operator, punctuation and keyword text to token types; parse treats any other word as
	 * IDENTIFIER.
	 */
	private static final Map<String, Integer> TYPES = new HashMap<>();

	static {
		List<String> names = Arrays.asList("==", "!=", ">=", "<=", ">", "<", "+", "-", "*", "/", "(", ")", ",", ".", "or",
				"and", "not", "true", "false", "null");
		// Positions pair one by one with the names list above: T__32 to T__35 stand for the
		// parentheses, comma and dot, and both "true" and "false" map to BOOLEAN.
		int[] types = { OPERATOR_EQ, OPERATOR_NE, OPERATOR_GE, OPERATOR_LE, OPERATOR_GT, OPERATOR_LT, OPERATOR_PLUS,
				OPERATOR_MINUS, OPERATOR_MULT, OPERATOR_DIV, T__32, T__33, T__34, T__35, OPERATOR_OR, OPERATOR_AND,
				OPERATOR_NOT, BOOLEAN, BOOLEAN, NULL };
		for (int i = 0; i < types.length; i++) {
			TYPES.put(names.get(i), types[i]);
		}
	}

	/** A small lexer for the parser's token types. */
	static Expression parse(String text) throws RecognitionException {
		List<Token> tokens = new ArrayList<>();
		Matcher m = LEX.matcher(text);
		// Stops when the region is empty or no token matches at its start; any text left over at
		// that point is not passed to the parser.
		while (m.regionEnd() > m.regionStart() && m.lookingAt()) {
			int g = 1;
			// The first group that matched decides the token kind.
			while (m.group(g) == null) {
				g++;
			}
			// Examples: "7" matches group 3 and becomes INTEGER, "or" matches group 4 and becomes
			// OPERATOR_OR, and "x" is not in TYPES so it becomes IDENTIFIER.
			int type = g == 1 ? STRING : g == 2 ? FLOAT : g == 3 ? INTEGER : TYPES.getOrDefault(m.group(4), IDENTIFIER);
			// The token text is the raw group text, so a string token keeps its quotes and escapes
			// for the parser to convert.
			tokens.add(new CommonToken(type, m.group(g)));
			// Moving the region start past the match lets lookingAt anchor at the next token.
			m.region(m.end(), text.length());
		}
		Iterator<Token> it = tokens.iterator();
		TokenSource source = new TokenSource() {
			public Token nextToken() {
				// Once the list is used up, every call returns a fresh EOF token.
				return it.hasNext() ? it.next() : new CommonToken(Token.EOF);
			}

			public String getSourceName() {
				return text;
			}
		};
		return new ExpressionParser(new CommonTokenStream(source)).expression();
	}

	@Test
	void parsesPrecedenceReferencesFunctionsAndLiterals() throws Exception {
		// Binding from loosest to tightest: or, and, not, ==, >, +, *, unary minus. A dotted name
		// stays a single reference.
		assertEquals("(a.b.c or ((not c) and (d == (e > (f + (g * (- h)))))))",
				parse("a.b.c or not c and d == e > f + g * -h").toString());
		assertEquals("((a - b) / 2)", parse("(a - b) / 2").toString());
		// Operators on the same level group to the left, so a - b + c is (a - b) + c.
		assertEquals("((a - b) + c)", parse("a - b + c").toString());
		assertEquals("((a / b) * c)", parse("a / b * c").toString());
		assertEquals("g()", parse("g()").toString());
		// The arguments cover a dotted reference, an integer, a float with exponent, a string with
		// several escape sequences, a boolean and null.
		Function f = (Function) parse("f(x.y, 7, 2.5e1, \"\\u00e4\\t\\101\\\"\", true, null)");
		assertEquals("f", f.getName());
		assertEquals("x.y", f.getArguments().get(0).toString());
		List<Object> values = new ArrayList<>();
		f.getArguments().subList(1, 6).forEach(e -> values.add(((Literal) e).getValue()));
		// 2.5e1 comes back as the double 25.0, 7 as an Integer, and the escapes resolve to the
		// characters shown.
		assertEquals(Arrays.asList(7, 25.0, "\u00e4\tA\"", true, null), values);
	}

	@Test
	void malformedInputIsRejected() throws Exception {
		// Each input ends early, leaves a bracket open or puts two operands side by side; the
		// empty string gives the parser only EOF.
		for (String text : new String[] { "a +", "f(1", "a b", "(a", "a.", "" }) {
			assertThrows(RecognitionException.class, () -> parse(text), text);
		}
		// The literal exceeds the int range, and the conversion failure reaches the caller as a
		// ParserException whose cause is the ConverterException.
		ParserException e = assertThrows(ParserException.class, () -> parse("1 + 99999999999"));
		assertInstanceOf(ConverterException.class, e.getCause());
	}
}
