/*
 * Parses a token stream of a small expression language into a tree of Expression model objects, by
 * recursive descent on the ANTLR runtime. The entry method expression calls expression_prec1,
 * which descends through one method per precedence level (OR, AND, equality, comparison, additive,
 * multiplicative, unary prefix) down to atom. Atom picks a reference, function call, literal or
 * parenthesised sub-expression by looking one or two tokens ahead. Each binary level gathers its
 * operands in a local list and hands them, with an operator token's text, to
 * BinaryExpression.create. Every rule call is bracketed by pushFollow and a decrement of the
 * shared state._fsp, and recognition errors are rethrown rather than recovered, so the first
 * syntax error ends the parse.
 */
package de.obvara.tools.el.antlr;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import de.obvara.org.antlr.runtime.extended.ExtendedParser;
import de.obvara.org.antlr.runtime.extended.ParserException;
import de.obvara.tools.el.model.BinaryExpression;
import de.obvara.tools.el.model.BooleanLiteral;
import de.obvara.tools.el.model.Expression;
import de.obvara.tools.el.model.FloatLiteral;
import de.obvara.tools.el.model.Function;
import de.obvara.tools.el.model.IntegerLiteral;
import de.obvara.tools.el.model.NullLiteral;
import de.obvara.tools.el.model.Reference;
import de.obvara.tools.el.model.StringLiteral;
import de.obvara.tools.el.model.UnaryExpression;
import de.obvara.tools.string.ConverterException;

import java.util.ArrayList;
import java.util.List;

/**
 * All rule methods read from and advance the same inherited input stream and share the follow
 * stack held in state, so a call to expression consumes the tokens it parses; parsing another text
 * needs a stream positioned at that text.
 */
