/*
 * Gives each terminal a distinct integer code from 0 to 45, which scanners store in java_cup
 * Symbol objects. These codes are the scanner's and parser's shared vocabulary, so a value must
 * not be reused or changed on one side only.
 */
package gener;

// definition of the symbolic values (defined by terminals)
// that are interpreted by the generated scanner

public class Symbols {
  /**
   * EOF is the code DummyScanner keeps returning once its token array is used up.
   */
  public final static int EOF		=  0;
  public final static int error		=  1;
  public final static int INT		=  2;
  public final static int BOOLEAN	=  3;
  public final static int STRING	=  4;
  public final static int VOID		=  5;
  public final static int LBRACE	=  6;
  public final static int RBRACE	=  7;
  public final static int LPAREN	=  8;
  public final static int RPAREN	=  9;
  public final static int LBRACKET	= 10;
  public final static int RBRACKET	= 11;
  public final static int NEW		= 12;
  public final static int LEN		= 13;
  public final static int EQ		= 14;
  public final static int COMMA		= 15;
  public final static int SEMICOLON	= 16;
  public final static int IF		= 17;
  public final static int ELSE		= 18;
  public final static int WHILE		= 19;
  public final static int DO		= 20;
  public final static int RETURN	= 21;
  public final static int PRINT		= 22;
  public final static int PRINTLN	= 23;
  public final static int READ		= 24;
  public final static int PLUS		= 25;
  public final static int MINUS		= 26;
  public final static int DIV		= 27;
  public final static int MULT		= 28;
  public final static int MOD		= 29;
  public final static int GT		= 30;
  public final static int GTEQ		= 31;
  public final static int EQEQ		= 32;
  public final static int LT		= 33;
  public final static int LTEQ		= 34;
  public final static int NEQ		= 35;
  public final static int NOT		= 36;
  public final static int AND		= 37;
  public final static int OR		= 38;
  public final static int DUMP		= 39;
  /**
   * In DummyScanner, INTEGER_LITERAL carries an Integer attribute and IDENTIFIER carries a String
   * name.
   */
  public final static int INTEGER_LITERAL = 40;
  public final static int TRUE		= 41;
  public final static int FALSE		= 42;
  public final static int STRING_LITERAL= 43;
  public final static int IDENTIFIER    = 44; 
  public final static int UMINUS   = 45; 
}
