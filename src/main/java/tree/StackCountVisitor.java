/*
 * Computes, for the global statements and for each function body, the deepest the evaluation stack
 * gets, and prints each maximum to System.err. Literals, variable reads, reads and non-void call
 * results push one slot, while operators and consumed values pop. Nodes it does not override use
 * the traversal in VisitorAdaptor. The toStore flag tells a VarRef whether it is being assigned to
 * rather than read.
 */
package tree;

import eltenex.FunctionEntry;

public final class StackCountVisitor extends VisitorAdaptor {
	
	private int maxStackSize = 0;
	private int stackSize = 0;
	private boolean toStore = false;

	/**
	 * Only incr can raise the maximum, so decr needs no bound check.
	 */
	private void incr(int n) {
		stackSize += n;
		if(stackSize > maxStackSize)
			maxStackSize = stackSize;
	}
	
	private	void decr(int n) {
		stackSize -= n;
	}

	@Override
	public void visit(Program p) {
		// Both counters start at zero for each code unit, so each printed maximum belongs to one
		// unit alone.
		maxStackSize = 0;
		stackSize = 0;
		p.stmts.accept(this);
		System.err.println("stack size of _MAIN_: " + maxStackSize);
		for(FunctionEntry f:p.listOfFunctions) {
			maxStackSize = 0;
			stackSize = 0;
			f.getBlock().accept(this);
			System.err.println("stack size of " + f.getName() + ": " + maxStackSize);
		}
		
	}
	@Override
	public void visit(IfStmt s) {
		s.condition.accept(this);
		// The condition's value is taken as consumed by the branch, so the count restarts at zero
		// before the branches are walked.
		stackSize = 0;
		s.thenPart.accept(this);
		if(s.elsePart!=null) {
			s.elsePart.accept(this);
		}
	}
	@Override
	public void visit(WhileStmt s) {
		s.condition.accept(this);
		stackSize = 0;
		s.body.accept(this);
	}
	@Override
	public void visit(DoWhileStmt s) {
		s.condition.accept(this);
		stackSize = 0;
		s.body.accept(this);
	}
	@Override
	public void visit(ReturnStmt s) {
		if(s.expression!=null) {
			s.expression.accept(this);
		}
		stackSize = 0;
	}
	@Override
	public void visit(AssignStmt s) {
		// For example, x = 1 + 2 pushes 1 and then 2, reaching a maximum of 2. BinOp pops back to
		// 1, the left-hand VarRef pushes nothing, and the count is then reset to 0.
		s.rightHandSide.accept(this);
		toStore = true;
		s.leftHandSide.accept(this);
		stackSize = 0;
	}
	@Override
	public void visit(IndexExpr n) {
		// Clears the flag so the array reference is pushed as a value. The reference and the index
		// each push, and the final decr leaves one slot net.
		toStore = false;
		n.reference.accept(this);
		n.index.accept(this);
		if(toStore) decr(1);
		decr(1);
	}
	@Override
	public void visit(PrintStmt s) {
		if(s.format!=null) {
			s.format.accept(this);
			decr(1);
		}
		for(INode n:s.expressions) {
			n.accept(this);
			decr(1);
		}
	}
	@Override
	public void visit(ReadNode s) {
		if(s.prompt!=null) {
			s.prompt.accept(this);
			decr(1);
		}
		incr(1);
	}

	@Override
	public void visit(VarRef v) {
		// A store target pushes nothing, and the flag is cleared so later reads push again.
		if(!toStore)
			incr(1);
		toStore = false;
	}

	@Override
	public void visit(CallStmt f) {
		f.functionCall.accept(this);
		stackSize = 0;
	}

	@Override
	public void visit(FunctionCall f) {
		// The arguments push one slot each and are popped by parameter count. For example, an int
		// function with two arguments goes +2, -2, +1, a net of 1.
		super.visit(f);
		decr(f.function.getNumberOfParameters());
		if(!f.function.getResultType().equals(Codes.VOID_TYPE))
			incr(1);
	}

	@Override
	public void visit(BinOp op) {
		// OR_OP and AND_OP pop the left operand before the right one is evaluated
		if(op.operator != Codes.OR_OP && op.operator != Codes.AND_OP) {
			op.left.accept(this);
			op.right.accept(this);
			decr(1);
		} else {
			// For 1 || 2 the peak is 1, not 2, because the left value is gone before the right one
			// is pushed.
			op.left.accept(this);
			decr(1);
			op.right.accept(this);
		}
	}

	@Override
	public void visit(IntLiteral lit) {
		incr(1);
	}

	@Override
	public void visit(StringLiteral lit) {
		incr(1);
	}
}
