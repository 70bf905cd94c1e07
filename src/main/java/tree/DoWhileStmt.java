package tree;

/**
 * DoWhileStmt = "do" , Statement , "while" , "(" , Expr , ")" , ";" . <br>
 * 
 * do body while (condition)
 */
public final class DoWhileStmt implements INode {

	final INode condition;
	final INode body;

	/**
	 * The arguments come condition first and then the body, the reverse of the source order.
	 */
	public DoWhileStmt(final INode expr, final INode stmt) {
		condition = expr;
		body = stmt;
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
