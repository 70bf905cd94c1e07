/*
 * Runs the whole pipeline on the program fed by DummyScanner: parse, both checks with no new
 * errors, Java class generation, and then the class in a child JVM, whose output must be "3\n".
 */
package parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import eltenex.Errors;
import gener.Parser;
import tree.JavaCodeGenerationVisitor;
import tree.Program;
import tree.ReturnCheckVisitor;
import tree.TypeCheckVisitor;

class DummyScannerTest {

	@Test
	void feedsTheProgramOfItsComments() throws Exception {
		Program program = (Program) new Parser(new DummyScanner()).parse().value;
		int errors = Errors.getCount();
		program.accept(new TypeCheckVisitor());
		program.accept(new ReturnCheckVisitor());
		assertEquals(errors, Errors.getCount());
		// JavaCodeGenerationVisitor writes into the working directory
		program.accept(new JavaCodeGenerationVisitor("DummyProgram"));
		File out = File.createTempFile("out", ".txt");
		// The classpath "." finds the class written to the working directory, and waitFor makes
		// sure the output file is complete before it is read.
		new ProcessBuilder(JobsTest.JAVA, "-cp", ".", "DummyProgram").redirectOutput(out).start().waitFor();
		assertEquals("3\n", Files.readString(out.toPath()));
	}
}
