/*
 * Drives the compiler end to end: each test writes source files into a fresh temporary directory,
 * runs parser.TinyC there in a child JVM and then runs the produced class with java. Its helpers
 * capture the exit code, stdout and stderr of each child through temporary files. The tests cover
 * correct output, tail calls, TinyC bytecode with linking, semantic and syntax errors,
 * command-line options and symbol-table dumps.
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tree.Codes;

/**
 * The compiler as its users run it: parser.TinyC in its own JVM, in a temporary working directory,
 * and the class it writes run with java.
 */
class JobsTest {
	/**
	 * Uses the java launcher of the JVM running the tests, so that no other installation on the
	 * PATH is picked up.
	 */
	static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

	@TempDir
	Path dir;

	record Result(int code, String out, String err) {
	}

	/**
	 * Writes input to the child's stdin and then closes it, so that a program which reads sees end
	 * of input instead of blocking; the result is read only after waitFor returns.
	 */
	private Result run(String input, String... command) throws Exception {
		File out = File.createTempFile("out", ".txt");
		File err = File.createTempFile("err", ".txt");
		Process p = new ProcessBuilder(command).directory(dir.toFile())
				.redirectOutput(out).redirectError(err).start();
		p.getOutputStream().write(input.getBytes());
		p.getOutputStream().close();
		int code = p.waitFor();
		return new Result(code, Files.readString(out.toPath()), Files.readString(err.toPath()));
	}

