package gener;

import java_cup.runtime.Symbol;

/**
 * Scanner of .tc files: turns the source into the tokens of Symbols.
 * Any other character yields the error token, so that the parser stops with a syntax error.
 */
%%

%public
%class Scanner
%cupsym Symbols
%cup
%line
%unicode

%{
  /** The current line, counted from 0. */
  public int lineNumber() {
    return yyline;
  }

  private Symbol symbol(int type) {
    return new Symbol(type);
  }

  private Symbol symbol(int type, Object value) {
    return new Symbol(type, value);
  }
%}

Identifier = [A-Za-z_][A-Za-z_0-9]*
Integer    = [0-9]+
String     = \"[^\"\r\n]*\"
Comment    = "//" [^\r\n]* | "/*" ~"*/"
Space      = [ \t\f\r\n]+

%%

"int"       { return symbol(Symbols.INT); }
"boolean"   { return symbol(Symbols.BOOLEAN); }
"string"    { return symbol(Symbols.STRING); }
"void"      { return symbol(Symbols.VOID); }
"new"       { return symbol(Symbols.NEW); }
"if"        { return symbol(Symbols.IF); }
"else"      { return symbol(Symbols.ELSE); }
"while"     { return symbol(Symbols.WHILE); }
"do"        { return symbol(Symbols.DO); }
"return"    { return symbol(Symbols.RETURN); }
"print"     { return symbol(Symbols.PRINT); }
"println"   { return symbol(Symbols.PRINTLN); }
"read"      { return symbol(Symbols.READ); }
"dump"      { return symbol(Symbols.DUMP); }
"true"      { return symbol(Symbols.TRUE); }
"false"     { return symbol(Symbols.FALSE); }

"{"         { return symbol(Symbols.LBRACE); }
"}"         { return symbol(Symbols.RBRACE); }
"("         { return symbol(Symbols.LPAREN); }
")"         { return symbol(Symbols.RPAREN); }
"["         { return symbol(Symbols.LBRACKET); }
"]"         { return symbol(Symbols.RBRACKET); }
"#"         { return symbol(Symbols.LEN); }
"="         { return symbol(Symbols.EQ); }
","         { return symbol(Symbols.COMMA); }
";"         { return symbol(Symbols.SEMICOLON); }
"+"         { return symbol(Symbols.PLUS); }
"-"         { return symbol(Symbols.MINUS); }
"/"         { return symbol(Symbols.DIV); }
"*"         { return symbol(Symbols.MULT); }
"%"         { return symbol(Symbols.MOD); }
">"         { return symbol(Symbols.GT); }
">="        { return symbol(Symbols.GTEQ); }
"=="        { return symbol(Symbols.EQEQ); }
"<"         { return symbol(Symbols.LT); }
"<="        { return symbol(Symbols.LTEQ); }
"!="        { return symbol(Symbols.NEQ); }
"!"         { return symbol(Symbols.NOT); }
"&&"        { return symbol(Symbols.AND); }
"||"        { return symbol(Symbols.OR); }

{Integer}    { return symbol(Symbols.INTEGER_LITERAL, Integer.valueOf(yytext())); }
{Identifier} { return symbol(Symbols.IDENTIFIER, yytext()); }
{String}     { return symbol(Symbols.STRING_LITERAL, yytext().substring(1, yylength() - 1)); }
{Comment}    { }
{Space}      { }

[^]          { return symbol(Symbols.error); }
