package tree;

/**
 * IfStmt = "if" , "(" , Expr , ")" , Statement , [ "else" , Statement ] .
 */
public final class IfStmt implements INode {

	final INode condition;
	final INode thenPart;
	/**
	 * null for an if without else.
	 */
	final INode elsePart;

	public IfStmt(final INode condition, final INode thenPart, final INode elsePart) {
		this.condition = condition;
		this.thenPart = thenPart;
		this.elsePart = elsePart;
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
