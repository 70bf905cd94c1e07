package tree;

import java.util.List;

import eltenex.BlockContext;
import eltenex.Frame;
import eltenex.Functions;
import eltenex.Literals;

/**
 * Program = { GlobalStatement } . <br>
 * Holds the global variables, the functions, the string literals and the statements of main.
 */
public final class Program implements INode {

	final Frame globalFrame = new Frame();
	final Functions listOfFunctions = new Functions();
	final Literals literals = new Literals();
	StatementSequence stmts;

	public Frame getGlobalFrame() {
		return globalFrame;
	}

	public Functions getFunctions() {
		return listOfFunctions;
	}

	public Literals getLiterals() {
		return literals;
	}

	public BlockContext topScope() {
		return globalFrame.topScope();
	}

	public void setBlock(final List<INode> statements) {
		stmts = new StatementSequence(statements);
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
