/*
 * Turns each reduction of an LR parse into a step of syntax tree construction. The parser calls
 * CUP$Parser$do_action with a production number, and the matching case reads that production's
 * right-hand values from the parse stack. It hands them to one shared ASTBuilder and wraps the
 * returned value in a new Symbol for the left-hand nonterminal. Statement, declarator, parameter
 * and argument lists are created by a single-element production and then grown in place by each
 * left-recursive reduction. Function and block bodies depend on call order: buildFunction or
 * buildBlock runs before any body statement is reduced, and closeFunction or closeBlock runs later
 * with the finished statement list.
 */
package gener;

import builder.ASTBuilder;
import builder.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import tree.Codes;
import tree.INode;
import tree.Program;

import eltenex.Type;

/**
 * Holds the semantic actions for one Parser, which is passed in through the constructor. Every
 * case uses the same astBuilder field, so all reductions of a parse go to one builder object.
 */
class CUP$Parser$actions {
    /**
     * Single builder shared by every case. closeFunction and closeBlock receive only statement
     * lists, so whatever ties them to the earlier buildFunction and buildBlock calls has to be
     * kept inside this object.
     */
    private ASTBuilder astBuilder = new ASTBuilder();
    /**
     * Type constants taken from Codes so the actions can name them briefly. VOID_TYPE is the
     * return type given to a function header that has no type symbol (case 7).
     */
    public final static Type VOID_TYPE = Codes.VOID_TYPE;
    public final static Type INT_TYPE = Codes.INT_TYPE;
    public final static Type STRING_TYPE = Codes.STRING_TYPE;
    /**
     * Shared empty list returned for empty optional statement and argument lists.
     * Collections.emptyList rejects add, so code receiving it must not append to it. The
     * list-growing cases here only append to lists that began as new ArrayList.
     */
    public final static List<INode> NULL_NODES =
            Collections.emptyList();
    /**
     * Same role as NULL_NODES, for an empty formal parameter list, which reaches
     * astBuilder.buildFunction unchanged.
     */
    public final static List<Pair<Type>> NULL_TYPES =
            Collections.emptyList();
    /**
     * Used only to obtain the symbol factory that creates each result Symbol.
     */
    private final Parser parser;
    /**
     * Disconsider null statements when adding.
     */
    public List<INode> addNotNull(List<INode> lst, INode n) {
        // Appends n only when astBuilder.isNoNullStatement accepts it, and returns the list it was
        // given either way, so left-recursive reductions can chain it. A rejected statement leaves
        // the list unchanged, so a list started from one rejected statement stays empty but still
        // mutable.
        if (astBuilder.isNoNullStatement(n))
            lst.add(n);
        return lst;
    }

    /**
     * Keeps the owning parser so each action can reach its symbol factory.
     */
    CUP$Parser$actions(Parser parser) {
        this.parser = parser;
    }

