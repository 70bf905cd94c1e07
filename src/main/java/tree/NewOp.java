/*
 * Tree node for array creation, holding a component type and a size expression.
 */
package tree;

import eltenex.Type;

public final class NewOp implements INode {
    /* component type of array (already) */
    final Type type;

    final INode size;

    public NewOp(Type type, INode size) {
	this.type = type;
	this.size = size;
    }

    public void accept(IVisitor v) { v.visit(this); }
}
