package tree;

import eltenex.FunctionEntry;

/**
 * Marks as last call each call that is the whole expression of a return statement inside the
 * function it calls; the code generators turn it into a jump to the start of that function.
 */
public final class LastCallVisitor extends VisitorAdaptor {

	/**
	 * Function whose body is traversed; null in the global code.
	 */
	private FunctionEntry thisFunction;

	@Override
	public void visit(final Program p) {
		for (final FunctionEntry f : p.listOfFunctions) {
			thisFunction = f;
			f.getBlock().accept(this);
		}
	}

	@Override
	public void visit(final ReturnStmt s) {
		if (s.expression instanceof FunctionCall) {
			final FunctionCall call = (FunctionCall) s.expression;
			call.lastCall = call.function == thisFunction;
		}
	}
}
