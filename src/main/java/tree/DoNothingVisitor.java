package tree;

import eltenex.FunctionEntry;

/**
 * Every visit does nothing except the following: Program calls visitProgram and then visitFunction
 * for each function, and statement visits go to otherStatement. Subclasses override only the hooks
 * they need.
 */
public abstract class DoNothingVisitor implements IVisitor {

	protected void visitFunction(final FunctionEntry f) {
	}

	protected void visitProgram(final Program p) {
	}

	@Override
	public void visit(final Program p) {
		// The program hook runs before the function hooks.
		visitProgram(p);
		for (final FunctionEntry f : p.listOfFunctions) {
			visitFunction(f);
		}
	}

	protected void otherStatement(final INode s) {
	}

	/** StatementSequence = <code>{</code> , { Statement } , <code>}</code> . */
	@Override
	public void visit(final StatementSequence b) {
		// Children are not visited, so an override must iterate b.stmts itself.
		otherStatement(b);
	}

	/** IfStmt = "if" , "(" , Expr , ")" , Statement , [ "else" , Statement ] . */
	@Override
	public void visit(final IfStmt s) {
		otherStatement(s);
	}

	/** WhileStmt = "while" , "(" , Expr , ")" , Statement . */
	@Override
	public void visit(final WhileStmt s) {
		otherStatement(s);
	}

	/** DoWhileStmt = "do" , Statement , "while" , "(" , Expr , ")" , ";" . */
	@Override
	public void visit(final DoWhileStmt s) {
		otherStatement(s);
	}

	/** ReturnStmt = "return" , [ Expr ] , ";" . */
	@Override
	public void visit(final ReturnStmt s) {
		otherStatement(s);
	}

	/** START = VarRef , " = " , Expr . */
	@Override
	public void visit(final AssignStmt s) {
		otherStatement(s);
	}

	/** ArrayRef = VarRef <code>[</code> Expr <code>]</code> . */
	@Override
	public void visit(final IndexExpr n) {

	}

	/** PrintStmt = "print" , [ Format ] , { Expr } , ";" . */
	@Override
	public void visit(final PrintStmt s) {
		otherStatement(s);
	}

	/** ReadNode = "read" , [ StringLiteral ] , ":" , AddExpr . */
	@Override
	public void visit(final ReadNode s) {
		otherStatement(s);
	}

	/** NewOp = "new" , desc , "[" , Expr , "]" . */
	@Override
	public void visit(final NewOp n) {

	}

	/** VarRef = identifier . */
	@Override
	public void visit(final VarRef v) {

	}

	@Override
	public void visit(final VarExpr e) {

	}

	/** VarRef <code>(</code> { <code>+</code> Expr } <code>)</code> . */
	@Override
	public void visit(final CallStmt f) {
		otherStatement(f);
	}

	@Override
	public void visit(final FunctionCall f) {

	}

	/** Expr = Term , { BinaryOp , Term } . */
	@Override
	public void visit(final BinOp op) {

	}

	/** "-" , Term . */
	@Override
	public void visit(final UnOp op) {

	}

	/* Literals */
	/** int literal: Number . */
	@Override
	public void visit(final IntLiteral lit) {

	}

	/** string literal: StringLiteral . */
	@Override
	public void visit(final StringLiteral lit) {

	}
}
