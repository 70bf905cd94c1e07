package tree;

/**
 * Unary operator
 */
public final class UnOp implements INode {
	
	/**
	 * Type checking accepts LEN_OP on arrays and other operators only on int.
	 */
	final int operator;
	final INode operand;
	
	public UnOp(int op, INode opand) {
		this.operator = op;
		this.operand = opand;
	}
	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