    /**
     * Invoke a user supplied parse action.
     */
    public final Symbol CUP$Parser$do_action(int actNum,
            lr_parser lrParser,
            Stack stack,
            int top)
            throws Exception {
        // Each case handles one production number. stack.peek() is treated as the value of the
        // production's last right-hand symbol, and stack.elementAt(top - k) as the symbol k places
        // below it; for a three-symbol rule such as e1 op e2, the left operand is at top - 2. No
        // case pops the stack; each only reads values and returns a new Symbol, and every case for
        // the same nonterminal passes the same name and numeric id.
        switch (actNum) {
            /* accept */
            case 0: {
                Object result = null;
                // The program value lies one below the top because the accepting rule ends with
                // one more symbol after it. done_parsing tells the lr_parser to stop, and the
                // $START symbol carrying the Program is returned.
                Program start_val = (Program) ((Symbol) stack.elementAt(top - 1)).value;
                result = start_val;
                Symbol symbol = parser.getSymbolFactory().newSymbol("$START", 0, result);
                lrParser.done_parsing();
                return symbol;
            }

            /* program */
            case 1: {
                Program result = null;
                List<INode> l = (List<INode>) ((Symbol) stack.peek()).value;
                // The whole global statement list goes to buildProgram in source order, because
                // case 3 appends each later statement at the end.
                result = astBuilder.buildProgram(l);
                Symbol symbol = parser.getSymbolFactory().newSymbol("program", 0, result);
                return symbol;
            }

            /* global_statements */
            case 2: {
                List<INode> result = null;
                INode g = (INode) ((Symbol) stack.peek()).value;
                // The first global statement starts a fresh ArrayList; if addNotNull rejects it,
                // the list starts empty but can still be appended to.
                result = addNotNull(new ArrayList<>(), g);
                Symbol symbol = parser.getSymbolFactory().newSymbol("global_statements", 8, result);
                return symbol;
            }

            /* global_statements */
            case 3: {
                List<INode> result = null;
                List<INode> l = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                INode g = (INode) ((Symbol) stack.peek()).value;
                // Left recursion: the list built so far sits below the newest statement and is
                // extended in place, so one ArrayList travels up through every reduction. For
                // statements a, b, c it becomes [a], then [a, b], then [a, b, c].
                result = addNotNull(l, g);
                Symbol symbol = parser.getSymbolFactory().newSymbol("global_statements", 8, result);
                return symbol;
            }

            /* global_statement */
            case 4: {
                INode result = null;
                INode s = (INode) ((Symbol) stack.peek()).value;
                // A global statement that is a plain statement is passed through unchanged.
                result = s;
                Symbol symbol = parser.getSymbolFactory().newSymbol("global_statement", 13, result);
                return symbol;
            }

            /* global_statement */
            case 5: {
                INode result = null;
                // The function's statements sit one below the top. closeFunction receives only
                // them and depends on the function already opened by buildFunction in case 6 or 7,
                // which bottom-up reduction runs before any body statement is reduced.
                List<INode> s = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.closeFunction(s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("global_statement", 13, result);
                return symbol;
            }

            /* function_header */
            case 6: {
                // The result stays null because a header carries no value. The reduction exists so
                // that buildFunction runs as soon as the header is complete and before the body is
                // parsed.
                Object result = null;
                // The return type is four below the top, the name three below and the parameter
                // list one below. The symbols at top - 2 and top carry nothing read here.
                Type t = (Type) ((Symbol) stack.elementAt(top - 4)).value;
                String n = (String) ((Symbol) stack.elementAt(top - 3)).value;
                List<Pair<Type>> l = (List<Pair<Type>>) ((Symbol) stack.elementAt(top - 1)).value;
                astBuilder.buildFunction(n, t, l);
                Symbol symbol = parser.getSymbolFactory().newSymbol("function_header", 24, result);
                return symbol;
            }

            /* function_header */
            case 7: {
                Object result = null;
                // No type symbol is read; the name and parameters sit at the same offsets as in
                // case 6, and VOID_TYPE is passed as the return type instead.
                String n = (String) ((Symbol) stack.elementAt(top - 3)).value;
                List<Pair<Type>> l = (List<Pair<Type>>) ((Symbol) stack.elementAt(top - 1)).value;
                astBuilder.buildFunction(n, VOID_TYPE, l);
                Symbol symbol = parser.getSymbolFactory().newSymbol("function_header", 24, result);
                return symbol;
            }

            /* variable_declaration */
            case 8: {
                INode result = null;
                // The declared type is two below the top and the declarators one below; the
                // topmost symbol carries no value. declareVariables receives the type once,
                // together with every name-and-initializer pair.
                Type t = (Type) ((Symbol) stack.elementAt(top - 2)).value;
                List<Pair<INode>> v = (List<Pair<INode>>) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.declareVariables(t, v);
                Symbol symbol = parser.getSymbolFactory().newSymbol("variable_declaration", 20, result);
                return symbol;
            }

            /* variable_initializer */
            case 9: {
                Pair<INode> result = null;
                String id = (String) ((Symbol) stack.peek()).value;
                // A name without an initializer is paired with astBuilder.buildNullStatement()
                // instead of Java null. addNotNull plays no part here, so that pair is always kept
                // in the declarator list.
                result = new Pair<>(id, astBuilder.buildNullStatement());
                Symbol symbol = parser.getSymbolFactory().newSymbol("variable_initializer", 7, result);
                return symbol;
            }

            /* variable_initializer */
            case 10: {
                Pair<INode> result = null;
                // With an initializer, the name is two below the top and the expression is on top;
                // the symbol between them is not read.
                String id = (String) ((Symbol) stack.elementAt(top - 2)).value;
                INode e = (INode) ((Symbol) stack.peek()).value;
                result = new Pair<>(id, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("variable_initializer", 7, result);
                return symbol;
            }

            /* variable_declarators */
            case 11: {
                List<Pair<INode>> result = null;
                Pair<INode> i = (Pair<INode>) ((Symbol) stack.peek()).value;
                // The first declarator starts a new mutable ArrayList, which case 12 appends to.
                result = new ArrayList<>();
                result.add(i);
                Symbol symbol = parser.getSymbolFactory().newSymbol("variable_declarators", 6, result);
                return symbol;
            }

            /* variable_declarators */
            case 12: {
                List<Pair<INode>> result = null;
                // The list built so far is two below the top and the next declarator is on top.
                // The same list object is extended and returned, so declaration order is kept.
                List<Pair<INode>> v = (List<Pair<INode>>) ((Symbol) stack.elementAt(top - 2)).value;
                Pair<INode> i = (Pair<INode>) ((Symbol) stack.peek()).value;
                result = v;
                result.add(i);
                Symbol symbol = parser.getSymbolFactory().newSymbol("variable_declarators", 6, result);
                return symbol;
            }

            /* type */
            case 13: {
                Type result = null;
                Type t = (Type) ((Symbol) stack.peek()).value;
                // A scalar type is passed through unchanged as a type.
                result = t;
                Symbol symbol = parser.getSymbolFactory().newSymbol("type", 4, result);
                return symbol;
            }

            /* type */
            case 14: {
                Type result = null;
                Type t = (Type) ((Symbol) stack.elementAt(top - 2)).value;
                // The element type sits two below the top, with two more symbols after it.
                // declareArray turns it into the array type that this reduction yields.
                result = astBuilder.declareArray(t);
                Symbol symbol = parser.getSymbolFactory().newSymbol("type", 4, result);
                return symbol;
            }

            /* scalar_type */
            case 15: {
                Type result = null;
                result = INT_TYPE;
                Symbol symbol = parser.getSymbolFactory().newSymbol("scalar_type", 5, result);
                return symbol;
            }

            /* scalar_type */
            case 16: {
                Type result = null;
                // Cases 15 and 16 both yield INT_TYPE, so either scalar_type alternative declares
                // the same type.
                result = INT_TYPE;
                Symbol symbol = parser.getSymbolFactory().newSymbol("scalar_type", 5, result);
                return symbol;
            }

            /* scalar_type */
            case 17: {
                Type result = null;
                // The third scalar_type alternative yields STRING_TYPE.
                result = STRING_TYPE;
                Symbol symbol = parser.getSymbolFactory().newSymbol("scalar_type", 5, result);
                return symbol;
            }

            /* formal_parameter_list_opt */
            case 18: {
                List<Pair<Type>> result = null;
                // An empty parameter list yields the shared NULL_TYPES rather than a new list.
                result = NULL_TYPES;
                Symbol symbol = parser.getSymbolFactory().newSymbol("formal_parameter_list_opt", 1, result);
                return symbol;
            }

            /* formal_parameter_list_opt */
            case 19: {
                List<Pair<Type>> result = null;
                List<Pair<Type>> l = (List<Pair<Type>>) ((Symbol) stack.peek()).value;
                result = l;
                Symbol symbol = parser.getSymbolFactory().newSymbol("formal_parameter_list_opt", 1, result);
                return symbol;
            }

            /* formal_parameter_list */
            case 20: {
                List<Pair<Type>> result = null;
                Pair<Type> p = (Pair<Type>) ((Symbol) stack.peek()).value;
                // The first parameter starts a mutable list that case 21 appends to.
                result = new ArrayList<>();
                result.add(p);
                Symbol symbol = parser.getSymbolFactory().newSymbol("formal_parameter_list", 2, result);
                return symbol;
            }

            /* formal_parameter_list */
            case 21: {
                List<Pair<Type>> result = null;
                // The accumulated list is two below the top and the new parameter is on top. The
                // list is extended in place, so parameter order matches the source.
                List<Pair<Type>> l = (List<Pair<Type>>) ((Symbol) stack.elementAt(top - 2)).value;
                Pair<Type> p = (Pair<Type>) ((Symbol) stack.peek()).value;
                result = l;
                result.add(p);
                Symbol symbol = parser.getSymbolFactory().newSymbol("formal_parameter_list", 2, result);
                return symbol;
            }

            /* formal_parameter */
            case 22: {
                Pair<Type> result = null;
                Type t = (Type) ((Symbol) stack.elementAt(top - 1)).value;
                String n = (String) ((Symbol) stack.peek()).value;
                // The pair is built name first, then type, the same (name, value) order used for
                // declarators in cases 9 and 10.
                result = new Pair<>(n, t);
                Symbol symbol = parser.getSymbolFactory().newSymbol("formal_parameter", 3, result);
                return symbol;
            }

            /* statements_opt */
            case 23: {
                List<INode> result = null;
                // An empty statement list yields the shared NULL_NODES, so anything that receives
                // statements_opt may get this immutable list.
                result = NULL_NODES;
                Symbol symbol = parser.getSymbolFactory().newSymbol("statements_opt", 11, result);
                return symbol;
            }

            /* statements_opt */
            case 24: {
                List<INode> result = null;
                List<INode> s = (List<INode>) ((Symbol) stack.peek()).value;
                result = s;
                Symbol symbol = parser.getSymbolFactory().newSymbol("statements_opt", 11, result);
                return symbol;
            }

            /* statements */
            case 25: {
                List<INode> result = null;
                INode s = (INode) ((Symbol) stack.peek()).value;
                // The first statement starts a new ArrayList. If addNotNull rejects the statement,
                // the list is empty but still mutable, so case 26 can append to it.
                result = addNotNull(new ArrayList<>(), s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statements", 12, result);
                return symbol;
            }

            /* statements */
            case 26: {
                List<INode> result = null;
                // The statements so far are one below the top and the new statement is on top,
                // with no symbol between them. The empty statements built by case 44 pass through
                // addNotNull here, which decides whether they are kept.
                List<INode> ss = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                INode s = (INode) ((Symbol) stack.peek()).value;
                result = addNotNull(ss, s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statements", 12, result);
                return symbol;
            }

            /* statement */
            case 27: {
                INode result = null;
                INode s = (INode) ((Symbol) stack.peek()).value;
                // A single statement of this alternative is passed through unchanged.
                result = s;
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 28: {
                INode result = null;
                // The condition is two below the top and the body is on top; the symbol between
                // them is not read.
                INode e = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode s = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildIf(e, s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 29: {
                INode result = null;
                // In the two-branch form, the condition is four below the top, the first branch
                // two below and the second branch on top.
                INode e = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode s1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode s2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildIfElse(e, s1, s2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 30: {
                INode result = null;
                // Same offsets as the one-branch if: the condition is two below the top and the
                // body is on top.
                INode e = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode s = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildWhile(e, s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 31: {
                INode result = null;
                // The body is four below the top and the condition one below, yet buildDoWhile
                // takes the condition first, the same argument order as buildWhile.
                INode s = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildDoWhile(e, s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 32: {
                INode result = null;
                INode s = (INode) ((Symbol) stack.peek()).value;
                // This alternative's statement is passed through unchanged.
                result = s;
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 33: {
                INode result = null;
                // The target is three below the top and the value one below, so the symbols at top
                // - 2 and top are not read.
                INode v = (INode) ((Symbol) stack.elementAt(top - 3)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildAssign(v, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 34: {
                INode result = null;
                // Compound assignments have one more symbol between target and value than case 33,
                // which puts the target four below the top. The operator reaches buildOpEq as a
                // one-character string, here "+".
                INode v = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildOpEq("+", v, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 35: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                // Cases 35 to 38 repeat the layout of case 34 and differ only in the operator
                // string passed to buildOpEq.
                result = astBuilder.buildOpEq("-", v, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 36: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildOpEq("*", v, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 37: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildOpEq("/", v, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 38: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildOpEq("%", v, e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 39: {
                INode result = null;
                // The call one below the top is wrapped by buildCallStmt so it can stand as a
                // statement.
                INode s = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildCallStmt(s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 40: {
                INode result = null;
                // The format from format_opt is two below the top and is Java null when case 83
                // chose the empty form. The value list is one below the top.
                INode f = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                List<INode> v = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildPrint(f, v);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 41: {
                INode result = null;
                INode f = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                List<INode> v = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                // Same layout as case 40, but handed to buildPrintln.
                result = astBuilder.buildPrintln(f, v);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 42: {
                INode result = null;
                // The returned expression is one below the top.
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildReturn(e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 43: {
                INode result = null;
                // A return with no value passes Java null to buildReturn.
                result = astBuilder.buildReturn(null);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 44: {
                INode result = null;
                // An empty statement builds a null statement. Inside a statement list it then goes
                // through addNotNull, which decides whether it is kept.
                result = astBuilder.buildNullStatement();
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 45: {
                INode result = null;
                // The string value one below the top is handed to dumpVariables; the symbols
                // around it carry nothing read here.
                String s = (String) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.dumpVariables(s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* statement */
            case 46: {
                INode result = null;
                // This alternative reads no value from the stack and calls dumpFunctions.
                result = astBuilder.dumpFunctions();
                Symbol symbol = parser.getSymbolFactory().newSymbol("statement", 14, result);
                return symbol;
            }

            /* NT$0 */
            case 47: {
                // Marker reduction with an empty right side. It runs before the block's statements
                // are reduced, so buildBlock is called before any statement inside the block; its
                // own value is null.
                INode result = null;
                astBuilder.buildBlock();
                Symbol symbol = parser.getSymbolFactory().newSymbol("NT$0", 25, result);
                return symbol;
            }

            /* block */
            case 48: {
                INode result = null;
                // The marker's null value, two below the top, is read and then replaced by the
                // result of closeBlock. closeBlock receives the statement list from one below the
                // top.
                result = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                List<INode> s = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.closeBlock(s);
                Symbol symbol = parser.getSymbolFactory().newSymbol("block", 15, result);
                return symbol;
            }

            /* expression */
            case 49: {
                INode result = null;
                // The integer carried by the token on top becomes a literal node.
                Integer n = (Integer) ((Symbol) stack.peek()).value;
                result = astBuilder.buildIntLit(n);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 50: {
                INode result = null;
                // This alternative and case 51 read no token value and produce the fixed literals
                // 1 and 0.
                result = astBuilder.buildIntLit(1);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 51: {
                INode result = null;
                result = astBuilder.buildIntLit(0);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 52: {
                INode result = null;
                String n = (String) ((Symbol) stack.peek()).value;
                // The string carried by the token on top becomes a string literal node.
                result = astBuilder.buildStringLit(n);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 53: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.peek()).value;
                // buildLenOp is applied to the operand on top.
                result = astBuilder.buildLenOp(v);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 54: {
                INode result = null;
                // The inner expression one below the top is returned unchanged, so grouping adds
                // no tree node.
                INode e = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = e;
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 55: {
                INode result = null;
                INode e = (INode) ((Symbol) stack.peek()).value;
                // The already built node on top is passed through unchanged.
                result = e;
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 56: {
                INode result = null;
                // The element type is four below the top, the size expression two below, and the
                // extra dimension count from dims_opt on top. For example, dims_opt reduced twice
                // gives extra = 2: 0 from case 87, then +1 twice in case 88.
                Type t = (Type) ((Symbol) stack.elementAt(top - 4)).value;
                INode e = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                Integer extra = (Integer) ((Symbol) stack.peek()).value;
                result = astBuilder.buildNewOp(t, e, extra);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 57: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.peek()).value;
                // A variable used as an expression is passed through unchanged.
                result = v;
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 58: {
                INode result = null;
                INode e = (INode) ((Symbol) stack.peek()).value;
                // The node on top is passed through unchanged.
                result = e;
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 59: {
                INode result = null;
                INode e = (INode) ((Symbol) stack.peek()).value;
                // buildSign receives only the operand on top.
                result = astBuilder.buildSign(e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 60: {
                INode result = null;
                // The left operand is two below the top and the right operand is on top. Each case
                // builds one node from two operands that are already built, so nesting follows the
                // order in which the parser reduces.
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildOr(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 61: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildAnd(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 62: {
                INode result = null;
                INode e = (INode) ((Symbol) stack.peek()).value;
                // buildNot receives only the operand on top.
                result = astBuilder.buildNot(e);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 63: {
                INode result = null;
                // Cases 63 to 73 follow the same two-operand layout as case 60, each calling its
                // own builder method.
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildMult(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 64: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildDiv(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 65: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildMod(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 66: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildPlus(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 67: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildMinus(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 68: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildGT(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 69: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildGTEQ(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 70: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildEQEQ(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 71: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildLT(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 72: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildLTEQ(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 73: {
                INode result = null;
                INode e1 = (INode) ((Symbol) stack.elementAt(top - 2)).value;
                INode e2 = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildNEQ(e1, e2);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* expression */
            case 74: {
                INode result = null;
                // The type is one below the top and the prompt is on top; the prompt is Java null
                // when case 85 chose the empty form.
                Type t = (Type) ((Symbol) stack.elementAt(top - 1)).value;
                INode p = (INode) ((Symbol) stack.peek()).value;
                result = astBuilder.buildRead(t, p);
                Symbol symbol = parser.getSymbolFactory().newSymbol("expression", 21, result);
                return symbol;
            }

            /* variable */
            case 75: {
                INode result = null;
                INode v = (INode) ((Symbol) stack.peek()).value;
                // buildVarExpr wraps the var_expr node before it is used as a variable.
                result = astBuilder.buildVarExpr(v);
                Symbol symbol = parser.getSymbolFactory().newSymbol("variable", 18, result);
                return symbol;
            }

            /* var_expr */
            case 76: {
                INode result = null;
                String var = (String) ((Symbol) stack.peek()).value;
                // The name carried by the token on top is turned into a reference node by
                // buildVarRef.
                result = astBuilder.buildVarRef(var);
                Symbol symbol = parser.getSymbolFactory().newSymbol("var_expr", 19, result);
                return symbol;
            }

            /* var_expr */
            case 77: {
                INode result = null;
                // The base node is three below the top and the index one below; the symbols at top
                // - 2 and top are not read.
                INode arrayVar = (INode) ((Symbol) stack.elementAt(top - 3)).value;
                INode index = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildIndex(arrayVar, index);
                Symbol symbol = parser.getSymbolFactory().newSymbol("var_expr", 19, result);
                return symbol;
            }

            /* function_call */
            case 78: {
                INode result = null;
                // The function name is three below the top and the argument list one below. With
                // no arguments, the list is the shared immutable NULL_NODES from case 79.
                String name = (String) ((Symbol) stack.elementAt(top - 3)).value;
                List<INode> args = (List<INode>) ((Symbol) stack.elementAt(top - 1)).value;
                result = astBuilder.buildCall(name, args);
                Symbol symbol = parser.getSymbolFactory().newSymbol("function_call", 22, result);
                return symbol;
            }

            /* argument_list_opt */
            case 79: {
                List<INode> result = null;
                // An empty argument list yields the shared NULL_NODES rather than a new list.
                result = NULL_NODES;
                Symbol symbol = parser.getSymbolFactory().newSymbol("argument_list_opt", 9, result);
                return symbol;
            }

            /* argument_list_opt */
            case 80: {
                List<INode> result = null;
                List<INode> args = (List<INode>) ((Symbol) stack.peek()).value;
                result = args;
                Symbol symbol = parser.getSymbolFactory().newSymbol("argument_list_opt", 9, result);
                return symbol;
            }

            /* argument_list */
            case 81: {
                List<INode> result = null;
                INode arg = (INode) ((Symbol) stack.peek()).value;
                // The first argument starts a new mutable list that case 82 appends to.
                result = new ArrayList<>();
                result.add(arg);
                Symbol symbol = parser.getSymbolFactory().newSymbol("argument_list", 10, result);
                return symbol;
            }

            /* argument_list */
            case 82: {
                List<INode> result = null;
                // The accumulated arguments are two below the top and the new argument is on top.
                // The list grows in place, keeping argument order.
                List<INode> args = (List<INode>) ((Symbol) stack.elementAt(top - 2)).value;
                INode arg = (INode) ((Symbol) stack.peek()).value;
                result = args;
                result.add(arg);
                Symbol symbol = parser.getSymbolFactory().newSymbol("argument_list", 10, result);
                return symbol;
            }

            /* format_opt */
            case 83: {
                INode result = null;
                // With no format given, the value is Java null, which cases 40 and 41 forward to
                // the builder.
                result = null;
                Symbol symbol = parser.getSymbolFactory().newSymbol("format_opt", 16, result);
                return symbol;
            }

            /* format_opt */
            case 84: {
                INode result = null;
                // The format expression is one below the top, and the symbols on either side of it
                // carry nothing read here.
                INode format = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = format;
                Symbol symbol = parser.getSymbolFactory().newSymbol("format_opt", 16, result);
                return symbol;
            }

            /* prompt_opt */
            case 85: {
                INode result = null;
                // With no prompt given, the value is Java null, which case 74 forwards to
                // buildRead.
                result = null;
                Symbol symbol = parser.getSymbolFactory().newSymbol("prompt_opt", 17, result);
                return symbol;
            }

            /* prompt_opt */
            case 86: {
                INode result = null;
                // The prompt expression is one below the top.
                INode prompt = (INode) ((Symbol) stack.elementAt(top - 1)).value;
                result = prompt;
                Symbol symbol = parser.getSymbolFactory().newSymbol("prompt_opt", 17, result);
                return symbol;
            }

            /* dims_opt */
            case 87: {
                Integer result = null;
                // No suffix means zero extra dimensions.
                result = 0;
                Symbol symbol = parser.getSymbolFactory().newSymbol("dims_opt", 23, result);
                return symbol;
            }

            /* dims_opt */
            case 88: {
                Integer result = null;
                // Left-recursive count: the count so far is two below the top and each reduction
                // adds one. Three suffixes therefore give 0, then 1, 2 and finally 3.
                Integer n = (Integer) ((Symbol) stack.elementAt(top - 2)).value;
                result = n + 1;
                Symbol symbol = parser.getSymbolFactory().newSymbol("dims_opt", 23, result);
                return symbol;
            }
            // Any action number outside 0 to 88 means the parse table and this switch disagree, so
            // an Exception is thrown instead of returning a symbol.
            default:
                throw new Exception(
                        "Invalid action number found in internal parse table");
        }
    }
}
