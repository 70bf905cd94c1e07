/*
 * Checks the compiler's rules inside this JVM on small programs. Each type and return case is a
 * program paired with its expected error count. The other tests mark tail calls with
 * LastCallVisitor, then generate and link TinyC bytecode into a temporary file and follow each
 * call's jump to an ENTR_OP. Calls are collected by an anonymous visitor and named by their
 * PrintVisitor text.
 */
package tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on: type and return checks, tail-call marking and linking.
 */
class RulesTest {

	/**
	 * Every function call of a program, main first.
	 */
	private static List<FunctionCall> calls(Program program) {
		List<FunctionCall> calls = new ArrayList<>();
		program.accept(new VisitorAdaptor() {
			@Override
			public void visit(FunctionCall f) {
				// Visiting first collects argument calls before the call that contains them, so
				// f(g(n-1)) comes after g(n-1).
				super.visit(f);
				calls.add(f);
			}
		});
		return calls;
	}

	/**
	 * The printed form of a node is used as a readable key and assertion message.
	 */
	private static String text(INode node) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		node.accept(new PrintVisitor(new PrintStream(out, true)));
		return out.toString();
	}

	/**
	 * Checks each program of cases, given as { number of errors, program }.
	 */
	private static void assertErrors(String[][] cases) throws Exception {
		for (String[] c : cases)
			assertEquals(Integer.parseInt(c[0]), Programs.check(Programs.parse(c[1])), c[1]);
	}

	@Test
	void typeRules() throws Exception {
		String[][] cases = {
			{ "0", "string s = 1 + \"x\"; s = s + 2; int c = s < \"y\";" },
			{ "1", "int i = 1 + \"x\";" },
			{ "1", "int c = \"a\" * \"b\";" },
			{ "0", "int[] a; int[] b; int c = a == b; c = a != b;" },
			{ "1", "int[] a; int[] b; int c = a < b;" },
			{ "0", "int[][] g = new int[3][]; g[1] = new int[2]; int x = g[1][0];" },
			{ "1", "int[] a = new string[2];" },
			{ "1", "int[] a; a = 1;" },
			{ "1", "if (\"s\") println;" },
			{ "1", "int f(int a, string b) { return a; } println f(1, 2);" },
			{ "1", "int f(int a) { return a; } println f();" },
			{ "1", "int f(int a) { return \"a\"; }" },
			{ "1", "int x = read string;" },
			{ "2", "int i; println #i;" },
			{ "2", "int i; i[0][1] = 1;" },
		};
		assertErrors(cases);
	}

	@Test
	void returnRules() throws Exception {
		// As the cases show, a while body can count as skipped while a do body and a plain block
		// cannot, and code after a return is an error.
		String[][] cases = {
			{ "1", "int f(int x) { if (x) return 1; }" },
			{ "0", "int f(int x) { if (x) return 1; else return 2; }" },
			{ "1", "int f(int x) { if (x) x = 1; else return 2; }" },
			{ "1", "int f(int x) { while (x) return 1; }" },
			{ "0", "int f(int x) { do return 1; while (x) }" },
			{ "0", "int f(int x) { { return 1; } }" },
			{ "1", "int f(int x) { { return 1; } x = 2; }" },
			{ "0", "void f(int x) { if (x) return; }" },
		};
		assertErrors(cases);
	}

	@Test
	void onlySelfCallsInReturnAreLastCalls() throws Exception {
		// Only f(n-2) and f(n-1) qualify: g(n) and f(g(n-1)) call another function, g(n+1) is an
		// operand of +, and f(3) is in the global code.
		Program program = Programs.parse("int f(int n) {\n"
				+ "  if (n > 0) { while (n > 5) return f(n - 2); return f(n - 1); }\n"
				+ "  else return g(n);\n"
				+ "}\n"
				+ "int g(int n) { if (n < 0) return n + g(n + 1); return f(g(n - 1)); }\n"
				+ "println f(3);");
		assertEquals(0, Programs.check(program));
		program.accept(new LastCallVisitor());
		Map<String, Boolean> marked = new TreeMap<>();
		for (FunctionCall call : calls(program))
			marked.put(text(call), call.lastCall);
		// The TreeMap sorts the keys, so the expected string has a fixed order.
		assertEquals("{f(3)=false, f(g(n-1))=false, f(n-1)=true, f(n-2)=true, "
				+ "g(n)=false, g(n+1)=false, g(n-1)=false}", marked.toString());
	}

	@Test
	void everyCallIsLinkedToTheEntryOfItsFunction() throws Exception {
		Program program = Programs.parse("int[] t = new int[3];\n"
				+ "t[add(0, 1)] = sq(add(1, 2));\n"
				+ "if (sq(2) > 3 && add(1, 1) == 2) println [sq(1)] add(sq(1), 2);\n"
				+ "println r(2), \"s\";\n"
				+ "int sq(int n) { return n * n; }\n"
				+ "int add(int a, int b) { return a + b; }\n"
				+ "int r(int n) { int k = sq(n); if (n == 0) return sq(2); return r(n - 1); }");
		assertEquals(0, Programs.check(program));
		program.accept(new LastCallVisitor());
		File cls = File.createTempFile("link", ".cls");
		try (RandomAccessFile file = new RandomAccessFile(cls, "rw")) {
			program.accept(new CodeGenerationVisitor(file));
			program.accept(new LinkVisitor(file));
			// Computes the code start the same way LinkVisitor does: file length minus the code
			// size stored at offset 4.
			file.seek(4);
			long start = file.length() - file.readUnsignedShort();
			int linked = 0;
			for (FunctionCall call : calls(program)) {
				if (call.lastCall) {
					// A last call becomes a jump inside its function instead of a JSR, so it never
					// records an operand position.
					assertEquals(FunctionCall.UNDEFINED, call.callAddress);
					continue;
				}
				// callAddress points at the operand, so the opcode byte is one position earlier.
				file.seek(call.callAddress - 1);
				assertEquals(Codes.JSR_OP, file.read());
				// readShort is signed, so a jump back to an earlier function also lands correctly.
				long target = call.callAddress + file.readShort();
				assertEquals(start + call.function.getAddress(), target, text(call));
				file.seek(target);
				assertEquals(Codes.ENTR_OP, file.read());
				linked++;
			}
			// Of the 12 calls in the program, only r(n-1) is a last call; return sq(2) in r calls
			// another function.
			assertEquals(11, linked);
		}
	}
}
