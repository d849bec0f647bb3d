package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Handles the details of parsing function calls with parameters and
 * executing the corresponding methods.
 */
class Interpreter {

   /**
    * The only source of callable methods. Names missing here fail in exec.
    */
   private SymbolTable symbolTable;

   /**
    * Constructs a new interpreter that looks up methods in the supplied
    * symbol table.
    */
   public Interpreter(SymbolTable symbolTable) {
      this.symbolTable = symbolTable;
   }

   /**
    * Parses the supplied code and executes each method call found in
    * it, in order.
    *
    * @throws ScriptletException if a method returns an exception (all
    * subsequent calls are abandoned) or the parsing has syntax errors
    * that prevent further parsing.
    *
    * @return the value returned by the last method called.
    */
   public Object exec(String command, IScriptletEvent event)
         throws ScriptletException {
      Object result = null;
      try {
         StreamTokenizer tok =
            new StreamTokenizer(new StringReader(command));
         // StreamTokenizer treats '/' as a comment start by default. Without this line, everything
         // after a '/' would be dropped.
         tok.ordinaryChar('/');
         int token;
         // Tokens outside a call, such as ';' between calls, fall to the default case and are
         // skipped.
         while ((token = tok.nextToken()) != StreamTokenizer.TT_EOF ) {
            switch (token) {
               case StreamTokenizer.TT_WORD :
                  String methodName = tok.sval;
                  ArrayList args = new ArrayList();
                  // A name not followed by '(' is called with no arguments, and the token is
                  // pushed back for the next round.
                  token = tok.nextToken();
                  if (token != '(')
                     tok.pushBack();
                  else {
                     // Each argument must be followed by ',' or ')'. "f()" yields no arguments,
                     // and "f(1,)" is also accepted with one argument.
                     while (token != ')') {
                        token = tok.nextToken();
                        if (token == ')')
                           break;
                        switch (token) {
                           case StreamTokenizer.TT_NUMBER :
                              // StreamTokenizer parses all numbers as double, so 3 arrives as
                              // Double 3.0.
                              args.add(new Double(tok.nval));
                              break;
                           case StreamTokenizer.TT_WORD :
                              // The only bare words allowed as arguments are true and false.
                              if ("true".equals(tok.sval))
                                 args.add(Boolean.TRUE);
                              else if ("false".equals(tok.sval))
                                 args.add(Boolean.FALSE);
                              else
                                 throw new ScriptletException(
                                    "Syntax error in '"+command+"'");
                              break;
                           case '"' :
                           case '\'' :
                              args.add(new String(tok.sval));
                              break;
                           default :
                              throw new ScriptletException(
                                 "Syntax error in '"+command+"'");
                        }
                        token = tok.nextToken();
                        if (token != ',' && token != ')')
                           throw new ScriptletException(
                              "Syntax error in '"+command+"'");
                     }
                  }
                  result = exec(methodName, event, args.toArray());
                  // A returned Throwable stops the script, so later calls in the command never
                  // run.
                  if (result instanceof Throwable)
                     throw new ScriptletException("Exception '"+result+
                        "' thrown by method "+methodName, (Throwable) result);
                  break;
               default :
                  // we just ignore anything not part of a method call
            }
         }
      }
      catch (IOException e) {
         // shouldn't happen
      }
      // Null when the command held no call.
      return result;
   }

   /**
    * Executes the corresponding method as registered in the symbol table
    * given the specified arguments.  In this method version, arguments
    * are passed by the <code> args</code> array.
    *
    * @throws ScriptletException if no method with the given name is
    * registered.
    */
   public Object exec(String methodName, IScriptletEvent event,
         Object[] args)
         throws ScriptletException {
      // Lookup is by name only. The argument count and types are checked when the method is
      // invoked.
      ScriptletAction action = symbolTable.getAction(methodName);
      if (action == null)
         throw new ScriptletException("Syntax error: No method named '"+
            methodName+"'");
      return action.invoke(event, args);
   }
}
