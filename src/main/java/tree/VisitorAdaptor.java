/*
 * Supplies a default walk of the whole tree. Each node visits its children in a fixed order and
 * leaf nodes do nothing, so a subclass overrides only the nodes it needs and can call super to
 * keep the descent. A program is walked global statements first, then each function's block in
 * table order. An assignment visits its left side before its right, and a call visits its
 * arguments in list order.
 */
package tree;

import eltenex.FunctionEntry;

public abstract class VisitorAdaptor implements IVisitor {
	@Override
	public void visit(Program p) {
		p.stmts.accept(this);
		for(FunctionEntry f:p.listOfFunctions) {
			f.getBlock().accept(this);
		}
	}

	@Override
	public void visit(StatementSequence b) {
		for(INode n : b.stmts)
			n.accept(this);
	}
	
	@Override
	public void visit(IfStmt s) {
		s.condition.accept(this);
		s.thenPart.accept(this);
		if (s.elsePart != null)
			s.elsePart.accept(this);
	}
	@Override
	public void visit(WhileStmt s) {
		s.condition.accept(this);
		s.body.accept(this);
	}
	@Override
	public void visit(DoWhileStmt s) {
		s.condition.accept(this);
		s.body.accept(this);
	}
	
	@Override
	public void visit(ReturnStmt s) {
		if(s.expression!=null)
			s.expression.accept(this);
	}

	@Override
	public void visit(AssignStmt s) {
		// The target is visited before the value. StackCountVisitor overrides this to visit the
		// value first.
		s.leftHandSide.accept(this);
		s.rightHandSide.accept(this);
	}

	@Override
	public void visit(IndexExpr n) {
		n.reference.accept(this);
		n.index.accept(this);
	}

	@Override
	public void visit(PrintStmt s) {
		if (s.format != null)
			s.format.accept(this);
		for(INode n : s.expressions)
			n.accept(this);
	}
	@Override
	public void visit(ReadNode s) {
		if (s.prompt != null)
			s.prompt.accept(this);
	}

	@Override
	public void visit(NewOp n) {
		n.size.accept(this);
	}

	/**
	 * A variable reference has no children to visit.
	 */
	@Override
	public void visit(VarRef v) {
	}

	@Override
	public void visit(VarExpr e) {
		e.reference.accept(this);
	}

	@Override
	public void visit(CallStmt f) {
		f.functionCall.accept(this);
	}

	@Override
	public void visit(FunctionCall f) {
		for(INode n : f.arguments) {
			n.accept(this);
		}
	}

	@Override
	public void visit(BinOp op) {
		op.left.accept(this);
		op.right.accept(this);
	}

	@Override
	public void visit(UnOp op) {
		op.operand.accept(this);
	}

	@Override
	public void visit(IntLiteral lit) {
	}

	@Override
	public void visit(StringLiteral lit) {
	}
}
