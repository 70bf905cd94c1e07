package tree;

/** literal = StringLiteral | Number | Boolean (Number = Digit , { Digit }) .*/
public final class IntLiteral implements INode {

	final int number;

	/**
	 * The argument is unboxed, so null throws NullPointerException.
	 */
	public IntLiteral(final Integer number) {
		this.number = number;
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
