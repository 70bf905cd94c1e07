/*
 * Function-call node built from a name and argument list; the resolved function, tail-call flag
 * and call address start unset and are filled in afterwards.
 */
package tree;

import java.util.List;

import eltenex.FunctionEntry;

/**
 * VarRef <code>(</code> { <code>+</code> Expr } <code>)</code> .
 */
public final class FunctionCall implements INode {

	static final long UNDEFINED = -1L;
	final String name;
	final List<INode> arguments;
	FunctionEntry function = null;
	/**
	 * When true, code generation stores the arguments into local slots and jumps back to the
	 * function's begin label instead of emitting JSR_OP.
	 */
	boolean lastCall = false;
	/**
	 * Position of the placeholder jump offset written after JSR_OP; stays UNDEFINED until code
	 * generation records it.
	 */
	long callAddress = UNDEFINED;

	public FunctionCall(final String name, final List<INode> args) {
		this.name = name;
		this.arguments = args;
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
