/*
 * Builds the program tree for the parser's actions while tracking which variable frame and
 * function are currently open. A single NullStatement instance stands for "no code"; it is
 * recognised by identity and removed from statement lists before they are wrapped. buildFunction
 * switches to a fresh local frame and registers the function, and closeFunction must follow to
 * store the body and variable count and switch back to the global frame. buildBlock and closeBlock
 * bracket nested scopes in the same way. Variable references bind to whatever scope is on top when
 * they are built, so they depend on the order of declaration and block calls.
 */
package builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tree.AssignStmt;
import tree.BinOp;
import tree.CallStmt;
import tree.Codes;
import tree.DoWhileStmt;
import tree.Dump;
import tree.FunctionCall;
import tree.INode;
import tree.IfStmt;
import tree.IndexExpr;
import tree.IntLiteral;
import tree.NewOp;
import tree.NullStatement;
import tree.PrintStmt;
import tree.Program;
import tree.ReadNode;
import tree.ReturnStmt;
import tree.StatementSequence;
import tree.StringLiteral;
import tree.UnOp;
import tree.VarExpr;
import tree.VarRef;
import tree.WhileStmt;

import eltenex.ArrayType;
import eltenex.BlockContext;
import eltenex.Frame;
import eltenex.FunctionEntry;
import eltenex.Functions;
import eltenex.Type;
import eltenex.VariableEntry;

public class ASTBuilder {
    private final Program thisProgram = new Program();
    /**
     * Shared sentinel for "no statement"; every check uses == against this exact instance, so a
     * fresh NullStatement would not be treated as empty.
     */
    private final INode NULLStatement = new NullStatement();
    /**
     * Starts as the global frame; buildFunction replaces it with a local frame and closeFunction
     * restores it.
     */
    private Frame thisContext = thisProgram.getGlobalFrame();
    private Functions functions = thisProgram.getFunctions();
    /**
     * Stays null until buildFunction runs; closeFunction relies on it being set.
     */
    private FunctionEntry thisFunction;

    /**
     * True for any node other than the sentinel, including null.
     */
    public boolean isNoNullStatement(INode x) {
        if (x != NULLStatement)
            return true;
        return false;
    }

    public Program buildProgram(List<INode> statements) {
        thisProgram.setBlock(statements);
        return thisProgram;
    }

    /**
     * Each name is entered into the current top scope, but only initialised declarations produce
     * code. For "int a=20, b;" both a and b are entered, one AssignStmt a=20 is built, and a
     * one-element sequence is returned. Uninitialised declarations must carry the sentinel as
     * their value, and if none is initialised the sentinel itself is returned.
     */
    public INode declareVariables(Type type, List<Pair<INode>> decls) {
        BlockContext scope = thisContext.topScope();
        List<INode> stmts = new ArrayList<>();
        for (Pair<INode> decl : decls) {
            scope.put(new VariableEntry(decl.name, type));
            if (decl.value != NULLStatement)
                stmts.add(new AssignStmt(
                    new VarExpr(new VarRef(scope, decl.name)), 
                    decl.value
                ));
        }
        return (stmts.size() != 0)
             ? new StatementSequence(stmts)
             : NULLStatement;
    }

    public Type declareArray(Type elementType) {
        return new ArrayType(elementType);
    }

    /**
     * Wraps the base type once per extra dimension: int with extraDims 2 becomes
     * ArrayType(ArrayType(int)).
     */
    public INode buildNewOp(Type t, INode expr, int extraDims) {
        for(int i=0; i<extraDims; i++)
            t= new ArrayType(t);
        return new NewOp(t, expr);
    }

    public void buildFunction(String name, Type returnType, 
                              List<Pair<Type>> arguments) {
        // The local frame sits on the program's top scope, and the arguments go into it before any
        // body declaration.
        thisContext = Frame.createLocal(thisProgram.topScope());
        // Argument types keep the order of the list, which is the order of the parameters.
        Type[] argumentTypes = new Type[arguments.size()];
        int i = 0;
        for (Pair<Type> arg : arguments) {
            argumentTypes[i++] = arg.value;
            thisContext.topScope().put(new VariableEntry(arg.name, arg.value));
        }
        thisFunction = new FunctionEntry(name, returnType, argumentTypes);
        functions.put(thisFunction);
    }

    /**
     * Removes through the iterator so the list can shrink during traversal without a
     * ConcurrentModificationException.
     */
    private void removeNullStatements(List<INode> statements) {
        Iterator<INode> iter = statements.iterator();
        while (iter.hasNext())
            if (iter.next() == NULLStatement)
                iter.remove();
    }

    /**
     * The variable count must be read before thisContext is reset, or it would come from the
     * global frame. Returning the sentinel means a function definition adds no statement to the
     * enclosing list.
     */
    public INode closeFunction(List<INode> statements) {
        removeNullStatements(statements);
        thisFunction.setBlock(new StatementSequence(statements));
        thisFunction.setVarCount(thisContext.numberOfVariables());
        thisContext = thisProgram.getGlobalFrame();
        return NULLStatement;
    }

    public void buildBlock() {
        thisContext.newContext();
    }

    public INode buildNullStatement() {
        return NULLStatement;
    }

    /**
     * Leaves the scope opened by buildBlock before wrapping, so later references resolve in the
     * outer scope again.
     */
    public INode closeBlock(List<INode> statements) {
        thisContext.leaveScope();
        removeNullStatements(statements);
        return new StatementSequence(statements);
    }
      