	/**
	 * Passes the test classpath to the child so that parser.TinyC and the classes it uses are
	 * found.
	 */
	private Result tinyc(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(JAVA, "-cp", System.getProperty("java.class.path"), "parser.TinyC"));
		command.addAll(List.of(args));
		return run("", command.toArray(new String[0]));
	}

	private Result java(String input, String className) throws Exception {
		return run(input, JAVA, "-cp", ".", className);
	}

	/**
	 * Lines are joined with "\n" and followed by a final newline.
	 */
	private void write(String name, String... lines) throws Exception {
		Files.writeString(dir.resolve(name), String.join("\n", lines) + "\n");
	}

	private boolean exists(String name) {
		return Files.exists(dir.resolve(name));
	}

	@Test
	void compilesToAJavaClassThatRuns() throws Exception {
		// Some expected lines traced: x is 17*2=34, then 34/3=11, then 11%7=4, giving "4-4410"; in
		// "01side11" the && and || short-circuit, so side() runs once; the else binds to the inner
		// if, printing "dangling"; a == new int[5] compares references and gives 0.
		write("prog.tc",
				"int g = 7, h;",
				"string s = \"abc\";",
				"boolean ok = true;",
				"int[] a = new int[5];",
				"int[][] m = new int[3][];",
				"int i = 0;",
				"while (i < #a) { a[i] = i * i; i += 1; }",
				"m[1] = new int[4];",
				"m[1][2] = 42;",
				"println a[4], \" \", m[1][2], \" \", #m[1];",
				"{ int g = 3; string t = \"x\"; println g, t, h; }",
				"println [4] 1, 22;",
				"do i -= 1; while (i > 0)",
				"println \"i=\" + i, \" \", 2 + \"x\";",
				"int x = 17;",
				"x *= 2; x /= 3; x %= 7;",
				"println x, -x, +x, !0, !5;",
				"println 7 / 2, 7 % 3, 1 + 2 * 3, (1 + 2) * 3, 10 - 4 - 3, -2 * -3;",
				"if (ok) if (false) println \"inner\"; else println \"dangling\";",
				"println s < \"abd\", s <= \"abc\", s > \"b\", s >= \"abd\", s == \"abc\", s != \"abc\";",
				"int[] b = a;",
				"println a == b, a != b, a == new int[5];",
				"println false && side(), true || side(), true && side(), 1 < 2 || 3 < 2 && false;",
				"print \"p\";",
				"println;",
				"println \"fact \" + fact(5);",
				"int n = read int (\"n? \");",
				"string w = read string;",
				"println n * 2, \"[\" + w + \"]\";",
				"int fact(int n) { if (n <= 1) return 1; return n * fact(n - 1); }",
				"int side() { print \"side\"; return 1; }");
		Result r = tinyc("prog.tc");
		assertEquals("Parsing [prog.tc]\nType-Check\nGeneration of Java Bytecode\nNo errors.\n", r.out());
		assertEquals(0, r.code());
		// With stdin "5 hello\n", read int takes 5 and read string takes the rest of the line, "
		// hello" with its leading space, hence "[ hello]".
		assertEquals(String.join("\n",
				"16 42 4",
				"3x0",
				"   1  22",
				"i=0 2x",
				"4-4410",
				"317936",
				"dangling",
				"110010",
				"100",
				"01side11",
				"p",
				"fact 120",
				"n? 10[ hello]",
				""), java("5 hello\n", "prog").out());
	}

	@Test
	void selfCallsInTailPositionReuseTheFrame() throws Exception {
		// sum(1000000, 0) is 500000500000, which wraps in 32-bit int arithmetic: 500000500000 -
		// 116*4294967296 = 1784293664.
		write("tail.tc",
				"int sum(int k, int acc) { if (k == 0) return acc; return sum(k - 1, acc + k); }",
				"println sum(1000000, 0);");
		// Here the call is an operand of +, so it is not a last call and each level keeps its own
		// frame, a million deep.
		write("deep.tc",
				"int sum(int k, int acc) { if (k == 0) return acc; return k + sum(k - 1, acc); }",
				"println sum(1000000, 0);");
		assertEquals(0, tinyc("tail.tc", "deep.tc").code());
		assertEquals("1784293664\n", java("", "tail").out());
		assertTrue(java("", "deep").err().contains("StackOverflowError"));
	}

	@Test
	void writesTinyCBytecodeAndLinksTheCalls() throws Exception {
		write("prog.tc",
				"int g = 2;",
				"int f(int n) { return n + g; }",
				"println \"r\", f(1);");
		// With -t the compiler writes a .cls file and links it, and no .class file is written.
		Result r = tinyc("-t", "prog.tc");
		assertEquals("Parsing [prog.tc]\nType-Check\nGeneration of TinyC Bytecode\nLinking of TinyC Bytecode\nNo errors.\n",
				r.out());
		assertFalse(exists("prog.class"));
		// Linking check: code size 36, file length 13+36=49, so code starts at 49-36=13; f at code
		// offset 23 sits at 36, and the JSR operand at 31 holds 36-31=5.
		byte[] expected = {
			(byte) 0xCA, (byte) 0xFE, 0, (byte) 0x99, 0, 36, 0, 1, // magic, version, code size, globals
			0, 1, 0, 1, 'r', // one string literal
			// main: code offset 0, starts at 13
			Codes.INT_LIT, 0, 0, 0, 2, Codes.GSTO_OP, 0, 0,
			Codes.STR_LIT, 0, 0, Codes.PRS_OP,
			Codes.INT_LIT, 0, 0, 0, 1, Codes.JSR_OP, 0, 5, Codes.PRI_OP, // operand at 31, ENTR_OP at 36
			Codes.PRL_OP, Codes.EXIT_OP,
			// f: code offset 23
			Codes.ENTR_OP, 0, 1, 0, 1,
			Codes.LOAD_OP, 0, 0, Codes.GLOAD_OP, 0, 0, Codes.PLUS_OP, Codes.RTN_OP };
		assertArrayEquals(expected, Files.readAllBytes(dir.resolve("prog.cls")));

		// -j together with -t writes both kinds of output.
		assertEquals(0, tinyc("-j", "-t", "prog.tc").code());
		assertTrue(exists("prog.class") && exists("prog.cls"));
	}

	@Test
	void reportsSemanticErrorsAndWritesNothing() throws Exception {
		write("bad.tc",
				"int a = \"x\";",
				"println y;",
				"foo(1);",
				"int f(int n) { return n; }",
				"f(2);",
				"int g(int n) { if (n > 0) return 1; }",
				"int h() { return 1; println 2; }",
				"return 3;",
				"void v() { return 1; }",
				"int a;",
				"println f(1, 2), f(\"s\");",
				"int k; k[1] = 1; println q[0], v();");
		// Exit code 1 and 17 counted errors; the loop only checks that each listed message appears
		// somewhere on stderr.
		Result r = tinyc("bad.tc");
		assertEquals(1, r.code());
		assertEquals("Parsing [bad.tc]\nType-Check\n17 Errors\n", r.out());
		for (String message : new String[] { "type error in assign: a = \"x\";", "undefinedVariable: y",
				"Function foo(1) not found", "call to non void function: f(2)", "g needs return statement",
				"unreachable code in h", "return is not allowed in global code", "illegal return in function: v",
				"duplicate Declaration of a", "function f(1, 2) is called with wrong argument number",
				"type error in arg #0: f(\"s\")", "not an array: k", "undefinedVariable: q",
				"void value in print: v()" })
			assertTrue(r.err().contains(message), message);
		assertFalse(exists("bad.class"));
	}

	/**
	 * After a syntax error the compiler reports the line and goes on with the next file, which
	 * still yields its class.
	 */
	@Test
	void reportsTheLineOfASyntaxErrorAndGoesOn() throws Exception {
		write("semicolon.tc", "int a = 1;", "println a", "println 2;");
		write("character.tc", "int a;", "  a = 1 $ 2;");
		write("good.tc", "println 1;");
		Result r = tinyc("semicolon.tc", "character.tc", "good.tc");
		// Splitting on "Parsing " makes runs[1] and runs[2] the reports of the first and second
		// files.
		String[] runs = r.out().split("Parsing ");
		assertTrue(runs[1].startsWith("[semicolon.tc]") && runs[1].contains("\nError at line: 3\nSyntax Exception\n"), runs[1]);
		assertTrue(runs[2].startsWith("[character.tc]") && runs[2].contains("\nError at line: 2\nSyntax Exception\n"), runs[2]);
		assertTrue(r.out().endsWith("Parsing [good.tc]\nType-Check\nGeneration of Java Bytecode\nNo errors.\n"), r.out());
		assertTrue(exists("good.class"));
	}

	@Test
	void takesOptionsAndSeveralFiles() throws Exception {
		write("a.tc", "println 1;");
		write("b.tc", "println 2;");
		// An unknown option and a name without .tc are reported and skipped; the remaining files
		// still compile, with exit code 0.
		Result r = tinyc("-x", "x.txt", "a.tc", "b.tc");
		assertEquals(0, r.code());
		assertTrue(r.out().startsWith("illegal option -x omitted\nx.txt is not a .tc  file\nParsing [a.tc]\n"), r.out());
		assertTrue(exists("a.class") && exists("b.class"));

		Files.delete(dir.resolve("a.class"));
		// A missing file ends the run with exit code 1 before a.tc is compiled, which is why
		// a.class does not come back.
		r = tinyc("missing.tc", "a.tc");
		assertEquals(1, r.code());
		assertEquals("Parsing [missing.tc]\nFile not found\n", r.out());
		assertFalse(exists("a.class"));
	}

	@Test
	void dumpsTheSymbolTablesWhileParsing() throws Exception {
		write("dump.tc",
				"int g;",
				"string f(int n, int[] a) { string s; { int k; dump \"inner\"; } dump \"body\"; return s; }",
				"dump;",
				"println 1;");
		// Dumps go to stderr while parsing, so the inner block prints before the body. Addresses
		// follow f's own frame: n 0, a 1, s 2, k 3. The global "dump;" prints only the function
		// list.
		Result r = tinyc("dump.tc");
		assertEquals(0, r.code());
		assertEquals("inner\n  int k @3\nbody\n  int n @0\n  int[] a @1\n  string s @2\nstring f(int, int[])\n",
				r.err());
		assertTrue(exists("dump.class"));
	}
}
