/*
 * Visitor side of double dispatch: each node's accept calls the overload for its own class, so
 * implementations supply one visit method per program, statement, expression and literal node
 * type.
 */
package tree;

public interface IVisitor {

	/* program */
	void visit(Program program);

	/* statements */
	void visit(StatementSequence block);

	void visit(IfStmt stmt);

	void visit(WhileStmt stmt);

	void visit(DoWhileStmt stmt);

	void visit(ReturnStmt stmt);

	void visit(AssignStmt stmt);

	void visit(PrintStmt stmt);

	void visit(ReadNode stmt);

	/* ExpressionVisitor */
	void visit(NewOp expr);

	void visit(VarRef ref);

	void visit(VarExpr expr);

	void visit(IndexExpr expr);

	/**
	 * Wraps a FunctionCall used as a statement; the code generator simply forwards to the wrapped
	 * call.
	 */
	void visit(CallStmt stmt);

	/**
	 * The code generator pushes the arguments in list order before the jump.
	 */
	void visit(FunctionCall call);

	void visit(BinOp op);

	void visit(UnOp op);

	/* literals */
	void visit(IntLiteral lit);

	void visit(StringLiteral lit);
}
