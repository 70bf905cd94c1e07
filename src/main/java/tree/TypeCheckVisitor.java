/*
 * Walks the tree, leaving each expression's type in _RESULT_ through typeOf, and reports a type
 * error as a message followed by the offending node printed to System.err. Checking also rewrites
 * the tree. It binds calls to their FunctionEntry, records the types of printed values, fills
 * return statements with the function's arity and result type, and turns operators into their
 * string variants, wrapping int operands in ICONV_OP. visit(Program) must run first because it
 * installs the function table used by call lookups.
 */
package tree;

import eltenex.ArrayType;
import eltenex.Errors;
import eltenex.FunctionEntry;
import eltenex.Functions;
import eltenex.Type;

/**
 * Visitor for type checking abstract syntax trees.
 */
public final class TypeCheckVisitor implements IVisitor {

	/**
	 * Result value of the last visited node. 
	 */
	private Type _RESULT_;
	
	/**
	 * Table of declared functions.
	 */
	private Functions listOfFunctions;

	/**
	 * Function in whose body we are currently traversing.
	 */
	private FunctionEntry thisContext;

	/**
	 * Checks that <code>cond</code> is true, otherwise prints
	 * "'before' node" as error message.
	 */
	private void require(boolean cond, String before, INode node) {
		// Passes an empty suffix, so the message ends right after the node.
		require(cond, before, node, "");
	}
	
	/**
	 * Checks that <code>cond</code> is true, otherwise prints
	 * "'before' node 'after'" as error message.
	 */
	private void require(boolean cond, String before, INode node, String after) {
		if (! cond) {
			fail(before, node, after);
		}
	}

	/**
	 * Prints "'before' 'node'" as error message.
	 */
	private void fail(String before, INode node) {
		fail(before, node, "");
	}
	
	/**
	 * Prints "'before' 'node' 'after'" as error message.
	 */
	private void fail(String before, INode node, String after) {
		// The message is built in three parts: the prefix goes through Errors.error, PRINTER
		// writes the node to System.err, and println writes the suffix and ends the line.
		Errors.error(before);
		node.accept(PRINTER);
		System.err.println(after);
	}

	/**
	 * Returns the result type of an expression.
	 */
	private Type typeOf(INode n) {
		// typeOf returns whatever the visit left in _RESULT_. Visits that do not assign it leave
		// the previous value in place.
		n.accept(this);
		return _RESULT_;
	}

	private static final PrintVisitor PRINTER = new PrintVisitor(System.err);

	/**
	 * Type checks the function bodies and then the global code.
	 */
	@Override
	public void visit(Program p) {
		listOfFunctions = p.listOfFunctions;
		// Function bodies are checked with thisContext set, so each return is matched against its
		// own function.
		for(FunctionEntry fkt : listOfFunctions) {
			thisContext = fkt;
			fkt.getBlock().accept(this);
		}
		// A null context marks global code, where visit(ReturnStmt) rejects return.
		thisContext = null;
		p.stmts.accept(this);
	}

	@Override
	public void visit(StatementSequence b) {
		for(INode n : b.stmts)
			n.accept(this);
	}
	
	@Override
	public void visit(IfStmt s) {
		require(typeOf(s.condition) == Codes.INT_TYPE, "needs int: if(", s.condition,
				")...");
		s.thenPart.accept(this);
		if (s.elsePart != null)
			s.elsePart.accept(this);
	}
	@Override
	public void visit(WhileStmt s) {
		require(typeOf(s.condition) == Codes.INT_TYPE,
				"needs int: while(", s.condition, ")...");
		s.body.accept(this);
	}
	@Override
	public void visit(DoWhileStmt s) {
		require(typeOf(s.condition) == Codes.INT_TYPE,
				"needs int: ", s.condition, ")");
		s.body.accept(this);
	}
	@Override
	public void visit(PrintStmt s) {
		if (s.format != null) {
			require(typeOf(s.format) == Codes.INT_TYPE, "print-format must be int: ", s);
		}
		// i pairs each printed expression with its slot in s.types, in order.
		int i = 0;
		for(INode n : s.expressions) {
			s.types[i] = typeOf(n);
			require(s.types[i++] != Codes.VOID_TYPE, "void value in print: ", n);
		}
	}
	@Override
	public void visit(ReadNode n) {
		require(n.type == Codes.INT_TYPE || n.type == Codes.STRING_TYPE,
				"read works for int and string only: ", n);
		if (n.prompt != null)
			require(typeOf(n.prompt) == Codes.STRING_TYPE,
					"illegal read-prompt: ", n);
		// The declared read type becomes the expression's type, even when the check above fails.
		_RESULT_ = n.type;
	}
	
	@Override
	public void visit(ReturnStmt s) {
		if(thisContext==null) {
			Errors.errorln("return is not allowed in global code");
			return;
		}
		// A bare return counts as VOID_TYPE, so it matches only void functions.
		Type returnType = Codes.VOID_TYPE;
		if(s.expression!=null) {
			returnType = typeOf(s.expression);
		}
		if(!thisContext.getResultType().equals(returnType)) {
			Errors.errorln("illegal return in function: " + thisContext.getName());
		} 
		// These are filled in even after an illegal return has been reported.
		s.numberOfArguments = thisContext.getNumberOfParameters();
		s.resultType = thisContext.getResultType();
	}

	@Override
	public void visit(AssignStmt s) {
		require(typeOf(s.leftHandSide).equals(typeOf(s.rightHandSide)),
				"type error in assign: ", s);
	}

	@Override
	public void visit(VarExpr e1) {
		e1.reference.accept(this);
		// The reference is visited for its own checks. The expression's type comes from refType.
		_RESULT_ = e1.refType();
	}

