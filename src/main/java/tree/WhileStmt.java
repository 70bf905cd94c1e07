/*
 * Holds a loop condition and body. accept dispatches to the visitor's WhileStmt overload.
 */
package tree;

/**
 * Simple while statement
 */
public final class WhileStmt implements INode {
	final INode condition;
	final INode body;
	public WhileStmt(INode expr, INode stmt) {
		this.condition = expr;
		this.body = stmt;
	}
	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
