/*
 * Tree node for reading an int or a string, with an optional prompt expression.
 */
package tree;

import eltenex.Type;

public final class ReadNode implements INode {
    final Type type;
    final INode prompt;       // prompt can be null 
    public ReadNode(Type type, INode prompt) {
	this.type = type;
	this.prompt = prompt;
    }

    public void accept(IVisitor v) { v.visit(this); }
}
