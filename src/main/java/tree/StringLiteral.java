package tree;

/**
 * Literal presentation of a string 
 */
public final class StringLiteral implements INode {
	/**
	 * The node carries no type of its own; the type checker gives every StringLiteral the string
	 * type.
	 */
	final String string;
	public StringLiteral(String s) {
		this.string = s;
	}
	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
