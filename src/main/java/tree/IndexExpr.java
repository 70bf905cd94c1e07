/*
 * Array-element access node; as an expression, code generation emits the reference, then the
 * index, then ALOAD_OP.
 */
package tree;

import eltenex.Type;

/**
 * IndexExpr = VarRef <code>[</code> Expr <code>]</code> .
 */
public final class IndexExpr extends VarNode {
	
	final INode index;
	final VarNode reference;

	public IndexExpr(final INode ref, final INode index) {
		reference = (VarNode)ref;
		this.index = index;
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}

	@Override
	Type type(final int level) {
		// Asks the referenced node for its type with level plus one, counting one more indexing
		// step.
		return reference.type(level + 1);
	}

}
