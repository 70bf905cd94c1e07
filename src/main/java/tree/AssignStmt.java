/*
 * Assignment node pairing a target variable with a value expression; code generation evaluates the
 * value first, then stores it into the target.
 */
package tree;

/**
 * START = VarNode , " = " , Expr .
 */
public final class AssignStmt implements INode {

	final VarExpr leftHandSide;
	final INode rightHandSide;

	public AssignStmt(final VarExpr var, final INode expr) {
		leftHandSide = var;
		rightHandSide = expr;
	}

	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
