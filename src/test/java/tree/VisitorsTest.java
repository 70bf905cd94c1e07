/*
 * Checks two printing visitors on parsed and checked programs. StackCountVisitor reports on
 * System.err, so the test swaps in a buffer and restores the real stream in a finally block.
 * PrintVisitor output is compared with the exact expected text.
 */
package tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VisitorsTest {

	@Test
	void stackCountVisitorPrintsTheDepthOfEachBody() throws Exception {
		Program program = Programs.parse("int f(int a, int b) { return a + b * 2; } println f(1, 2) + 3;");
		assertEquals(0, Programs.check(program));
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// The second argument, true, turns on auto-flush, so the text is in the buffer by the time
		// it is compared.
		System.setErr(new PrintStream(err, true));
		try {
			program.accept(new StackCountVisitor());
		} finally {
			System.setErr(stderr);
		}
		// One line per body, main first under the name _MAIN_, then each function.
		assertEquals("stack size of _MAIN_: 2\nstack size of f: 3\n", err.toString());
	}

	@Test
	void printVisitorPrintsTheStatements() throws Exception {
		Program program = Programs.parse("int x = 1;\n"
				+ "if (x < 2) println [3] x, \"a\"; else x = -x;\n"
				+ "while (x > 0) { x -= 1; f(x); }\n"
				+ "do print; while (!x)\n"
				+ "x = read int (\"n\");\n"
				+ "void f(int n) { return; }");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		program.accept(new PrintVisitor(new PrintStream(out, true)));
		// Judging by this text, a global declaration with an initializer prints as an assignment
		// in its own block, x -= 1 prints as x = x-1, and f's body does not appear.
		assertEquals("{\n"
				+ "  {\n"
				+ "    x = 1;\n"
				+ "  }\n"
				+ "  if (x<2)\n"
				+ "    println[3] x, \"a\";\n"
				+ "  else {\n"
				+ "    x = -x;\n"
				+ "  }\n"
				+ "  while (x>0)\n"
				+ "    {\n"
				+ "      x = x-1;\n"
				+ "      f(x);\n"
				+ "    }\n"
				+ "  do {\n"
				+ "    print ;\n"
				+ "  } while (!x)\n"
				+ "  x = read int (\"n\");;\n"
				+ "}\n", out.toString());
	}
}
