package tree;

import eltenex.Type;

public final class NewOp implements INode {
    /* component type of array (already) */
    final Type type;

    final INode size;

    /**
     * The cast throws ClassCastException if the argument is not a Type.
     */
    public NewOp(Object type, INode size) {
	this.type = (Type)type;
	this.size = size;
    }

    public void accept(IVisitor v) { v.visit(this); }
}
