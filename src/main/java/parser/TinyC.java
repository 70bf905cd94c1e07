package parser;

import gener.Parser;
import gener.Scanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import tree.CodeGenerationVisitor;
import tree.JavaCodeGenerationVisitor;
import tree.LastCallVisitor;
import tree.LinkVisitor;
import tree.Program;
import tree.ReturnCheckVisitor;
import tree.TypeCheckVisitor;

import eltenex.Errors;

// This is the root of the compiler.
// It contains the call to the parser as well as the
// TinyC back-end (generation of .cls-file)

public class TinyC {
  private static PrintStream out = System.out;
  private static boolean toJavaByteCode;
  private static boolean toTinyCByteCode;

  public static void main(String []argv) {
    String []files = parseOptions(argv);
    for (String fileName : files)
      if (fileName.indexOf(".tc") != fileName.length()-3)
	out.println(fileName + " is not a .tc  file");
      else 
	try {
	  compile(new File(fileName));
	} catch (FileNotFoundException e) {
	  out.println("File not found");
	  // Only a missing file stops the whole run; other failures report and go on with the next
	  // file.
	  System.exit(1); // Return a non-zero exit code to indicate an error
	} catch (IOException e) {
	  out.println("fatal IOException");
	  e.printStackTrace(out);
	} catch (Exception e) {
	  out.println("Syntax Exception");
	  e.printStackTrace(out);
	}
  }
  
  private static void compile(File inputFile) throws Exception {
    // parse input and construct AST
    Program thisProgram = parseInput(inputFile);
    // analyse program and type-check
    analyseProgram(thisProgram);
    String baseName = inputFile.getName();
    // Code generation
    if (toTinyCByteCode)
      toTinyCCode(baseName, thisProgram);
    if (toJavaByteCode)
      toJavaByteCode(baseName, thisProgram);
    out.println("No errors.");
  }
  
  /**
   * The first pass counts non-option arguments to size the array. Both passes must agree on what
   * counts as an option, or the array is too small or keeps null entries.
   */
  private static String[] parseOptions(String []args) {
    int fileCount = args.length;
    for (String arg : args)
      if (arg.charAt(0)=='-')
	fileCount--;
    String []fileNames = new String[fileCount];
    int j = 0;
    for (String arg : args)
      if (arg.equals("-j") || arg.equals("-java"))
	toJavaByteCode = true;
      else if (arg.equals("-t") || arg.equals("-tc")) 
	toTinyCByteCode = true;
      else if (arg.charAt(0)=='-')
	System.out.printf("illegal option %s omitted%n",arg);
      else 
	fileNames[j++] = arg;
    // With neither -j nor -t given, Java bytecode is generated.
    if (!(toJavaByteCode || toTinyCByteCode))
      toJavaByteCode = true;	// java byte-code is default
    return(fileNames);
  }

  private static Program parseInput(File inputFile) throws Exception {
    out.println("Parsing [" + inputFile.getName() + "]");
    Scanner scanner=new Scanner(new FileReader(inputFile));
    Parser parser  = new Parser(scanner); 
    try {
      return((Program) parser.parse().value);
    } catch(Exception e){
      // The line is reported as lineNumber()+1; the exception is rethrown so main reports it as
      // well.
      out.println("Error at line: " + (scanner.lineNumber()+1));
      throw e;
    } finally {
      scanner.yyclose();
    }
  }

  /**
   * Both checks add to the shared error count; any error exits before LastCallVisitor and code
   * generation run.
   */
  private static void analyseProgram(Program thisProgram) {
    out.println("Type-Check");
    thisProgram.accept(new TypeCheckVisitor());
    thisProgram.accept(new ReturnCheckVisitor()); 
    // for return statement
    if (Errors.getCount()!=0) {
      out.println(Errors.getCount()+" Errors");
      System.exit(1);
    }
    // add lastCall attribute to all return statements
    // (at transformation, the stack frame needs to be popped
    //  before the call to the function)
    thisProgram.accept(new LastCallVisitor()); 
  }
  
  private static void toTinyCCode(String name, Program thisProgram) throws IOException {
    // generate TinyC Bytecode
    String outName = name.substring(0, name.indexOf(".tc", -2)); 
    File outputFile = new File(outName+".cls"); // create output file
    // RandomAccessFile in "rw" mode does not truncate, so a longer old file would leave stale
    // bytes past the new end.
    outputFile.delete();      // remove output file if it already exists
    // create random access file for output
    RandomAccessFile file = new RandomAccessFile(outputFile,"rw");
    out.println("Generation of TinyC Bytecode");
    // generate TinyC Bytecode
    thisProgram.accept(new CodeGenerationVisitor(file));
    // Linking rewrites the file generated above, so it must run after code generation and before
    // close.
    out.println("Linking of TinyC Bytecode");
    // perform a relocation
    thisProgram.accept(new LinkVisitor(file));
    // close output file
    file.close();
  }
  
  private static void toJavaByteCode(String name, Program thisProgram) {
    String className = name.substring(0, name.indexOf(".tc", -2)); 
    out.println("Generation of Java Bytecode");
    thisProgram.accept(new JavaCodeGenerationVisitor(className));
  }
}
