package tree;

import java.io.StringReader;

import eltenex.Errors;
import gener.Parser;
import gener.Scanner;

/**
 * Parses and checks source text in this JVM, as TinyC does with a file.
 */
final class Programs {

	private Programs() {
	}

	static Program parse(String source) throws Exception {
		return (Program) new Parser(new Scanner(new StringReader(source))).parse().value;
	}

	/**
	 * Runs both checks and gives the number of errors they report.
	 */
	static int check(Program program) {
		int before = Errors.getCount();
		program.accept(new TypeCheckVisitor());
		program.accept(new ReturnCheckVisitor());
		return Errors.getCount() - before;
	}
}
