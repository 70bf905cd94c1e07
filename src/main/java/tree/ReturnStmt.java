/*
 * Tree node for return; in code generation, resultType chooses between IRETURN and ARETURN.
 */
package tree;

import eltenex.Type;

public final class ReturnStmt implements INode {
    final INode expression;  // expression can be null 
    Type resultType;
    int numberOfArguments = 0;

    public ReturnStmt(INode expr) {
	this.expression = expr;
    }

    public void accept(IVisitor v) { v.visit(this); }
}
