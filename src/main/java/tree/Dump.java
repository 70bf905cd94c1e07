package tree;

import java.io.PrintStream;

import eltenex.BlockContext;
import eltenex.FunctionEntry;
import eltenex.Functions;
import eltenex.Type;
import eltenex.VariableEntry;

/**
 * Prints the symbol tables while parsing, for the dump statements.
 */
public final class Dump {

	private Dump() {
	}

	/**
	 * Prints each function as: result type, name and parameter types.
	 */
	public static void dump(final PrintStream out, final Functions functions) {
		for (final FunctionEntry f : functions) {
			out.print(f.getResultType() + " " + f.getName() + "(");
			String sep = "";
			for (final Type t : f.getTypesOfParameters()) {
				out.print(sep + t);
				sep = ", ";
			}
			out.println(")");
		}
	}

	/**
	 * Prints the prompt, then each variable of the scope with its type and address.
	 */
	public static void dump(final PrintStream out, final String prompt, final BlockContext scope) {
		out.println(prompt);
		for (final VariableEntry e : scope) {
			out.println("  " + e.getType() + " " + e.getName() + " @" + e.getAddress());
		}
	}
}
