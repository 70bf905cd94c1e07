/*
 * Feeds a fixed token stream to a java_cup parser without reading any source text. Each next_token
 * call returns the next prebuilt Symbol of the small program written in the trailing comments,
 * then EOF.
 */
package parser;

import gener.Symbols;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

public final class DummyScanner implements Scanner {
  /**
   * Position of the next token to hand out; it only grows.
   */
  private int index = 0;
  private final Symbol syms[] = {                         // The program
    sym(Symbols.INT), sym(Symbols.IDENTIFIER,"a"), sym(Symbols.EQ), sym(Symbols.INTEGER_LITERAL, 20), sym(Symbols.SEMICOLON),//       int a=20;
    sym(Symbols.INT), sym(Symbols.IDENTIFIER,"b"), sym(Symbols.SEMICOLON),                          //       int b;
    sym(Symbols.IF), sym(Symbols.LPAREN), sym(Symbols.IDENTIFIER,"a"), sym(Symbols.LT), sym(Symbols.INTEGER_LITERAL,0), sym(Symbols.RPAREN),           //       if (a<0)
    sym(Symbols.IDENTIFIER,"b"), sym(Symbols.EQ), sym(Symbols.MINUS), sym(Symbols.IDENTIFIER,"a"), sym(Symbols.SEMICOLON),                  //           b = -a;
    sym(Symbols.ELSE), sym(Symbols.IDENTIFIER,"b"), sym(Symbols.EQ), sym(Symbols.INTEGER_LITERAL,3), sym(Symbols.SEMICOLON),                   //       else b = 3;
    sym(Symbols.PRINTLN), sym(Symbols.IDENTIFIER,"b"), sym(Symbols.SEMICOLON)                       //       println b;
  };
  /**
   * Past the end, a new EOF symbol is returned on every call, so repeated calls never run off the
   * array.
   */
  public Symbol next_token() throws Exception {
    if (index<syms.length) 
      return(syms[index++]);
    return(sym(Symbols.EOF));
  }
  private static Symbol sym(int symNum) {
    return(new Symbol(symNum));
  }
  /**
   * The attribute becomes the Symbol's value, for example the identifier name or the literal
   * number.
   */
  private static Symbol sym(int symNum, Object attribute) {
    return(new Symbol(symNum, attribute));
  }
}