public class ExpressionParser extends ExtendedParser {
    /**
     * Indexed by token type: positions 0 to 3 are the runtime's reserved entries, and 32 to 35
     * hold the four punctuation tokens '(' ')' ',' '.', matching T__32 to T__35 below. Keep this
     * array aligned with the int constants when adding tokens, since getTokenNames hands it to the
     * runtime for naming tokens in error messages.
     */
    public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "ALPHA", "BOOLEAN", "DIGIT", "ESC_SEQ", "EXPONENT", "FLOAT", "HEX_DIGIT", "IDENTIFIER", "INTEGER",
            "NULL", "OCTAL_ESC", "OPERATOR_AND", "OPERATOR_DIV", "OPERATOR_EQ", "OPERATOR_GE", "OPERATOR_GT", "OPERATOR_LE", "OPERATOR_LT", "OPERATOR_MINUS", "OPERATOR_MULT", "OPERATOR_NE",
            "OPERATOR_NOT", "OPERATOR_OR", "OPERATOR_PLUS", "RESERVED", "STRING", "UNICODE_ESC", "WS", "'('", "')'", "','", "'.'" };

    /**
     * Same value as Token.EOF; atom compares the token after an identifier against it, so an
     * identifier at the very end of the input is read as a reference.
     */
    public static final int EOF = -1;
    /**
     * T__32 to T__35 are '(' ')' ',' '.' in that order: '(' opens a call or a group, ')' closes
     * it, ',' separates call arguments and '.' joins the segments of a reference.
     */
    public static final int T__32 = 32;
    public static final int T__33 = 33;
    public static final int T__34 = 34;
    public static final int T__35 = 35;
    /**
     * Several rule methods compare lookahead against raw numbers rather than these names (for
     * instance 26 for OPERATOR_OR in expression_prec1 and 15 for OPERATOR_AND in
     * expression_prec2), so renumbering a token type means editing those literals as well as the
     * constant.
     */
    public static final int ALPHA = 4;
    public static final int BOOLEAN = 5;
    public static final int DIGIT = 6;
    public static final int ESC_SEQ = 7;
    public static final int EXPONENT = 8;
    public static final int FLOAT = 9;
    public static final int HEX_DIGIT = 10;
    public static final int IDENTIFIER = 11;
    public static final int INTEGER = 12;
    public static final int NULL = 13;
    public static final int OCTAL_ESC = 14;
    /**
     * OPERATOR_AND through OPERATOR_NE are contiguous (15 to 24), and atom relies on that range,
     * together with 26 and 27, to decide that an identifier stands alone as a reference.
     */
    public static final int OPERATOR_AND = 15;
    public static final int OPERATOR_DIV = 16;
    public static final int OPERATOR_EQ = 17;
    /**
     * GE, GT, LE and LT occupy 18 to 21, which expression_prec4 tests as one range before picking
     * the exact comparison.
     */
    public static final int OPERATOR_GE = 18;
    public static final int OPERATOR_GT = 19;
    public static final int OPERATOR_LE = 20;
    public static final int OPERATOR_LT = 21;
    public static final int OPERATOR_MINUS = 22;
    public static final int OPERATOR_MULT = 23;
    public static final int OPERATOR_NE = 24;
    /**
     * OPERATOR_NOT (25) lies outside both ranges atom accepts after an identifier, so an
     * identifier directly followed by a NOT token is rejected there.
     */
    public static final int OPERATOR_NOT = 25;
    public static final int OPERATOR_OR = 26;
    public static final int OPERATOR_PLUS = 27;
    public static final int RESERVED = 28;
    public static final int STRING = 29;
    public static final int UNICODE_ESC = 30;
    public static final int WS = 31;

    // delegates
    public ExtendedParser[] getDelegates() {
        // No delegate grammars are combined into this parser, so each call returns a new empty
        // array.
        return new ExtendedParser[] {};
    }

    public ExpressionParser(TokenStream input) {
        // Starts with a fresh RecognizerSharedState, so the follow stack begins empty.
        this(input, new RecognizerSharedState());
    }

    public ExpressionParser(TokenStream input, RecognizerSharedState state) {
        // Passing a state in lets a caller supply its own shared recognizer bookkeeping; both
        // values go to ExtendedParser unchanged.
        super(input, state);
    }

    @Override
    public String[] getTokenNames() {
        // Returns the static array itself, not a copy, so a caller that writes into it changes the
        // names every instance reports.
        return ExpressionParser.tokenNames;
    }

    @Override
    public String getGrammarFileName() {
        // Returns a fixed path string naming the grammar source; no rule method in this class
        // reads it.
        return "C:\\workspace.eclipse\\Project.CABAReT.Head\\intarsys-tools-common\\dev\\antlr-el\\Expression.g";
    }

    @Override
    protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
        // Replaces the runtime's mismatch recovery, which match calls when the next token is not
        // the expected one. Instead of inserting or skipping a token and carrying on, it throws
        // MismatchedTokenException at once with the expected type ttype and the stream position. A
        // missing ')', a trailing token or a dot without a following identifier therefore reaches
        // the caller of expression as an exception.
        throw new MismatchedTokenException(ttype, input);
    }

    /**
     * When the operator changes within one precedence level, the operands read so far are folded
     * into one expression with the previous operator, so "a - b + c" reads as "(a - b) + c".
     */
    private static void foldOnOperatorChange(Token prev, Token op, List operands) {
        // Nothing is folded for the first operator of a loop (prev is null) or when the same
        // operator repeats, so "a + b + c" keeps the flat list [a, b, c]. Operators are compared
        // by token text, not by token type.
        if ((prev != null) && !prev.getText().equals(op.getText())) {
            // The copy matters because operands is cleared next and reused: for "a - b + c" the
            // folded node receives its own list [a, b], while operands becomes [(a - b)] and later
            // gains c.
            final Expression left = BinaryExpression.create(prev.getText(), new ArrayList(operands));
            operands.clear();
            operands.add(left);
        }
    }

    // $ANTLR start "expression"
    // expression returns [Expression result] : e= expression_prec1 EOF ;
    public final Expression expression() throws RecognitionException {
        // Top-level entry: parses one whole expression and then requires end of input, returning
        // the tree built by expression_prec1.
        Expression result = null;

        Expression e = null;

        try {
            {
                // pushFollow records on the shared follow stack what may come after this call, and
                // the state._fsp decrement after the call pops it again. Every call site in this
                // class keeps that pairing; dropping either half leaves the stack out of step for
                // every later call.
                pushFollow(ExpressionParser.FOLLOW_expression_prec1_in_expression75);
                e = this.expression_prec1();

                this.state._fsp--;

                // Requiring EOF rejects trailing input: for "1 2", expression_prec1 stops after 1
                // and this match sees an INTEGER, so the override above throws
                // MismatchedTokenException.
                this.match(this.input, Token.EOF, ExpressionParser.FOLLOW_EOF_in_expression79);

                result = e;
            }

        }
        catch (final RecognitionException re) {
            // The error is passed on unchanged; no report or recovery step runs, so a failed parse
            // never returns a partial tree.
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression"

    // $ANTLR start "expression_prec1"
    // expression_prec1 returns [Expression result] : e1= expression_prec2 ( op= OPERATOR_OR e2= expression_prec2 )* ;
    public final Expression expression_prec1() throws RecognitionException {
        // Lowest precedence: OR. Every OR-joined operand at this level goes into one flat list,
        // and a single node is built from it.
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        Expression e2 = null;

        // The list always holds at least e1 before BinaryExpression.create is called, so it is
        // never empty.
        final List operands = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec2_in_expression_prec1103);
                e1 = this.expression_prec2();

                this.state._fsp--;

                operands.add(e1);

                loop:
                while (true) {
                    // alt 1 means another OR follows (token type 26 is OPERATOR_OR). Any other
                    // token ends the loop, which is how this level stops at a closing parenthesis,
                    // a comma or EOF.
                    int alt = 2;
                    final int LA = this.input.LA(1);
                    if ((LA == 26)) {
                        alt = 1;
                    }

                    switch (alt) {
                    case 1:
                    {
                        op = (Token) this.match(this.input, 26, ExpressionParser.FOLLOW_OPERATOR_OR_in_expression_prec1114);
                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec2_in_expression_prec1121);
                        e2 = this.expression_prec2();

                        this.state._fsp--;

                        operands.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                // With a single operand op is still null and a null operator text is passed, e.g.
                // "a" gives create(null, [a]); for "a OR b OR c" op is the last OR token and the
                // list is [a, b, c].
                result = BinaryExpression.create((op != null ? op.getText() : null), operands);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec1"

    // $ANTLR start "expression_prec2"
    // expression_prec2 returns [Expression result] : e1= expression_prec3 ( op= OPERATOR_AND e2= expression_prec3 )* ;
    public final Expression expression_prec2() throws RecognitionException {
        // Same shape as expression_prec1, for AND (token type 15). expression_prec1 calls it for
        // each of its operands, so AND binds tighter than OR: "a OR b AND c" becomes an OR node
        // over a and (b AND c).
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        Expression e2 = null;

        // Fresh per call, so nested parentheses and function arguments each gather their own
        // operands.
        final List operands = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec3_in_expression_prec2150);
                e1 = this.expression_prec3();

                this.state._fsp--;

                operands.add(e1);

                loop:
                while (true) {
                    int alt = 2;
                    final int LA = this.input.LA(1);
                    if ((LA == 15)) {
                        alt = 1;
                    }

                    switch (alt) {
                    case 1:
                    {
                        op = (Token) this.match(this.input, 15, ExpressionParser.FOLLOW_OPERATOR_AND_in_expression_prec2160);
                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec3_in_expression_prec2167);
                        e2 = this.expression_prec3();

                        this.state._fsp--;

                        operands.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                // A lone operand is passed with a null operator text, as in expression_prec1.
                result = BinaryExpression.create((op != null ? op.getText() : null), operands);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec2"

    // $ANTLR start "expression_prec3"
    // expression_prec3 returns [Expression result] : e1= expression_prec4 ( (op= OPERATOR_EQ |op= OPERATOR_NE ) e2= expression_prec4 )* ;
    public final Expression expression_prec3() throws RecognitionException {
        // Equality level: operands joined by EQ or NE, each operand parsed at the comparison
        // level, so "a < b == c" compares the two comparison results.
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        Expression e2 = null;

        final List operands = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec4_in_expression_prec3197);
                e1 = this.expression_prec4();

                this.state._fsp--;

                operands.add(e1);

                loop:
                while (true) {
                    int alt = 2;
                    final int LA = this.input.LA(1);
                    // 17 is OPERATOR_EQ and 24 is OPERATOR_NE; only these two keep the loop going.
                    if (((LA == 17) || (LA == 24))) {
                        alt = 1;
                    }

                    switch (alt) {
                    case 1:
                    {
                        int alt3 = 2;
                        final int LA3_0 = this.input.LA(1);
                        if ((LA3_0 == 17)) {
                            alt3 = 1;
                        }
                        else if ((LA3_0 == 24)) {
                            alt3 = 2;
                        }
                        else {
                            final NoViableAltException nvae = new NoViableAltException("", 3, 0, this.input);

                            throw nvae;
                        }
                        // Either branch stores the matched token in op, overwriting the previous
                        // one.
                        switch (alt3) {
                        case 1:
                        {
                            op = (Token) this.match(this.input, 17, ExpressionParser.FOLLOW_OPERATOR_EQ_in_expression_prec3207);
                        }
                            break;
                        case 2:
                        {
                            op = (Token) this.match(this.input, 24, ExpressionParser.FOLLOW_OPERATOR_NE_in_expression_prec3215);
                        }
                            break;

                        }

                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec4_in_expression_prec3222);
                        e2 = this.expression_prec4();

                        this.state._fsp--;

                        operands.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                // op holds the last equality token matched, and its text is passed along with all
                // collected operands. Unlike expression_prec5 and expression_prec6, this level
                // does no folding when the operator changes.
                result = BinaryExpression.create((op != null ? op.getText() : null), operands);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec3"

    // $ANTLR start "expression_prec4"
    // expression_prec4 returns [Expression result] : e1= expression_prec5 ( (op= OPERATOR_GT |op= OPERATOR_LT |op= OPERATOR_GE |op= OPERATOR_LE ) e2= expression_prec5 )* ;
    public final Expression expression_prec4() throws RecognitionException {
        // Comparison level: operands joined by GT, LT, GE or LE, each parsed at the additive
        // level, so "a + 1 > b" compares the sum with b.
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        Expression e2 = null;

        final List operands = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec5_in_expression_prec4251);
                e1 = this.expression_prec5();

                this.state._fsp--;

                operands.add(e1);

                loop:
                while (true) {
                    int alt = 2;
                    final int LA = this.input.LA(1);
                    // Token types 18 to 21 are GE, GT, LE and LT, so one range check detects any
                    // comparison operator before the inner decision picks which one to match.
                    if ((((LA >= 18) && (LA <= 21)))) {
                        alt = 1;
                    }

                    switch (alt) {
                    case 1:
                    {
                        int alt4 = 4;
                        final int LA4_0 = this.input.LA(1);
                        if ((LA4_0 == 19)) {
                            alt4 = 1;
                        }
                        else if ((LA4_0 == 21)) {
                            alt4 = 2;
                        }
                        else if ((LA4_0 == 18)) {
                            alt4 = 3;
                        }
                        else if ((LA4_0 == 20)) {
                            alt4 = 4;
                        }
                        else {
                            final NoViableAltException nvae = new NoViableAltException("", 5, 0, this.input);

                            throw nvae;
                        }
                        switch (alt4) {
                        case 1:
                        {
                            op = (Token) this.match(this.input, 19, ExpressionParser.FOLLOW_OPERATOR_GT_in_expression_prec4261);
                        }
                            break;
                        case 2:
                        {
                            op = (Token) this.match(this.input, 21, ExpressionParser.FOLLOW_OPERATOR_LT_in_expression_prec4269);
                        }
                            break;
                        case 3:
                        {
                            op = (Token) this.match(this.input, 18, ExpressionParser.FOLLOW_OPERATOR_GE_in_expression_prec4277);
                        }
                            break;
                        case 4:
                        {
                            op = (Token) this.match(this.input, 20, ExpressionParser.FOLLOW_OPERATOR_LE_in_expression_prec4285);
                        }
                            break;

                        }

                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec5_in_expression_prec4292);
                        e2 = this.expression_prec5();

                        this.state._fsp--;

                        operands.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                // As in expression_prec3, only the last comparison token's text is passed,
                // together with the full operand list.
                result = BinaryExpression.create((op != null ? op.getText() : null), operands);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec4"

    // $ANTLR start "expression_prec5"
    // expression_prec5 returns [Expression result] : e1= expression_prec6 ( (op= OPERATOR_PLUS |op= OPERATOR_MINUS ) e2= expression_prec6 )* ;
    public final Expression expression_prec5() throws RecognitionException {
        // Additive level: operands joined by PLUS or MINUS, each parsed at the multiplicative
        // level. Unlike the levels above, a change of operator folds the operands read so far, so
        // mixed chains group from the left.
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        Expression e2 = null;

        final List operands = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec6_in_expression_prec5321);
                e1 = this.expression_prec6();

                this.state._fsp--;

                operands.add(e1);

                loop:
                while (true) {
                    int alt = 2;
                    final int LA = this.input.LA(1);
                    // 22 is OPERATOR_MINUS and 27 is OPERATOR_PLUS.
                    if (((LA == 22) || (LA == 27))) {
                        alt = 1;
                    }

                    switch (alt) {
                    case 1:
                    {
                        // prev must be taken before the match below overwrites op, since
                        // foldOnOperatorChange compares the old and the new operator.
                        final Token prev = op;
                        int alt5 = 2;
                        final int LA5_0 = this.input.LA(1);
                        if ((LA5_0 == 27)) {
                            alt5 = 1;
                        }
                        else if ((LA5_0 == 22)) {
                            alt5 = 2;
                        }
                        else {
                            final NoViableAltException nvae = new NoViableAltException("", 7, 0, this.input);

                            throw nvae;
                        }
                        switch (alt5) {
                        case 1:
                        {
                            op = (Token) this.match(this.input, 27, ExpressionParser.FOLLOW_OPERATOR_PLUS_in_expression_prec5331);
                        }
                            break;
                        case 2:
                        {
                            op = (Token) this.match(this.input, 22, ExpressionParser.FOLLOW_OPERATOR_MINUS_in_expression_prec5339);
                        }
                            break;

                        }

                        // Folding runs after the operator is matched but before the right operand
                        // is parsed, so the new operand lands in the fresh list. For "a - b + c"
                        // the list goes [a], then [a, b] under minus, then is folded to [(a - b)]
                        // when plus arrives, and c is added.
                        foldOnOperatorChange(prev, op, operands);
                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec6_in_expression_prec5346);
                        e2 = this.expression_prec6();

                        this.state._fsp--;

                        operands.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                // After any folds, every operand left in the list is joined by the last operator
                // seen, so passing op's text is enough: "a - b + c" ends as create(plus text, [(a
                // - b), c]).
                result = BinaryExpression.create((op != null ? op.getText() : null), operands);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec5"

    // $ANTLR start "expression_prec6"
    // expression_prec6 returns [Expression result] : e1= expression_prec7 ( (op= OPERATOR_MULT |op= OPERATOR_DIV ) e2= expression_prec7 )* ;
    public final Expression expression_prec6() throws RecognitionException {
        // Multiplicative level, built like expression_prec5 with folding on operator change; each
        // operand comes from expression_prec7, so "a * b / c" ends as create(DIV text, [(a * b),
        // c]).
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        Expression e2 = null;

        final List operands = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec7_in_expression_prec6375);
                e1 = this.expression_prec7();

                this.state._fsp--;

                operands.add(e1);

                loop:
                while (true) {
                    int alt = 2;
                    final int LA = this.input.LA(1);
                    // 16 is OPERATOR_DIV and 23 is OPERATOR_MULT.
                    if (((LA == 16) || (LA == 23))) {
                        alt = 1;
                    }

                    switch (alt) {
                    case 1:
                    {
                        // Captured before matching, for the same reason as in expression_prec5.
                        final Token prev = op;
                        int alt6 = 2;
                        final int LA6_0 = this.input.LA(1);
                        if ((LA6_0 == 23)) {
                            alt6 = 1;
                        }
                        else if ((LA6_0 == 16)) {
                            alt6 = 2;
                        }
                        else {
                            final NoViableAltException nvae = new NoViableAltException("", 9, 0, this.input);

                            throw nvae;
                        }
                        switch (alt6) {
                        case 1:
                        {
                            op = (Token) this.match(this.input, 23, ExpressionParser.FOLLOW_OPERATOR_MULT_in_expression_prec6385);
                        }
                            break;
                        case 2:
                        {
                            op = (Token) this.match(this.input, 16, ExpressionParser.FOLLOW_OPERATOR_DIV_in_expression_prec6393);
                        }
                            break;

                        }

                        // For "a * b / c" this folds [a, b] into one MULT node before c is read.
                        foldOnOperatorChange(prev, op, operands);
                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec7_in_expression_prec6400);
                        e2 = this.expression_prec7();

                        this.state._fsp--;

                        operands.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                result = BinaryExpression.create((op != null ? op.getText() : null), operands);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec6"

    // $ANTLR start "expression_prec7"
    // expression_prec7 returns [Expression result] : (op= OPERATOR_MINUS |op= OPERATOR_NOT )? e1= atom ;
    public final Expression expression_prec7() throws RecognitionException {
        // Unary level: at most one prefix, MINUS or NOT, then an atom. Because atom cannot begin
        // with either token, "- -a" fails with NoViableAltException in atom, while "-(-a)" parses
        // through the parenthesis branch.
        Expression result = null;

        Token op = null;
        Expression e1 = null;

        try {
            {
                // alt7 stays 3 for any other token, meaning no prefix; the switch below then
                // matches nothing and parsing goes straight to atom.
                int alt7 = 3;
                final int LA7_0 = this.input.LA(1);
                if ((LA7_0 == 22)) {
                    alt7 = 1;
                }
                else if ((LA7_0 == 25)) {
                    alt7 = 2;
                }
                switch (alt7) {
                case 1:
                {
                    op = (Token) this.match(this.input, 22, ExpressionParser.FOLLOW_OPERATOR_MINUS_in_expression_prec7426);
                }
                    break;
                case 2:
                {
                    op = (Token) this.match(this.input, 25, ExpressionParser.FOLLOW_OPERATOR_NOT_in_expression_prec7434);
                }
                    break;

                }

                this.pushFollow(ExpressionParser.FOLLOW_atom_in_expression_prec7439);
                e1 = this.atom();

                this.state._fsp--;

                // A null operator text reaches UnaryExpression.create when there was no prefix.
                // Since this level sits below the binary ones, "-a * b" groups as (-a) * b.
                result = UnaryExpression.create((op != null ? op.getText() : null), e1);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "expression_prec7"

    // $ANTLR start "atom"
    // atom returns [Expression result] : (e= reference | e= function | l= literal | '(' e= expression_prec1 ')' );
    public final Expression atom() throws RecognitionException {
        // Picks one of four forms by lookahead. Only an IDENTIFIER needs a second token, because a
        // reference and a function call both start with one.
        Expression result = null;

        reference_return e = null;

        Expression e2 = null;

        literal_return l = null;

        try {
            int alt8 = 4;
            switch (this.input.LA(1)) {
            case IDENTIFIER: {
                // A '(' right after the identifier (T__32) means a function call, as in f(1).
                final int LA8_1 = this.input.LA(2);
                if ((LA8_1 == ExpressionParser.T__32)) {
                    alt8 = 2;
                }
                else if (((LA8_1 == ExpressionParser.EOF) || ((LA8_1 >= ExpressionParser.OPERATOR_AND) && (LA8_1 <= ExpressionParser.OPERATOR_NE))
                        || ((LA8_1 >= ExpressionParser.OPERATOR_OR) && (LA8_1 <= ExpressionParser.OPERATOR_PLUS))
                        || ((LA8_1 >= ExpressionParser.T__33) && (LA8_1 <= ExpressionParser.T__35)))) {
                    // A reference is chosen only when the identifier is followed by EOF, by token
                    // types 15 to 24 or 26 to 27 (the binary operators, including MINUS), or by
                    // ')', ',' or '.' (33 to 35); for "x.y" the '.' selects this path. Any other
                    // follower, such as a second identifier, a literal or NOT, throws below.
                    alt8 = 1;
                }
                else {
                    final NoViableAltException nvae = new NoViableAltException("", 12, 1, this.input);

                    throw nvae;
                }
            }
                break;
            // Any of the five literal token types goes to literal, which picks the concrete
            // literal kind from the same token.
            case FLOAT:
            case BOOLEAN:
            case STRING:
            case INTEGER:
            case NULL: {
                alt8 = 3;
            }
                break;
            // '(' starts a grouped sub-expression, which restarts at the lowest precedence level.
            case T__32: {
                alt8 = 4;
            }
                break;
            default:
                // Any other token, such as EOF or ')' where an operand is expected (as in "a +" or
                // "()"), ends the parse here.
                final NoViableAltException nvae = new NoViableAltException("", 12, 0, this.input);

                throw nvae;
            }

            switch (alt8) {
            case 1:
            {
                this.pushFollow(ExpressionParser.FOLLOW_reference_in_atom456);
                e = this.reference();

                this.state._fsp--;

                // reference reports only its first and last token; the name given to
                // Reference.create is the stream's text for that token range, so "x.y.z" arrives
                // as one dotted string covering all five tokens.
                result = Reference.create((e != null ? this.input.toString(e.start, e.stop) : null));
            }
                break;
            case 2:
            {
                this.pushFollow(ExpressionParser.FOLLOW_function_in_atom463);
                e2 = this.function();

                this.state._fsp--;

                result = e2;
            }
                break;
            case 3:
            {
                this.pushFollow(ExpressionParser.FOLLOW_literal_in_atom471);
                l = this.literal();

                this.state._fsp--;

                // The node is taken from the value field of literal's return scope, set there from
                // the token text.
                result = (l != null ? l.value : null);
            }
                break;
            case 4:
            {
                // The parentheses build no node of their own: the inner tree is returned as is, so
                // "(a)" gives the same result as "a". A missing ')' makes the match below throw
                // through the override.
                this.match(this.input, ExpressionParser.T__32, ExpressionParser.FOLLOW_32_in_atom479);
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec1_in_atom485);
                e2 = this.expression_prec1();

                this.state._fsp--;

                this.match(this.input, ExpressionParser.T__33, ExpressionParser.FOLLOW_33_in_atom487);

                result = e2;
            }
                break;

            }
        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "atom"

    public static class literal_return extends ParserRuleReturnScope {
        /**
         * The model node for the matched literal token; literal sets it to null first and then
         * assigns it in the branch for the token's type.
         */
        public Expression value;
    };

    // $ANTLR start "literal"
    // literal returns [Expression value=null] : ( INTEGER | FLOAT | STRING | BOOLEAN | NULL );
    public final literal_return literal() throws RecognitionException {
        final literal_return retval = new literal_return();
        // start is taken before anything is matched, so start through LT(-1) spans exactly the one
        // literal token.
        retval.start = this.input.LT(1);

        try {
            retval.value = null;
            int alt9 = 5;
            switch (this.input.LA(1)) {
            case INTEGER: {
                alt9 = 1;
            }
                break;
            case FLOAT: {
                alt9 = 2;
            }
                break;
            case STRING: {
                alt9 = 3;
            }
                break;
            case BOOLEAN: {
                alt9 = 4;
            }
                break;
            case NULL: {
                alt9 = 5;
            }
                break;
            default:
                final NoViableAltException nvae = new NoViableAltException("", 13, 0, this.input);

                throw nvae;
            }

            switch (alt9) {
            case 1:
            {
                this.match(this.input, ExpressionParser.INTEGER, ExpressionParser.FOLLOW_INTEGER_in_literal507);
                // The token's text, as written in the input, goes to the matching model factory;
                // if any of these create calls throws ConverterException, the catch below converts
                // it.
                retval.value = IntegerLiteral.create(this.input.toString(retval.start, this.input.LT(-1)));
            }
                break;
            case 2:
            {
                this.match(this.input, ExpressionParser.FLOAT, ExpressionParser.FOLLOW_FLOAT_in_literal515);
                retval.value = FloatLiteral.create(this.input.toString(retval.start, this.input.LT(-1)));
            }
                break;
            case 3:
            {
                this.match(this.input, ExpressionParser.STRING, ExpressionParser.FOLLOW_STRING_in_literal523);
                retval.value = StringLiteral.create(this.input.toString(retval.start, this.input.LT(-1)));
            }
                break;
            case 4:
            {
                this.match(this.input, ExpressionParser.BOOLEAN, ExpressionParser.FOLLOW_BOOLEAN_in_literal530);
                retval.value = BooleanLiteral.create(this.input.toString(retval.start, this.input.LT(-1)));
            }
                break;
            case 5:
            {
                this.match(this.input, ExpressionParser.NULL, ExpressionParser.FOLLOW_NULL_in_literal537);
                retval.value = NullLiteral.create(this.input.toString(retval.start, this.input.LT(-1)));
            }
                break;

            }
            // stop is the last consumed token, closing the span that began at start.
            retval.stop = this.input.LT(-1);

        }
        catch (final RecognitionException re) {
            throw re;
        }
        catch (final ConverterException e) {
            // The converter's failure is rethrown as ParserException built from the current input,
            // so the caller gets the stream position along with the converter's message and cause.
            throw new ParserException(this.input, e.getMessage(), e);
        }
        finally {
            // do for sure before leaving
        }
        return retval;
    }

    // $ANTLR end "literal"

    public static class reference_return extends ParserRuleReturnScope {
    };

    // $ANTLR start "reference"
    // reference : IDENTIFIER ( '.' IDENTIFIER )* ;
    public final reference_return reference() throws RecognitionException {
        // Only start and stop are produced; atom turns the covered tokens into the reference text.
        final reference_return retval = new reference_return();
        retval.start = this.input.LT(1);

        try {
            {
                this.match(this.input, ExpressionParser.IDENTIFIER, ExpressionParser.FOLLOW_IDENTIFIER_in_reference564);
                loop:
                while (true) {
                    int alt10 = 2;
                    final int LA10_0 = this.input.LA(1);
                    // 35 is '.'; each dot must be followed by an IDENTIFIER, so "x." fails in the
                    // second match below with MismatchedTokenException.
                    if ((LA10_0 == ExpressionParser.T__35)) {
                        alt10 = 1;
                    }

                    switch (alt10) {
                    case 1:
                    {
                        this.match(this.input, ExpressionParser.T__35, ExpressionParser.FOLLOW_35_in_reference567);
                        this.match(this.input, ExpressionParser.IDENTIFIER, ExpressionParser.FOLLOW_IDENTIFIER_in_reference569);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

            }

            // Marks the last identifier consumed, e.g. z in "x.y.z".
            retval.stop = this.input.LT(-1);

        }
        catch (final RecognitionException re) {
            throw re;
        }

        finally {
            // do for sure before leaving
        }
        return retval;
    }

    // $ANTLR end "reference"

    // $ANTLR start "function"
    // function returns [Expression result] : IDENTIFIER '(' (args= args )? ')' ;
    public final Expression function() throws RecognitionException {
        // Function call: name, '(', optional comma-separated arguments, ')'. atom enters here only
        // after seeing '(' as the second token.
        Expression result = null;

        Token id = null;
        List args = null;

        try {
            {
                // The identifier token is kept only for its text, used as the function name.
                id = (Token) this.match(this.input, ExpressionParser.IDENTIFIER, ExpressionParser.FOLLOW_IDENTIFIER_in_function587);
                this.match(this.input, ExpressionParser.T__32, ExpressionParser.FOLLOW_32_in_function589);
                int alt11 = 2;
                final int LA11_0 = this.input.LA(1);
                // Arguments are parsed only when the next token can start an expression: MINUS,
                // NOT, '(', IDENTIFIER, INTEGER, NULL (types 11 to 13), STRING, FLOAT or BOOLEAN.
                // For "f()" none applies, args stays null, and Function.create receives null
                // rather than an empty list.
                if (((LA11_0 == ExpressionParser.OPERATOR_MINUS) || ((LA11_0 >= ExpressionParser.IDENTIFIER) && (LA11_0 <= ExpressionParser.NULL)) || (LA11_0 == ExpressionParser.STRING)
                        || (LA11_0 == ExpressionParser.FLOAT) || (LA11_0 == ExpressionParser.BOOLEAN) || (LA11_0 == ExpressionParser.OPERATOR_NOT) || (LA11_0 == ExpressionParser.T__32))) {
                    alt11 = 1;
                }
                switch (alt11) {
                case 1:
                {
                    this.pushFollow(ExpressionParser.FOLLOW_args_in_function591);
                    args = this.args();

                    this.state._fsp--;

                }
                    break;

                }

                // For "f(1 2)" args stops after 1, and this match then sees an INTEGER instead of
                // ')' and throws.
                this.match(this.input, ExpressionParser.T__33, ExpressionParser.FOLLOW_33_in_function594);

                // The name and argument list are handed over as parsed; argument order follows the
                // input.
                result = Function.create((id != null ? id.getText() : null), args);
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "function"

    // $ANTLR start "args"
    // args returns [List result] : e1= expression_prec1 ( ',' e2= expression_prec1 )* ;
    public final List args() throws RecognitionException {
        // Returns one element per comma-separated argument, never an empty list. Each argument is
        // a full expression from the lowest precedence level, so "f(a OR b, 1)" yields two
        // arguments.
        List result = null;

        Expression e1 = null;

        Expression e2 = null;

        final List arguments = new ArrayList();
        try {
            {
                this.pushFollow(ExpressionParser.FOLLOW_expression_prec1_in_args619);
                e1 = this.expression_prec1();

                this.state._fsp--;

                arguments.add(e1);

                loop:
                while (true) {
                    int alt12 = 2;
                    final int LA12_0 = this.input.LA(1);
                    // 34 is ','; each comma must be followed by another expression, so "f(1,)"
                    // fails in atom on the ')'.
                    if ((LA12_0 == ExpressionParser.T__34)) {
                        alt12 = 1;
                    }

                    switch (alt12) {
                    case 1:
                    {
                        this.match(this.input, ExpressionParser.T__34, ExpressionParser.FOLLOW_34_in_args623);
                        this.pushFollow(ExpressionParser.FOLLOW_expression_prec1_in_args629);
                        e2 = this.expression_prec1();

                        this.state._fsp--;

                        arguments.add(e2);
                    }
                        break;

                    default:
                        break loop;
                    }
                }

                // The same list object is returned to function without copying.
                result = arguments;
            }

        }
        catch (final RecognitionException re) {
            throw re;
        }
        finally {
            // do for sure before leaving
        }
        return result;
    }

    // $ANTLR end "args"

    public static final BitSet FOLLOW_expression_prec1_in_expression75 = new BitSet(new long[] { 0x0000000000000000L });

    /**
     * Each FOLLOW constant is named after the element it follows and the rule it sits in, and the
     * trailing number ties it to the match or pushFollow call that passes it; renaming one means
     * updating that call too.
     */
    public static final BitSet FOLLOW_EOF_in_expression79 = new BitSet(new long[] { 0x0000000000000002L });

    /**
     * Used by expression_prec1 around its first and later operand calls to expression_prec2.
     */
    public static final BitSet FOLLOW_expression_prec2_in_expression_prec1103 = new BitSet(new long[] { 0x0000000004000002L });

    public static final BitSet FOLLOW_OPERATOR_OR_in_expression_prec1114 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec2_in_expression_prec1121 = new BitSet(new long[] { 0x0000000004000002L });

    public static final BitSet FOLLOW_expression_prec3_in_expression_prec2150 = new BitSet(new long[] { 0x0000000000008002L });

    public static final BitSet FOLLOW_OPERATOR_AND_in_expression_prec2160 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec3_in_expression_prec2167 = new BitSet(new long[] { 0x0000000000008002L });

    public static final BitSet FOLLOW_expression_prec4_in_expression_prec3197 = new BitSet(new long[] { 0x0000000001020002L });

    public static final BitSet FOLLOW_OPERATOR_EQ_in_expression_prec3207 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_OPERATOR_NE_in_expression_prec3215 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec4_in_expression_prec3222 = new BitSet(new long[] { 0x0000000001020002L });

    public static final BitSet FOLLOW_expression_prec5_in_expression_prec4251 = new BitSet(new long[] { 0x00000000003C0002L });

    public static final BitSet FOLLOW_OPERATOR_GT_in_expression_prec4261 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_OPERATOR_LT_in_expression_prec4269 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_OPERATOR_GE_in_expression_prec4277 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_OPERATOR_LE_in_expression_prec4285 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec5_in_expression_prec4292 = new BitSet(new long[] { 0x00000000003C0002L });

    /**
     * Passed by expression_prec5 around its operand calls to expression_prec6; the PLUS and MINUS
     * entries below serve the operator matches of the same loop.
     */
    public static final BitSet FOLLOW_expression_prec6_in_expression_prec5321 = new BitSet(new long[] { 0x0000000008400002L });

    public static final BitSet FOLLOW_OPERATOR_PLUS_in_expression_prec5331 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_OPERATOR_MINUS_in_expression_prec5339 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec6_in_expression_prec5346 = new BitSet(new long[] { 0x0000000008400002L });

    public static final BitSet FOLLOW_expression_prec7_in_expression_prec6375 = new BitSet(new long[] { 0x0000000000810002L });

    public static final BitSet FOLLOW_OPERATOR_MULT_in_expression_prec6385 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_OPERATOR_DIV_in_expression_prec6393 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec7_in_expression_prec6400 = new BitSet(new long[] { 0x0000000000810002L });

    /**
     * Passed when expression_prec7 matches a prefix MINUS or NOT, before atom is parsed.
     */
    public static final BitSet FOLLOW_OPERATOR_MINUS_in_expression_prec7426 = new BitSet(new long[] { 0x0000000120003A20L });

    public static final BitSet FOLLOW_OPERATOR_NOT_in_expression_prec7434 = new BitSet(new long[] { 0x0000000120003A20L });

    public static final BitSet FOLLOW_atom_in_expression_prec7439 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_reference_in_atom456 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_function_in_atom463 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_literal_in_atom471 = new BitSet(new long[] { 0x0000000000000002L });

    /**
     * Used by atom's parenthesis branch when matching '('; the two that follow serve the inner
     * expression_prec1 call and the closing ')'.
     */
    public static final BitSet FOLLOW_32_in_atom479 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec1_in_atom485 = new BitSet(new long[] { 0x0000000200000000L });

    public static final BitSet FOLLOW_33_in_atom487 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_INTEGER_in_literal507 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_FLOAT_in_literal515 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_STRING_in_literal523 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_BOOLEAN_in_literal530 = new BitSet(new long[] { 0x0000000000000002L });

    public static final BitSet FOLLOW_NULL_in_literal537 = new BitSet(new long[] { 0x0000000000000002L });

    /**
     * Used when matching the first IDENTIFIER of a reference; the two constants after it serve
     * each '.' and the identifier behind it.
     */
    public static final BitSet FOLLOW_IDENTIFIER_in_reference564 = new BitSet(new long[] { 0x0000000800000002L });

    public static final BitSet FOLLOW_35_in_reference567 = new BitSet(new long[] { 0x0000000000000800L });

    public static final BitSet FOLLOW_IDENTIFIER_in_reference569 = new BitSet(new long[] { 0x0000000800000002L });

    /**
     * Used by function when matching the name, '(', the optional args call and ')', in that order.
     */
    public static final BitSet FOLLOW_IDENTIFIER_in_function587 = new BitSet(new long[] { 0x0000000100000000L });

    public static final BitSet FOLLOW_32_in_function589 = new BitSet(new long[] { 0x0000000322403A20L });

    public static final BitSet FOLLOW_args_in_function591 = new BitSet(new long[] { 0x0000000200000000L });

    public static final BitSet FOLLOW_33_in_function594 = new BitSet(new long[] { 0x0000000000000002L });

    /**
     * Used by args around the first argument, each ',' and each further argument.
     */
    public static final BitSet FOLLOW_expression_prec1_in_args619 = new BitSet(new long[] { 0x0000000400000002L });

    public static final BitSet FOLLOW_34_in_args623 = new BitSet(new long[] { 0x0000000122403A20L });

    public static final BitSet FOLLOW_expression_prec1_in_args629 = new BitSet(new long[] { 0x0000000400000002L });

}
