/*
 * Prints the tree back as indented, source-like text on a given stream. indentationWidth is the
 * only changing state: indent and unindent move it by STEP, and put and putln write the current
 * indentation before their text. Statement visits begin with put or putln, so each starts on an
 * indented line. Expression visits use out.print directly, so they continue the current line.
 */
package tree;

import java.io.PrintStream;

/** The purpose of this visitor is printing the tree (program) 
 *  to the screen, for example, by the parser.
 */

public final class PrintVisitor implements IVisitor {
    /**
     * Stays non-negative as long as each indent is paired with an unindent in the same visit.
     */
    private int indentationWidth = 0;
    private static final int STEP = 2;  // the indentation step
    private final PrintStream out;

    /** Creates a visitor that prints to the given stream.
     */
    public PrintVisitor(PrintStream out) {
	this.out = out;
    }


    private void indentation() {
	for (int i=0; i<indentationWidth; i++) out.print(" ");
    }

    private void indent() {
	indentationWidth += STEP;
    }

    private void unindent() {
	indentationWidth -= STEP;
    }

    private void put(String s) {
	indentation();
	out.print(s);
    }

    private void putln(String s) {
	indentation();
	out.println(s);
    }

    public void visit(Program b) { 
	b.stmts.accept(this);
    }

    public void visit(StatementSequence b) { 
	putln("{");  indent();
        for (INode n: b.stmts) n.accept(this);
	unindent();  putln("}");
    }

    public void visit(IfStmt s) { 
	put("if (");
        s.condition.accept(this);
	out.println(")");
	indent();
        s.thenPart.accept(this);
	unindent();

        if (s.elsePart != null) {
	    putln("else {");
	    indent();
            s.elsePart.accept(this);
	    unindent();
	    putln("}");
	}
    }

    public void visit(WhileStmt s) { 
	put("while (");
        s.condition.accept(this);
	out.println(")");
	indent();
        s.body.accept(this);
	unindent();
    }


    public void visit(DoWhileStmt s) { 
	putln("do {");
	indent();
        s.body.accept(this);
	unindent();
	
	put("} while (");
        s.condition.accept(this);
	out.println(")");
    }


    public void visit(ReturnStmt s) { 
	put("return ");
        if (s.expression != null) s.expression.accept(this);
	out.println(";");
    }

    public void visit(AssignStmt s) { 
	// Writes only the indentation, so the left-hand side starts on an indented line.
	put("");
        s.leftHandSide.accept(this);
	out.print(" = ");
        s.rightHandSide.accept(this);
	out.println(";");
    }


    public void visit(IndexExpr n) {
	n.reference.accept(this);
	out.print("[");
        n.index.accept(this);
	out.print("]");
    }


    public void visit(PrintStmt s) { 
	// A format is shown in brackets, as in "println[5] x, y;".
	if (s.printNewLine) put("println");
        else put("print");
 
	if (s.format != null) {
	    out.print("[");
            s.format.accept(this);
	    out.print("]");
	}
	out.print(" ");

	boolean first = true;
        for (INode n: s.expressions) {
	    if (first) {
		first = false;
	    } else {
		out.print(", ");
	    }
	    n.accept(this);
	}
	out.println(";");
    }

    public void visit(ReadNode s) { 
	out.print("read ");
	// Any type other than int prints as "string"; a prompt is printed in parentheses.
	if (s.type == Codes.INT_TYPE) out.print("int ");
	else out.print("string ");
	if (s.prompt != null) {
	    out.print("(");
	    s.prompt.accept(this);
	    out.print(");");
	}
    }

    public void visit(NewOp n) { 
	out.print("new ");
	// The type is printed through its toString.
	out.print(n.type);
	out.print("[");
        n.size.accept(this);
	out.print("]");
    }


    public void visit(VarExpr e) { 
	e.reference.accept(this);
    }

    public void visit(VarRef v) { 
	out.print(v.name());
    }


    public void visit(CallStmt f) { 
	put("");
        f.functionCall.accept(this);
	out.println(";");
    }

    public void visit(FunctionCall f) { 
	out.print(f.name);
	out.print("(");
	// sep is empty before the first argument, so commas appear only between arguments.
	String sep = "";
        for (INode n: f.arguments) {
	    out.print(sep);
	    sep = ", ";
	    n.accept(this);
	}
	out.print(")");
    }


    public void visit(BinOp op) { 
	op.left.accept(this);
	// Codes.mem holds each operator's printed text. No parentheses are added, so nesting is not
	// visible in the output.
	out.print(Codes.mem[op.operator]);
	op.right.accept(this);
    }


    public void visit(UnOp op) { 
	out.print(Codes.mem[op.operator]);
        op.operand.accept(this);
    }


    public void visit(IntLiteral lit) { 
	out.print(lit.number);
    }


    public void visit(StringLiteral lit) { 
	// The string is printed in quotes without escaping.
	out.print("\"");
	out.print(lit.string);
	out.print("\"");
    }
}
