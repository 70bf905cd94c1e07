package tree;

import java.util.List;

import eltenex.Type;

/**
 * PrintStmt = ( "print" | "println" ) , [ "[" , Expr , "]" ] , [ Expr , { "," , Expr } ] , ";" .
 */
public final class PrintStmt implements INode {

	/**
	 * The width of each value; null prints each value as it is.
	 */
	final INode format;
	final List<INode> expressions;
	final boolean printNewLine;
	/**
	 * The type of each expression, filled by the type checker.
	 */
	final Type[] types;

	public PrintStmt(final INode format, final List<INode> expressions, final boolean printNewLine) {
		this.format = format;
		this.expressions = expressions;
		this.printNewLine = printNewLine;
		types = new Type[expressions.size()];
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
