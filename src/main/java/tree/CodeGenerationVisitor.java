package tree;

import io.UncheckedRandomAccess;

import java.io.RandomAccessFile;

import eltenex.FunctionEntry;
import eltenex.VariableEntry;

public final class CodeGenerationVisitor implements IVisitor {
	private static final int MAGIC = 0xCAFE;
	private static final int VERSION = 0x99;
	private static final int UNKNOWN = -1;
	private Program thisProgram;
	private final UncheckedRandomAccess out;
	private long progSizePos;
	private long startAddress;
	private boolean deleteReturn = false;
	// Adresse des lokalen Labels, bei dem die Funktion beginnt
	private long beginLabel;

	public CodeGenerationVisitor(final RandomAccessFile file) {
		out = new UncheckedRandomAccess(file);
	}

	private long currentAddress() {
		return out.getFilePointer();
	}

	private void setAddress(final long address) {
		out.seek(address);
	}

	/*
	 * Schreibe die Zieladresse für einen Sprung ab der aktuellen Adresse. GoalAdress ist die Zieladresse auf die
	 * gesprungen werden soll. Wenn die Adresse noch nicht bekannt ist, muss -1 übergeben werden
	 */
	private long writeJumpTarget(final long goalAddress) {
		final long targetAddress = currentAddress();
		// The offset is measured from the operand's own position: a target of 100 with the operand
		// at 120 gives -20. A value of -1 marks a target that is patched later.
		final int target = goalAddress == UNKNOWN ? UNKNOWN : (int) (goalAddress - targetAddress);
		out.writeShort(target);
		return targetAddress;
	}

	/*
	 * Das schon geschriebene Sprungziel an addressOfJump wird nachträglich auf die aktuelle Adresse gesetzt.
	 */
	private void jumpLabelFor(final long addressOfJump) {
		final long currentAddress = currentAddress();
		setAddress(addressOfJump);
		// Uses the same base as writeJumpTarget: with the operand at 40 and the current position
		// at 58, this writes 18.
		out.writeShort((int) (currentAddress - addressOfJump));
		// Return to the end so later code is appended rather than written over the patch.
		setAddress(currentAddress);
	}

	/**
	 * out file structure:
	 * <p>
	 * <h1>header</h1>
	 * <table border=1, cellpadding=0>
	 * <tr>
	 * <td>0xCAFE</td>
	 * <td>magic value</td>
	 * </tr>
	 * <tr>
	 * <td>0x0099</td>
	 * <td>version</td>
	 * </tr>
	 * <tr>
	 * <td>2 Bytes</td>
	 * <td>total size of all code</td>
	 * </tr>
	 * <tr>
	 * <td>2 Bytes</td>
	 * <td>number of global variables</td>
	 * </tr>
	 * </table>
	 * </p>
	 * <p>
	 * <h1>literal pool</h1>
	 * <table border=1, cellpadding=0>
	 * <tr>
	 * <td>2 Bytes</td>
	 * <td>total number of string literals</td>
	 * </tr>
	 * <tr>
	 * <td>[1Block pro String-Literal</td>
	 * </tr>
	 * <tr>
	 * <td>2 Bytes</td>
	 * <td>size of string</td>
	 * </tr>
	 * <tr>
	 * <td>1..n Bytes</td>
	 * <td>string data</td>
	 * </tr>
	 * <tr>
	 * <td>]n Blöcke</td>
	 * </tr>
	 * </table>
	 * </p>
	 * <h1>main function</h1>
	 * <p>
	 * code of statements komprimiert mittels visitor.
	 * </p>
	 * <h1>functions</h1>
	 * <p>
	 * for every function
	 * <table border=1, cellpadding=0>
	 * <tr>
	 * <td>0x23</td>
	 * <td>entry point (hex)</td>
	 * </tr>
	 * <tr>
	 * <td>2 Bytes</td>
	 * <td>number of parameters</td>
	 * </tr>
	 * <tr>
	 * <td>2 Bytes</td>
	 * <td>number of local variables (including parameters)</td>
	 * </tr>
	 * <tr>
	 * <td>statements der function</td>
	 * </tr>
	 * </table>
	 * </p>
	 */
	@Override
	public void visit(final Program p) {
		// Order matters: writeHeader sets thisProgram, and the pool must number the literals
		// before any StringLiteral is visited.
		writeHeader(p);
		writeStringLiterals();
		writeMainFunction();
		for (final FunctionEntry fkt : thisProgram.listOfFunctions) {
			writeFunction(fkt);
		}
		// Runs last because the code size is known only when everything is written. It leaves the
		// file pointer inside the header.
		fixByteCount();
	}

	/** write header of application file */
	private void writeHeader(final Program p) {
		thisProgram = p;
		out.writeShort(MAGIC);
		out.writeShort(VERSION);
		// Remembers where the size placeholder sits so fixByteCount can overwrite it.
		progSizePos = currentAddress();
		out.writeShort(UNKNOWN);
		out.writeShort(thisProgram.globalFrame.numberOfVariables());
	}

