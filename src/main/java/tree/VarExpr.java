package tree;

import eltenex.Type;

/**
 * A variable or an array element, read as an expression or stored into.
 */
public final class VarExpr implements INode {

	final VarNode reference;

	/**
	 * This throws ClassCastException when ref is not a VarNode.
	 */
	public VarExpr(final INode ref) {
		reference = (VarNode) ref;
	}

	/**
	 * True for an element access, whose value is loaded from or stored into an array.
	 */
	boolean isArray() {
		return reference instanceof IndexExpr;
	}

	/**
	 * The type of the value read or stored.
	 */
	Type refType() {
		return reference.type(0);
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
