package tree;

import eltenex.IntegerType;
import eltenex.StringType;
import eltenex.Type;
import eltenex.VoidType;

/**
 * Code definitions used by various nodes of the tree.
 * <p>
 * There is no need to implement a class.
 * </p>
 */
public interface Codes {

	// Used types
	Type VOID_TYPE = new VoidType();
	/**
	 * Interface fields are static, so each type is a single shared instance and can be compared
	 * with ==.
	 */
	Type INT_TYPE = new IntegerType();
	Type STRING_TYPE = new StringType();

	// BinOp & UnaryOp
	int PLUS_OP = 1; // Bin
	/**
	 * Codes 1 to 25 are written unchanged as opcodes by BinOp, UnOp and NewOp code generation.
	 */
	int MINUS_OP = 2;
	int MULT_OP = 3;
	int DIV_OP = 4;
	int MOD_OP = 5;
	int CHS_OP = 6; // Chs
	int GT_OP = 7; // Int
	int GTEQ_OP = 8;
	int EQEQ_OP = 9;
	int LT_OP = 10;
	int LTEQ_OP = 11;
	int NEQ_OP = 12;
	int SGT_OP = 13; // String
	int SGTEQ_OP = 14;
	int SEQEQ_OP = 15;
	int SLT_OP = 16;
	int SLTEQ_OP = 17;
	int SNEQ_OP = 18;
	int OR_OP = 19; // Bool
	int AND_OP = 20;
	int NOT_OP = 21;
	int SADD_OP = 22; // Special
	int ICONV_OP = 23;
	int NEW_OP = 24; // of array
	int LEN_OP = 25;

	// bytecode for debug
	String[] mem = {
		/* special operators */
		"x", "+", "-", "*", "/", "%", "-", /* relation operators */
		">", ">=", "==", "<", "<=", "!=", ">", ">=", "==", "<", "<=", "!=", /* boolean operators */
		"||", "&&", "!", /* special */
		"+", "", "new", "#",
		/* Dummy */
		":", ":" };

	/* array codes */
	/*
	 * ALoad (ALOAD_OP) nimmt unter dem Top of Stack die Array-Referenz. Auf dem Top of Stack steht der Index
	 * innerhalb des Arrays. Danach liegen die Daten des Elements auf dem Stack.
	 */
	int ALOAD_OP = 26;
	/*
	 * nimmt oben auf dem Stack den Index, darunter die Array-Referenz und darunter den zu speichernden Wert.
	 */
	int ASTO_OP = 27;
	/* jump codes */
	int JZ_OP = 28; // jump on zero
	/**
	 * All jump ops, like JZ_OP, take a two-byte offset counted from the offset's own position.
	 */
	int JNZ_OP = 29; // jump on !zero
	int JUMP_OP = 30; // jump kein skip
	int JSR_OP = 31; // jump subroutine
	int RTS_OP = 32; // rtn subroutine void

	int RTN_OP = 33; // return

	/**
	 * Ends main so that execution does not fall into the function code.
	 */
	int EXIT_OP = 34; // exit
	/**
	 * Followed by two shorts: the parameter count and the variable count.
	 */
	int ENTR_OP = 35; // function begin
	int GLOAD_OP = 36; // PUSH global
	int GSTO_OP = 37; // Pop global

	int LOAD_OP = 38; // PUSH local
	/**
	 * The operand is a local slot; parameters occupy slots 0 to n-1.
	 */
	int STO_OP = 39; // Pop local

	/* literals */
	int INT_LIT = 40; // iload number
	int STR_LIT = 41; // sload

	/* print and read codes */
	int PRI_OP = 42; // iprint
	int PRS_OP = 43; // sprint

	int PRL_OP = 44; // println
	int RDI_OP = 45; // iread
	int RDS_OP = 46; // sread
	int FMT_OP = 47; // format begin
	int FME_OP = 48; // format end

	int[] javaCodes = buildJavaCodes();

	static int[] buildJavaCodes() {
		// The size 26 covers codes 0 to LEN_OP. Codes without an entry, such as OR_OP, AND_OP,
		// SADD_OP and ICONV_OP, map to 0.
		final int[] codes = new int[26];
		codes[PLUS_OP] = 0x60;
		codes[MINUS_OP] = 0x64;
		codes[MULT_OP] = 0x68;
		codes[DIV_OP] = 0x6c;
		codes[MOD_OP] = 0x70;
		codes[CHS_OP] = 0x74;
		codes[GT_OP] = 0xa3;
		codes[GTEQ_OP] = 0xa2;
		codes[EQEQ_OP] = 0x9f;
		codes[LT_OP] = 0xa1;
		codes[LTEQ_OP] = 0xa4;
		codes[NEQ_OP] = 0xa0;
		codes[SGT_OP] = 0x9d;
		codes[SGTEQ_OP] = 0x9c;
		codes[SEQEQ_OP] = 0x99;
		codes[SLT_OP] = 0x9b;
		codes[SLTEQ_OP] = 0x9e;
		codes[SNEQ_OP] = 0x9a;
		codes[NOT_OP] = 0x99;
		codes[NEW_OP] = 0xbb;
		codes[LEN_OP] = 0xbe;
		return codes;
	};

}
