/*
 * Binary-expression node whose operator holds an operation number from Codes, such as PLUS_OP or
 * AND_OP.
 */
package tree;

/**
 * <pre>
 * Expr = Term , { BinaryOp , Term } .
 * </pre>
 */
public final class BinOp implements INode {
	boolean arrayOp = false;
	/**
	 * For AND_OP and OR_OP, code generation writes the operator before the right operand as a
	 * short-circuit skip jump.
	 */
	int operator;
	INode left;
	INode right;

	public BinOp(final int op, final INode left, final INode right) {
		operator = op;
		this.left = left;
		this.right = right;
	}

	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