    public INode buildStringLit(String stringLiteral) {
        // Each string literal is also recorded in the program's literal table.
        thisProgram.getLiterals().put(stringLiteral);
        return new StringLiteral(stringLiteral);
    }

    public INode buildWhile(INode condition, INode statement) {
        return new WhileStmt(condition, statement);
    }

    public INode buildDoWhile(INode condition, INode statement) {
        return new DoWhileStmt(condition, statement);
    }

    public INode buildIf(INode condition, INode thenPart) {
        // A missing else part is passed as null, not as the sentinel.
        return new IfStmt(condition, thenPart, null);
    }

    public INode buildIfElse(INode condition, 
                             INode thenPart, INode elsePart) {
        return new IfStmt(condition, thenPart, elsePart);
    }

    public INode buildCall(String name, List<INode> args){
        return new FunctionCall(name, args);
    }

    public INode buildIndex(INode v, INode e){
        return new IndexExpr(v,e);
    }

    /**
     * Binds to the scope on top now, not to the scope in effect when the reference is later
     * evaluated.
     */
    public INode buildVarRef(String id){
        return new VarRef(thisContext.topScope(),id);
    }
        
    public INode buildVarExpr(INode v){
        return new VarExpr(v);
    }

    public INode buildRead(Type t, INode p){
        return new ReadNode(t,p);
    }

    public INode buildNEQ(INode e1, INode e2){
        // These operator codes must match the ones in the operation map and the other builders,
        // e.g. "+" is PLUS_OP both there and in buildPlus.
        return new BinOp(Codes.NEQ_OP,e1,e2);
    }

    public INode buildLTEQ(INode e1, INode e2){
        return new BinOp(Codes.LTEQ_OP,e1,e2);
    }

    public INode buildLT(INode e1, INode e2) {
        return new BinOp(Codes.LT_OP,e1,e2);
    }

    public INode buildEQEQ(INode e1, INode e2) {
        return new BinOp(Codes.EQEQ_OP,e1,e2);
    }

    public INode buildGT(INode e1, INode e2) {
        return new BinOp(Codes.GT_OP,e1,e2);
    }

    public INode buildGTEQ(INode e1, INode e2) {
        return new BinOp(Codes.GTEQ_OP,e1,e2);
    }

    /**
     * Maps compound-assignment operator text to operation codes; only the five arithmetic
     * operators are keys.
     */
    private static Map<String,Integer> operation = new HashMap<>();

    static {
        operation.put("+", Codes.PLUS_OP);
        operation.put("-", Codes.MINUS_OP);
        operation.put("*", Codes.MULT_OP);
        operation.put("/", Codes.DIV_OP);
        operation.put("%", Codes.MOD_OP);
    }

    /**
     * "a += 3" becomes AssignStmt(a, BinOp(PLUS_OP, a, 3)), with the same node as target and left
     * operand. An op outside the map gives null, and unboxing it throws NullPointerException. A
     * var that is not a VarExpr throws ClassCastException.
     */
    public INode buildOpEq(String op, INode var, INode expr){
        int oper = operation.get(op);
        return new AssignStmt((VarExpr) var, new BinOp(oper,var,expr));
    }

    public INode buildMinus(INode e1, INode e2) {
        return new BinOp(Codes.MINUS_OP,e1,e2);
    }

    public INode buildPlus(INode e1, INode e2) {
        return new BinOp(Codes.PLUS_OP,e1,e2);
    }

    public INode buildMod(INode e1, INode e2) {
        return new BinOp(Codes.MOD_OP,e1,e2);
    }

    public INode buildDiv(INode e1, INode e2) {
        return new BinOp(Codes.DIV_OP,e1,e2);
    }

    public INode buildMult(INode e1, INode e2) {
        return new BinOp(Codes.MULT_OP,e1,e2);
    }
        
    public INode buildNot(INode e) {
        return new UnOp(Codes.NOT_OP,e);
    }

    public INode buildAnd(INode e1, INode e2){
        return new BinOp(Codes.AND_OP,e1,e2);
    }

    public INode buildOr(INode e1, INode e2) {
        return new BinOp(Codes.OR_OP,e1,e2);
    }

    public INode buildSign(INode e) {
        return new UnOp(Codes.CHS_OP,e);
    }

    public INode buildLenOp(INode v) {
        return new UnOp(Codes.LEN_OP,v);
    }

    public INode buildIntLit(Integer value){
        return new IntLiteral(value);
    }

    public INode buildReturn(INode result){
        return new ReturnStmt(result);
    }

    public INode buildPrintln(INode f, List<INode> v){
        // The true flag marks println; buildPrint passes false.
        return new PrintStmt(f, v, true);
    }

    public INode buildPrint(INode f, List<INode> v){
        return new PrintStmt(f, v, false);
    }

    public INode buildAssign(INode v, INode e) {
        // The target must already be a VarExpr node.
        return new AssignStmt((VarExpr) v, e);
    }

    public INode buildCallStmt(INode s){
        return new CallStmt(s);
    }

    /**
     * Writes to System.err and returns the sentinel, so it contributes no statement.
     */
    public INode dumpFunctions() {
        Dump.dump(System.err,functions);
        return(NULLStatement);
    }
        
    public INode dumpVariables(String prompt) {
        Dump.dump(System.err,prompt,thisContext.topScope());
        return(NULLStatement);
    }
}
