package tree;

import java.util.Iterator;

import eltenex.Errors;
import eltenex.FunctionEntry;

/** In a function f that declares a result the return 
  * statement must lie on a postdominant.
  * In a function f that does not declare a result the return statement 
  * is optional.
  * This ensures that control flow does not leave a function without 
  * branching to the exit point.
  */

public final class ReturnCheckVisitor extends DoNothingVisitor {
    private boolean returnIsOk;
    private String functionName;

    /** When visiting a function the return statements in its
     *  statement sequence are checked.
     */
    protected void visitFunction(FunctionEntry f) { 
	// Reset for each function, because the flag carries over between statements.
	returnIsOk = false;
	functionName = f.getName();
        f.getBlock().accept(this);
	if (!returnIsOk && f.getResultType() != Codes.VOID_TYPE) {
	    Errors.errorln(functionName + " needs return statement");
	} 
    }

    /** A sequence of statements ends with a return statement 
     *  if any of the statements has one. Then no statements 
     *  may follow it.
     */
    public void visit(StatementSequence b) { 
        Iterator<INode> iter = b.stmts.iterator();
	// Visiting stops at the first statement that returns; any statement still left is reported as
	// unreachable.
	while (!returnIsOk && iter.hasNext()) {
	    iter.next().accept(this);
	}

	if (returnIsOk && iter.hasNext()) {
	    Errors.errorln("unreachable code in " + functionName);
	} 
    }

    /**
     * An if counts as returning only with an else and only if both parts return; the else part is
     * checked only when the then-part returned.
     */
    public void visit(IfStmt s) { 
        s.thenPart.accept(this);
	boolean thenReturned = returnIsOk;
	returnIsOk = false;
        if (s.elsePart != null && thenReturned) {
            s.elsePart.accept(this);
	    returnIsOk = returnIsOk && thenReturned;
	}
    }


    public void visit(ReturnStmt s) { 
	returnIsOk = true;
    }

    /** A while statement never counts as returning, as its
     *  body may not be executed at all. 
     */
    public void visit(WhileStmt s) { 
        s.body.accept(this);
	returnIsOk = false;
    }

    /**
     * The body runs at least once, so a return in it counts.
     */
    public void visit(DoWhileStmt s) { 
        s.body.accept(this);
    }
}
