package tree;

import java.util.List;

/**
 * StatementSequence = <code>{</code> , { Statement } , <code>}</code> .
 */
public final class StatementSequence implements INode {

	final List<INode> stmts;

	public StatementSequence(final List<INode> statements) {
		stmts = statements;
	}

	/**
	 * lastStatement(0) is the last statement, lastStatement(1) the one before; null where there is
	 * none.
	 */
	public INode lastStatement(final int fromEnd) {
		final int index = stmts.size() - 1 - fromEnd;
		return index >= 0 ? stmts.get(index) : null;
	}

	@Override
	public void accept(final IVisitor v) {
		v.visit(this);
	}
}