	@Override
	public void visit(VarRef v) {
		require(v.type(0) != Codes.VOID_TYPE, "undefinedVariable: ", v);
	}

	@Override
	public void visit(IndexExpr n) {
		n.reference.accept(this);
		// An undefined name, or an access that is already wrong, has been reported as VOID_TYPE.
		Type array = n.reference.type(0);
		// VOID_TYPE is let through so that an error already reported is not reported a second time
		// as "not an array".
		require(array == Codes.VOID_TYPE || array.isArray(), "not an array: ", n.reference);
		require(typeOf(n.index) == Codes.INT_TYPE,
				"array index: ", n, " must be int");
	}

	@Override
	public void visit(NewOp n) {
		require(typeOf(n.size) == Codes.INT_TYPE, "illegal type for new-size in: ", n);
		// The result is an array whose element type is the declared type.
		_RESULT_ = new ArrayType(n.type);
	}

	@Override
	public void visit(CallStmt c) {
		// A call used as a statement must return nothing.
		require(typeOf(c.functionCall)==Codes.VOID_TYPE, "call to non void function: ", c.functionCall);
	}

	@Override
	public void visit(FunctionCall n) {
		// n.function, which StackCountVisitor reads for its parameter count, is bound here.
		FunctionEntry function = listOfFunctions.get(n.name);
		if(function==null) {
			fail("Function ", n, " not found");
			_RESULT_ = Codes.VOID_TYPE;
		} else {
			n.function = function;
			Type[] argTypes = function.getTypesOfParameters();
			// Argument types are checked only when the count matches. A two-parameter function
			// called with three arguments gives one arity error, and its arguments are not typed.
			if(argTypes.length==n.arguments.size()) {
				int i = 0;
				for(INode arg : n.arguments) {
					// The label is taken before i++ increments, so the first argument is reported
					// as "arg #0".
					require(typeOf(arg).equals(argTypes[i]), "type error in arg #"+i++ + ": ", n);
				}
			} else {
				fail("function ", n, " is called with wrong argument number");
			}
			// The declared result type is used even when the arguments were wrong, so checking of
			// the enclosing expression goes on.
			_RESULT_ = function.getResultType();
		}
	}

	@Override
	public void visit(BinOp n) {
		Type t1 = typeOf(n.left);
		Type t2 = typeOf(n.right);
		// Equal types go to the same-type rules. Mixed types are allowed only for PLUS_OP, as
		// int/string concatenation, and anything else yields VOID_TYPE.
		if(t1.equals(t2)) {
			doBinOpSameType(n, t1);
		} else if(n.operator == Codes.PLUS_OP) {
			doBinOpPlusIntString(n, t1, t2);
		} else {
			fail("type-error in: ", n);
			_RESULT_ = Codes.VOID_TYPE;
		}
	}

	private void doBinOpPlusIntString(BinOp op, Type t1, Type t2) {
		// the int operand is wrapped in a conversion to string
		if(t1 == Codes.INT_TYPE && t2 == Codes.STRING_TYPE) {
			// For example, 1 + "a" becomes ICONV_OP(1) SADD_OP "a".
			op.left = new UnOp(Codes.ICONV_OP, op.left);
		} else if(t2 == Codes.INT_TYPE && t1 == Codes.STRING_TYPE) {
			op.right = new UnOp(Codes.ICONV_OP, op.right);
		} else {
			fail("type-error in: ", op);
		}
		// Both mixed cases end as SADD_OP with a string result, even after a failure.
		op.operator = Codes.SADD_OP;
		_RESULT_ = Codes.STRING_TYPE;
	}

	private void doBinOpSameType(BinOp op, Type t1) {
		if(t1  == Codes.STRING_TYPE) {
			doBinOpTwoStrings(op);
		} else if(t1  == Codes.INT_TYPE) {
			_RESULT_ = Codes.INT_TYPE;
		} else if(op.operator == Codes.EQEQ_OP || op.operator == Codes.NEQ_OP) {
			op.arrayOp = true;
			_RESULT_ = Codes.INT_TYPE;
		} else {
			fail("type-error in: ", op);
			// INT_TYPE is kept after the failure, as a comparison would give.
			_RESULT_ = Codes.INT_TYPE;
		}
	}

	private void doBinOpTwoStrings(BinOp op) {
		if(op.operator == Codes.PLUS_OP) {
			op.operator = Codes.SADD_OP;
			_RESULT_ = Codes.STRING_TYPE;
		} else {
			// Only the comparisons from GT_OP to NEQ_OP have string variants. The shift below
			// assumes each variant lies six codes after its int counterpart.
			require(op.operator >= Codes.GT_OP && op.operator <= Codes.NEQ_OP,
					"illegal string operation: ", op);
			// shift the comparison operator to its string variant
			op.operator += 6;
			_RESULT_ = Codes.INT_TYPE;
		}
		
	}

	@Override
	public void visit(UnOp n) {
		Type opType = typeOf(n.operand);
		// LEN_OP needs an array operand and yields int. Other operators need int, and on success
		// _RESULT_ stays as the operand's INT_TYPE left by typeOf. LEN_OP applied to a non-array
		// fails in the next branch.
		if(n.operator == Codes.LEN_OP && opType.isArray()) {
			_RESULT_ = Codes.INT_TYPE;
		} else if(opType != Codes.INT_TYPE || n.operator == Codes.LEN_OP) {
			fail("type-error in: ", n);
			_RESULT_ = Codes.VOID_TYPE;
		}
	}

	@Override
	public void visit(IntLiteral n) {
		_RESULT_ = Codes.INT_TYPE;
	}

	@Override
	public void visit(StringLiteral n) {
		_RESULT_ = Codes.STRING_TYPE;
	}
}