	/** write literal pool of application file */
	private void writeStringLiterals() {
		out.writeShort(thisProgram.literals.size());
		int count = 0;
		for (final String s : thisProgram.literals) {
			// Each literal gets its index in pool order, and STR_LIT operands refer to that index.
			thisProgram.literals.put(s, count++);
			out.writeShort(s.length());
			out.writeBytes(s);
		}
	}

	/** write main function of application file */
	private void writeMainFunction() {
		// Function addresses and the total size are measured from here, so the header and the pool
		// are not counted.
		startAddress = currentAddress();
		thisProgram.stmts.accept(this);
		// Stops main before it runs into the function code that follows.
		out.write(Codes.EXIT_OP);
	}

	/** for every function in application file */
	private void writeFunction(final FunctionEntry fkt) {
		fkt.setAddress((int) (currentAddress() - startAddress)); // address relative to start of code
		out.write(Codes.ENTR_OP);
		out.writeShort(fkt.getNumberOfParameters());
		out.writeShort(fkt.getVarCount());
		// Tail calls jump here, past the entry header, so the current frame is reused.
		beginLabel = currentAddress();
		final StatementSequence block = fkt.getBlock();
		block.accept(this);
		/*
		 * No return statement in function? End of function will be processed with return
		 */
		if (!(block.lastStatement(0) instanceof ReturnStmt)) {
			out.write(Codes.RTS_OP);
		}
	}

	/** Fix total byte count which was written in header */
	private void fixByteCount() {
		final long endAddress = currentAddress();
		setAddress(progSizePos);
		// The size counts only main and the functions: code from 30 to 230 stores 200.
		out.writeShort((int) (endAddress - startAddress));
	}

	/* Statements */
	/** StatementSequence = <code>{</code> , { Statement } , <code>}</code> . */
	@Override
	public void visit(final StatementSequence b) {
		for (final INode n : b.stmts) {
			n.accept(this);
		}
	}

	/** IfStmt = "if" , "(" , Expr , ")" , Statement , [ "else" , Statement ] . */
	@Override
	public void visit(final IfStmt s) {
		s.condition.accept(this);
		out.write(Codes.JZ_OP);
		// JZ skips the then part. Its target is patched once the end of the then part is known.
		final long thenJump = writeJumpTarget(UNKNOWN);
		s.thenPart.accept(this);
		if (s.elsePart == null) {
			jumpLabelFor(thenJump);
		} else {
			// Emitted before thenJump is patched, so a false condition lands just after this jump,
			// at the else part.
			out.write(Codes.JUMP_OP);
			final long elseJump = writeJumpTarget(UNKNOWN);
			jumpLabelFor(thenJump);
			s.elsePart.accept(this);
			jumpLabelFor(elseJump);
		}
	}

	/** WhileStmt = "while" , "(" , Expr , ")" , Statement . */
	@Override
	public void visit(final WhileStmt s) {
		// The condition is placed after the body, so each pass costs one JNZ back. The loop is
		// entered by jumping to the condition first.
		out.write(Codes.JUMP_OP);
		final long loopCondition = writeJumpTarget(UNKNOWN); // 'while' jump to test condition
		final long loopStart = currentAddress();
		s.body.accept(this);
		jumpLabelFor(loopCondition); // Set first jump to test condition
		s.condition.accept(this);
		out.write(Codes.JNZ_OP);
		writeJumpTarget(loopStart);
	}

	/** DoWhileStmt = "do" , Statement , "while" , "(" , Expr , ")" , ";" . */
	@Override
	public void visit(final DoWhileStmt s) {
		// The body runs at least once before the first test.
		final long loopStart = currentAddress();
		s.body.accept(this);
		s.condition.accept(this);
		out.write(Codes.JNZ_OP);
		writeJumpTarget(loopStart);
	}

	/** ReturnStmt = "return" , [ Expr ] , ";" . */
	@Override
	public void visit(final ReturnStmt s) {
		if (s.expression != null) {
			// Cleared first so that only a tail call inside this expression can suppress RTN_OP.
			deleteReturn = false;
			s.expression.accept(this);
			if (!deleteReturn) {
				out.write(Codes.RTN_OP);
			}
		} else {
			out.write(Codes.RTS_OP);
		}
	}

	/** START = VarNode , " = " , Expr . */
	@Override
	public void visit(final AssignStmt s) {
		// The value is pushed first because ASTO_OP expects it below the array reference and the
		// index, and the store ops pop it.
		s.rightHandSide.accept(this);
		final VarNode left = s.leftHandSide.reference;
		if (s.leftHandSide.isArray()) {
			// This cast relies on isArray agreeing with the reference's class. Otherwise it throws
			// ClassCastException.
			storeArray((IndexExpr) left);
		} else {
			storeVariable((VarRef) left);
		}
	}

	/** pop index and array reference from stack and store given value */
	private void storeArray(final IndexExpr index) {
		index.reference.accept(this); // offset
		index.index.accept(this); // index
		out.write(Codes.ASTO_OP); // data and offset&index as arguments
	}

