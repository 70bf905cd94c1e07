/*
 * Walks a parsed program tree and uses ASM to write one JVM class file. Globals become static
 * fields, the top-level statements become main, and each function becomes a public static method.
 * visit(Program) fixes the order: header first, then main, then the functions, then the bytes go
 * to disk. The field mv holds the method being written, and every node visit appends instructions
 * to it. beginLabel and deleteReturn carry state from a last call in visit(FunctionCall) to the
 * enclosing function start and to the enclosing ReturnStmt.
 */
package tree;

import java.io.FileOutputStream;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import eltenex.FunctionEntry;
import eltenex.Type;
import eltenex.VariableEntry;

/** The purpose of this visitor is to transform tc into Java
 *  by using the ASM library
 */
public final class JavaCodeGenerationVisitor
    implements IVisitor, Opcodes
{

    /**
     * Name of the static Scanner field that read statements use; writeHeader declares it and
     * initializeScanner sets it at the start of main.
     */
    private static final String IN_VAR = "$$in$$";

    /**
     * Serves as the class's internal name, the base of the source file name (".tc") and the base
     * of the output file name (".class").
     */
    private final String className;
    /**
     * Method being written; writeMainFunction and writeFunction replace it, and every visit method
     * appends to it.
     */
    private MethodVisitor mv;
    /**
     * Set by a last call so the surrounding ReturnStmt emits no return instruction after the GOTO
     * that the call already produced.
     */
    private boolean deleteReturn = false;
    /**
     * Start of the function body being written; a last call jumps here. Only writeFunction sets
     * it, not writeMainFunction.
     */
    private Label beginLabel;

    private static final String VOID = "V";
    private static final String INT = "I";
    private static final String PRINTER = "java/io/PrintStream";
    private static final String STRING = "java/lang/String";
    private static final String SCANNER = "java/util/Scanner";
    private static final String SYSTEM = "java/lang/System";
    private static final String OBJECT = "java/lang/Object";
    private static final String INPUT = "java/io/InputStream";
    private static final String BUILDER = "java/lang/StringBuilder";
    private static final String INTEGER = "java/lang/Integer";


    /** Returns a type or class as demanded by the JVM,
     *  i.e., Ljava/lang/String; for a class and I for int;
     *  one-character names are returned unchanged. */
    private static String type(String className) {
	// Examples: type("I") gives "I", type("[") gives "[", type(STRING) gives "Ljava/lang/String;".
	// Because "[" passes through, it works as an array prefix for the next parameter.
	if (className.length() == 1) return className;
	else return "L" + className + ";";
    }

    /** Returns a method signature as demanded by the JVM */
    private static String sig(String result, String... params) {
	// Example: sig(PRINTER, STRING, "[", OBJECT) gives
	// "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/io/PrintStream;".
	StringBuilder b = new StringBuilder().append('(');
        for (String p: params) b.append(type(p));
	return b.append(")").append(type(result)).toString();
    }


    public JavaCodeGenerationVisitor(String name) {
	this.className = name;
    }

    public void visit(Program p) {
	// COMPUTE_MAXS makes ASM compute maximum stack and locals, so the visitMaxs(0,0) calls below
	// only trigger that computation. Stack map frames are not computed, which a version 1.5 class
	// file does not need.
	ClassWriter cw 
	    = new ClassWriter(ClassWriter.COMPUTE_MAXS);

        // writeHeader makes the cw.visit call, which ASM requires to be the first call on the
        // writer.
        writeHeader(p, cw); 
        writeMainFunction(p, cw);

	for (FunctionEntry fkt : p.listOfFunctions) {
	    writeFunction(fkt, cw);
	}

	writeToClassfile(cw);
    }

    private void writeToClassfile(ClassWriter cw) {
	// The class must be closed with visitEnd before toByteArray. The file goes to the current
	// working directory, and any I/O failure is rethrown unchecked.
	cw.visitEnd();
        byte[] b = cw.toByteArray();
        try {
	    FileOutputStream f = new FileOutputStream(className + ".class");
	    f.write(b);
	    f.close();
        }
        catch (Exception e) {
	    throw new RuntimeException(e);
        }
    }

    private void writeHeader(Program p, ClassWriter cw) {
	// Public class of class-file version 1.5 with Object as superclass and no interfaces.
	cw.visit(V1_5, ACC_PUBLIC + ACC_SUPER, className, null,
		 OBJECT, null);
	cw.visitSource(className + ".tc", null);


	// Each variable in the global frame's top scope becomes a static, non-public field whose
	// descriptor comes from its type's javaSignature.
	for (VariableEntry e : p.getGlobalFrame().topScope()) {
	    cw.visitField(ACC_STATIC, e.getName(),
			  e.getType().javaSignature(), null, null)
		.visitEnd();
	}

	cw.visitField(ACC_STATIC, IN_VAR, 
		      type(SCANNER), null, null).visitEnd();
    }

    private void writeMainFunction(Program p, ClassWriter cw) {
	// Signature sig(VOID, "[", STRING) yields "([Ljava/lang/String;)V", the standard main.
	mv = cw.visitMethod(ACC_PUBLIC + ACC_STATIC, "main", 
			    sig(VOID, "[", STRING), null, null);
	mv.visitCode();

	// Runs before any program statement, so a read in main, or in any function called from main,
	// finds the Scanner field set.
	initializeScanner();

	p.stmts.accept(this);

	// add return statement if omitted
	if (!(p.stmts.lastStatement(0) instanceof ReturnStmt)) {
	    // lastStatement(0) is checked only for being a ReturnStmt; if it is one, its visit has
	    // already emitted the return instruction.
	    mv.visitInsn(RETURN);
	}

        mv.visitMaxs(0,0);
        mv.visitEnd();
    }

    private void initializeScanner() {
	// initialize our Scanner with the constructor Scanner(System.in)
	mv.visitTypeInsn(NEW, SCANNER);
	// NEW leaves one uninitialised reference; DUP keeps a second copy because the constructor call
	// consumes one and PUTSTATIC needs the other.
	mv.visitInsn(DUP);
	mv.visitFieldInsn(GETSTATIC, SYSTEM, "in", type(INPUT));
	mv.visitMethodInsn(INVOKESPECIAL, SCANNER, "<init>", sig(VOID, INPUT));
	mv.visitFieldInsn(PUTSTATIC, className, IN_VAR, type(SCANNER));
    }


    private void writeFunction(FunctionEntry fkt, ClassWriter cw) {
	// As a static method, its parameters occupy local slots from 0 upwards, which the last-call
	// stores in visit(FunctionCall) rely on.
	mv = cw.visitMethod(ACC_PUBLIC + ACC_STATIC, fkt.getName(), 
			    fkt.getSignature(), null, null);
	mv.visitCode();
	
	StatementSequence b = fkt.getBlock();

	// A fresh label per function, placed before the body, so a last call can GOTO here and rerun
	// the body with new parameter values instead of invoking the method.
	beginLabel = new Label();
	mv.visitLabel(beginLabel);
	b.accept(this);

	// add return statement if omitted
	if (!(b.lastStatement(0) instanceof ReturnStmt)) {
	    mv.visitInsn(RETURN);
	}
 
	// stack sizes are computed automatically
        mv.visitMaxs(0,0);
        mv.visitEnd();
    }

    public void visit(StatementSequence seq) {
        for (INode n: seq.stmts) n.accept(this);
    }

    public void visit(IfStmt s) {
        // The condition leaves an int; IFEQ skips the then-part when that int is 0.
        s.condition.accept(this);
	Label endOfThen = new Label();
        mv.visitJumpInsn(IFEQ, endOfThen);
        s.thenPart.accept(this);

        // Without an else a single label ends the statement; with one, the then-part ends in a
        // GOTO over the else-part.
        if (s.elsePart == null) {
	    mv.visitLabel(endOfThen);
	} else {
	    Label endOfElse = new Label();
            mv.visitJumpInsn(GOTO, endOfElse);
	    mv.visitLabel(endOfThen);
            s.elsePart.accept(this);
	    mv.visitLabel(endOfElse);
	}
    }

    public void visit(WhileStmt s) {
	// The test is placed after the body and reached first through this GOTO, so a false condition
	// runs the body zero times. Example: for while (false) the code is GOTO condition, push 0,
	// IFNE not taken.
	Label condition = new Label();
	mv.visitJumpInsn(GOTO, condition);
	Label startOfBody = new Label();
	mv.visitLabel(startOfBody);
        s.body.accept(this);
	mv.visitLabel(condition);
        s.condition.accept(this);
	mv.visitJumpInsn(IFNE, startOfBody);
    }

    public void visit(DoWhileStmt s) {
	// No initial jump here, so the body runs once before the first test.
	Label startOfBody = new Label();
	mv.visitLabel(startOfBody);
        s.body.accept(this);
        s.condition.accept(this);
	mv.visitJumpInsn(IFNE, startOfBody);
    }

    public void visit(ReturnStmt s) {
        if (s.expression != null) {
	    // Reset before the expression is generated, so only a last call inside this expression can
	    // set the flag.
	    deleteReturn = false;
            s.expression.accept(this);
	    // After a last call the code has already jumped to beginLabel and leaves no value, so no
	    // return is emitted. Otherwise int results use IRETURN and every other result type uses
	    // ARETURN.
	    if (!deleteReturn)
		mv.visitInsn(s.resultType == Codes.INT_TYPE ?
			     IRETURN : ARETURN);
        } else {
	    mv.visitInsn(RETURN);
	}
    }

    public void visit(AssignStmt s) {
	VarExpr left = s.leftHandSide;

	// For an element store, the reference code pushes the array and the index, then the value goes
	// on top, which is the order xASTORE consumes. A plain variable needs only the value before
	// the store.
	if (left.isArray()) {
	    left.reference.accept(this);
            s.rightHandSide.accept(this);
	    createArrayStore(left.refType());
	    
	} else {
            s.rightHandSide.accept(this);
	    createVarStore((VarRef)left.reference);
	}
    }


    private void createArrayStore(Type type) {
	// refType is the element type; int elements use IASTORE, all others (strings, nested arrays)
	// use AASTORE.
	int code = type == Codes.INT_TYPE ? IASTORE : AASTORE;
	mv.visitInsn(code);
    }


    private void createVarStore(VarRef left) {
	VariableEntry e = left.descriptor;
	Type t = e.getType();

	// Globals live in static fields of the generated class; locals live in JVM slots numbered by
	// getAddress().
	if (e.isGlobal()) {
	    mv.visitFieldInsn(PUTSTATIC, className,
			      e.getName(), t.javaSignature());
	} else {
	    int code = t == Codes.INT_TYPE ? ISTORE : ASTORE;
	    mv.visitVarInsn(code, e.getAddress());
	}
    }


    public void visit(VarExpr e) { 
	e.reference.accept(this);

	if (e.isArray()) {
	    // The reference left the array and the index; the load replaces both with the element.
	    int code = e.refType() == Codes.INT_TYPE ? IALOAD : AALOAD;
	    mv.visitInsn(code);
	}
    }

    public void visit(VarRef v) { 
	VariableEntry e = v.descriptor;
	Type t = e.getType();

	if (e.isGlobal()) {
	    mv.visitFieldInsn(GETSTATIC, className,
			      e.getName(), t.javaSignature());
	} else {
	    int code = t == Codes.INT_TYPE ? ILOAD : ALOAD;
	    mv.visitVarInsn(code, e.getAddress());
	}
    }

    /**
     * Leaves an array and an index for the caller's load or store. For a[i][j], the inner
     * IndexExpr leaves a and i, AALOAD turns them into the row a[i], and then j is pushed.
     */
    public void visit(IndexExpr n) {
	n.reference.accept(this);

	// for multidimensional arrays
	if (n.reference instanceof IndexExpr)
	    mv.visitInsn(AALOAD);

        n.index.accept(this);
    }


    public void visit(PrintStmt s) { 
	// Counts alongside the expressions, so types[k] is the type of the k-th expression.
	int i = 0;
        for (INode n: s.expressions) {
	    // Each expression gets its own System.out.printf(format, new Object[]{value}) call.
	    mv.visitFieldInsn(GETSTATIC, SYSTEM, "out", type(PRINTER));
	    Type type = s.types[i++];
            buildFormat(s.format, type);

	    // generate array creation new Object[1]
	    mv.visitInsn(ICONST_1);
	    mv.visitTypeInsn(ANEWARRAY, OBJECT);
	    mv.visitInsn(DUP);
	    mv.visitInsn(ICONST_0);

	    n.accept(this);
	    // Object[] holds references only, so int values are boxed with Integer.valueOf.
	    if (type == Codes.INT_TYPE) {
		mv.visitMethodInsn(INVOKESTATIC, INTEGER,
				   "valueOf", sig(INTEGER, INT));
	    }
	    mv.visitInsn(AASTORE);

	    // code for call printf
	    mv.visitMethodInsn(INVOKEVIRTUAL, PRINTER, "printf", 
			       sig(PRINTER, STRING, "[", OBJECT));
	    // Discards the PrintStream that printf returns.
	    mv.visitInsn(POP);
        }

	// One println after all expressions, never between them.
	if (s.printNewLine) {
	    mv.visitFieldInsn(GETSTATIC, SYSTEM, "out", type(PRINTER));
	    mv.visitMethodInsn(INVOKEVIRTUAL, PRINTER, "println", sig(VOID));
	}
    }

    /**
     * The format expression supplies a width, giving "%" + width + "d" or "s". Example: format 5
     * with an int gives "%5d". With no format, "%s" is used for any type.
     */
    private void buildFormat(INode format, Type type) {
	if (format != null) {
	    mv.visitTypeInsn(NEW, BUILDER);
	    mv.visitInsn(DUP);
	    mv.visitLdcInsn("%");
	    mv.visitMethodInsn(INVOKESPECIAL, BUILDER, 
			       "<init>", sig(VOID, STRING));
	    format.accept(this);
	    mv.visitMethodInsn(INVOKESTATIC, STRING, 
			       "valueOf", sig(STRING, INT));
	    mv.visitMethodInsn(INVOKEVIRTUAL, BUILDER, "append",
			       sig(BUILDER, STRING));

	    // append("d") or append("s") as appropriate
	    String spec = type == Codes.INT_TYPE ? "d" : "s";
	    mv.visitLdcInsn(spec);
	    mv.visitMethodInsn(INVOKEVIRTUAL, BUILDER, "append",
			       sig(BUILDER, STRING));
	    mv.visitMethodInsn(INVOKEVIRTUAL, BUILDER, "toString", 
			       sig(STRING));
	}
	else
	    mv.visitLdcInsn("%s");
    }

    public void visit(ReadNode s) { 
	// The prompt is printed with print, so input follows on the same line.
	if (s.prompt != null) {
	    // System.out.print(PROMPT_STRING);

	    mv.visitFieldInsn(GETSTATIC, SYSTEM, "out", type(PRINTER));
	    s.prompt.accept(this);
	    mv.visitMethodInsn(INVOKEVIRTUAL, PRINTER, "print", 
			       sig(VOID, STRING));
	}

        // create a for example in.nextInt()
	mv.visitFieldInsn(GETSTATIC, className, IN_VAR, type(SCANNER));
	// int reads call nextInt; every other type calls nextLine. Either way the result is left on
	// the stack.
	if (s.type == Codes.INT_TYPE) {
	    mv.visitMethodInsn(INVOKEVIRTUAL, SCANNER, "nextInt", sig(INT));
	} else {
	    mv.visitMethodInsn(INVOKEVIRTUAL, SCANNER, "nextLine", sig(STRING));
	}
    }
    
    public void visit(NewOp n) { 
        // The size is pushed first. int elements use NEWARRAY T_INT and strings use ANEWARRAY of
        // String. Any other component type passes its javaSignature as the ANEWARRAY operand.
        n.size.accept(this);
	if (n.type == Codes.INT_TYPE) {
	    mv.visitIntInsn(NEWARRAY, T_INT);
	} else if (n.type == Codes.STRING_TYPE) {
	    mv.visitTypeInsn(ANEWARRAY, STRING);
        }
	else {
	    mv.visitTypeInsn(ANEWARRAY, n.type.javaSignature());
	}
    }

    public void visit(CallStmt f) { 
        f.functionCall.accept(this);
    }

    public void visit(FunctionCall f) { 
        // Arguments are pushed left to right, so the last argument ends on top.
        for (INode n: f.arguments) n.accept(this);

	if (f.lastCall) {
            // code for a last call
	    Type[] parameterTypes 
		= f.function.getTypesOfParameters();
	    // The stores pop from the top, so they run from the last parameter down to slot 0.
	    // Example: f(a, b) pushes a then b, ISTORE 1 takes b and ISTORE 0 takes a. Each int or
	    // reference parameter takes one slot, so parameter k sits in slot k.
	    for (int addr=parameterTypes.length-1; addr>=0; addr--) {
		Type t = parameterTypes[addr];
		mv.visitVarInsn(t == Codes.INT_TYPE ? ISTORE : ASTORE, addr);
	    }
	    // Reruns the current function from beginLabel without growing the call stack.
	    mv.visitJumpInsn(GOTO, beginLabel);
	    // Tells the enclosing ReturnStmt not to emit its return instruction.
	    deleteReturn = true;

	} else {
	    // Ordinary call to a static method of the generated class, found by name and signature.
	    mv.visitMethodInsn(INVOKESTATIC, className, 
			       f.name, f.function.getSignature());
	}
    }

    public void visit(BinOp b) { 
	// SADD_OP is concatenation and OR_OP and AND_OP short-circuit; both are dispatched before the
	// operands are evaluated here.
	if (b.operator == Codes.SADD_OP) {
	    generateConcat(b.left, b.right);

	} else if (b.operator == Codes.OR_OP || 
		   b.operator == Codes.AND_OP) {
	    generateAndOr(b);

	} else {
	    b.left.accept(this);
	    b.right.accept(this);
	    // Codes up to MOD_OP map directly to one instruction; codes up to NEQ_OP map to comparison jumps;
	    // the rest compare strings.
	    if (b.operator <= Codes.MOD_OP) {
		// javaCodes maps the operator to one instruction that consumes both operands, for example
		// an int addition.
		mv.visitInsn(Codes.javaCodes[b.operator]);

	    } else if (b.operator <= Codes.NEQ_OP) {
		// arrayOp makes the comparison use reference comparison instead of int comparison.
		generateBoolOp(b.operator, b.arrayOp);

	    } else {
		generateStringCmp(b);
	    }
	}
    }

    /**
     * Right is evaluated only when left does not decide the result. OR jumps on nonzero and pushes
     * 1; AND jumps on zero and pushes 0. Example: for a && b with a = 0, IFEQ is taken and 0 is
     * pushed. Otherwise the result is right's own value, unchanged.
     */
    private void generateAndOr(BinOp op) {
	int compareCode = IFNE;
	int shortCutCode = ICONST_1;

	if (op.operator == Codes.AND_OP) {
	    compareCode = IFEQ;
	    shortCutCode = ICONST_0;
	}

	op.left.accept(this);
	Label shortCut = new Label();
        mv.visitJumpInsn(compareCode, shortCut);
	op.right.accept(this);
	Label finish = new Label();
        mv.visitJumpInsn(GOTO, finish);
        mv.visitLabel(shortCut);
	mv.visitInsn(shortCutCode);
        mv.visitLabel(finish);
	deleteReturn = false;  // the return instruction must still be emitted
    }

    // concatenates the left and the right part
    private void generateConcat(INode left, INode right) {
	// StringBuilder b = new StringBuilder(left);
	mv.visitTypeInsn(NEW, BUILDER);
	// One copy is consumed by the StringBuilder(String) constructor and the other receives append,
	// so left must produce a String.
	mv.visitInsn(DUP);

	left.accept(this);
	mv.visitMethodInsn(INVOKESPECIAL, BUILDER, 
			   "<init>", sig(VOID, STRING));

	// b.append(right);
	right.accept(this);
	// append(String) is used, so right must also leave a String.
	mv.visitMethodInsn(INVOKEVIRTUAL, BUILDER, "append",
			   sig(BUILDER, STRING));

	// return b.toString();
	mv.visitMethodInsn(INVOKEVIRTUAL, BUILDER, "toString", 
			   sig(STRING));
    }

    /**
     * Both strings are already on the stack. compareTo leaves a negative, zero or positive int, so
     * javaCodes[op] must be a jump that tests one int against zero. Example: "a" < "b" gives a
     * negative value, the jump is taken and 1 is pushed.
     */
    private void generateStringCmp(BinOp op) {
	mv.visitMethodInsn(INVOKEVIRTUAL, STRING, "compareTo",
			   sig(INT, OBJECT));
	generateBoolOp(op.operator, false);
    }


    private void generateBoolOp(int op, boolean isArray) { 
	// Jumps to L1 when the condition holds and pushes 1; otherwise pushes 0 and skips it. The
	// result is always 0 or 1.
	Label L1 = new Label();
	Label L2 = new Label();  
        int code = Codes.javaCodes[op] ;
	
	// Arrays are compared by reference; EQEQ_OP becomes IF_ACMPEQ and every other operator becomes
	// IF_ACMPNE.
	if (isArray) {
	    // array comparison
	    code = op == Codes.EQEQ_OP ? IF_ACMPEQ : IF_ACMPNE;
	}

        mv.visitJumpInsn(code, L1);  
        mv.visitInsn(ICONST_0);
        mv.visitJumpInsn(GOTO, L2);
        mv.visitLabel(L1);
        mv.visitInsn(ICONST_1);
        mv.visitLabel(L2);
    }



    public void visit(UnOp u) { 
        u.operand.accept(this);

	// NOT_OP goes through generateBoolOp, so its javaCodes entry must be a jump that takes
	// one operand.
	if (u.operator == Codes.NOT_OP) {
	    generateBoolOp(u.operator, false);
	} else if (u.operator == Codes.ICONV_OP) {
	    // use String.valueOf(...)
	    mv.visitMethodInsn(INVOKESTATIC, STRING, 
			       "valueOf", sig(STRING, INT));

	} else {
	    // other unary operations have a code
	    mv.visitInsn(Codes.javaCodes[u.operator]);
	}
    }

    public void visit(IntLiteral lit) { 
	int nr = lit.number;
	// ICONST_0 to ICONST_5 are consecutive opcodes, so ICONST_0 + nr selects the right one.
	// Examples: 3 gives ICONST_3, -1 and 100 give BIPUSH, 1000 gives SIPUSH, 100000 gives LDC.
	if (nr>=0 && nr<=5) {
	    // ICONST_xxx is most efficient
	    mv.visitInsn(ICONST_0 + nr);

	} else if (nr>=Byte.MIN_VALUE && nr<=Byte.MAX_VALUE) {
	    mv.visitIntInsn(BIPUSH, nr);

	} else if (nr>=Short.MIN_VALUE && nr<=Short.MAX_VALUE) {
	    mv.visitIntInsn(SIPUSH, nr);

	} else {
	    // the most general way to push integers
	    mv.visitLdcInsn(nr);
	}
    }


    public void visit(StringLiteral lit) { 
	// The string is pushed as a constant from the class's constant pool.
	mv.visitLdcInsn(lit.string);
    }

}
