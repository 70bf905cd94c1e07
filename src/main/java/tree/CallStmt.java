package tree;

/**
 * wrapper for a function call used as a statement
 */
public class CallStmt implements INode {

	/**
	 * Code generation emits only the call itself and adds nothing around it.
	 */
	final INode functionCall;

	public CallStmt(final INode expr) {
		functionCall = expr;
	}

	@Override
	public void accept(IVisitor v) {
		v.visit(this);
	}
}