	/** pop value from stack and store in variable */
	private void storeVariable(final VarRef ref) {
		final VariableEntry e = ref.descriptor;
		out.write(e.isGlobal() ? Codes.GSTO_OP : Codes.STO_OP);
		out.writeShort(e.getAddress());
	}

	/* Expression */
	/** variable used as expression: loads the referenced variable or array element. */
	@Override
	public void visit(final VarExpr e) {
		e.reference.accept(this);
	}

	/** IndexExpr = VarRef <code>[</code> Expr <code>]</code> . */
	@Override
	public void visit(final IndexExpr n) {
		n.reference.accept(this);
		n.index.accept(this);
		out.write(Codes.ALOAD_OP); // Pushes data of array but not offset:
	}

	/** VarRef = identifier . */
	@Override
	public void visit(final VarRef v) {
		final VariableEntry e = v.descriptor;
		out.write(e.isGlobal() ? Codes.GLOAD_OP : Codes.LOAD_OP);
		out.writeShort(e.getAddress());
	}

	/* Statements */
	/** PrintStmt = "print" , [ Format ] , { Expr } , ";" . */
	@Override
	public void visit(final PrintStmt s) {
		if (s.format != null) {
			s.format.accept(this);
			// The format is pushed and opened before the values, and FME_OP closes it after them.
			out.write(Codes.FMT_OP);
		}
		// Push expressions
		int i = 0;
		for (final INode n : s.expressions) {
			n.accept(this);
			// types runs parallel to expressions and needs at least as many entries. INT_TYPE is
			// compared by identity.
			out.write(s.types[i++] == Codes.INT_TYPE ? Codes.PRI_OP : Codes.PRS_OP);
		}
		// print it
		if (s.format != null) {
			out.write(Codes.FME_OP);
		}
		if (s.printNewLine) {
			out.write(Codes.PRL_OP);
		}
	}

	/** ReadNode = "read" , [ StringLiteral ] , ":" , AddExpr . */
	@Override
	public void visit(final ReadNode s) {
		if (s.prompt != null) {
			s.prompt.accept(this);
			out.write(Codes.PRS_OP);
		}
		out.write(s.type == Codes.INT_TYPE ? Codes.RDI_OP : Codes.RDS_OP);
	}

	/** NewOp = "new" , desc , "[" , Expr , "]" . */
	@Override
	public void visit(final NewOp n) {
		n.size.accept(this); // Size is first operand of new
		out.write(Codes.NEW_OP);
	}

	/** Function call used as a statement */
	@Override
	public void visit(final CallStmt f) {
		f.functionCall.accept(this);
	}

	@Override
	public void visit(final FunctionCall f) {
		// Fill all the parameters in stack
		for (final INode n : f.arguments) {
			// Arguments are pushed in order, so the last one ends up on top.
			n.accept(this);
		}
		if (f.lastCall) {
			// Store the parameters in reverse order before jump to first line of function code (tail recursion)
			final int n = f.function.getNumberOfParameters();
			// Stores pop from the top, so argument n-1 goes to slot n-1 first and parameter i ends
			// in slot i.
			for (int i = n - 1; i >= 0; i--) {
				out.write(Codes.STO_OP);
				out.writeShort(i);
			}
			out.write(Codes.JUMP_OP);
			writeJumpTarget(beginLabel);
			// Tells the enclosing ReturnStmt to omit RTN_OP, because control jumps back instead of
			// returning here.
			deleteReturn = true;
		} else {
			out.write(Codes.JSR_OP); // Jump to function begin
			// The target is left as -1, and the position of the operand is kept in callAddress.
			f.callAddress = writeJumpTarget(UNKNOWN);
		}
	}

	/** Expr = Term , { BinaryOp , Term } . */
	@Override
	public void visit(final BinOp op) {
		op.left.accept(this);
		if (op.operator == Codes.AND_OP || op.operator == Codes.OR_OP) {
			// Short-circuit evaluation
			out.write(op.operator);
			// The operator code itself acts as a conditional jump, and its offset skips the right
			// operand.
			final long skipRightOperand = writeJumpTarget(UNKNOWN);
			op.right.accept(this);
			jumpLabelFor(skipRightOperand);
			// 0/1 Value left on stack: the return statement must be kept
			deleteReturn = false;
		} else {
			op.right.accept(this);
			out.write(op.operator);
		}
	}

	/** "-" , Term . */
	@Override
	public void visit(final UnOp op) {
		op.operand.accept(this);
		out.write(op.operator);
	}

	/* Literals */
	/** int literal: Number . */
	@Override
	public void visit(final IntLiteral lit) {
		out.write(Codes.INT_LIT);
		out.writeInt(lit.number);
	}

	/** string literal: StringLiteral . */
	@Override
	public void visit(final StringLiteral lit) {
		out.write(Codes.STR_LIT);
		// This works only after writeStringLiterals has numbered the pool.
		final int index = thisProgram.literals.get(lit.string);
		out.writeShort(index);
	}
}
