/*
 * STAND-IN for the jargs command-line parser (jargs.gnu.CmdLineParser), which no Maven registry
 * serves. Written for this project from what the runtime calls: options with a short and a long
 * name taking a string value ("-m id", "--main id", "--main=id"); other words are left over.
 */
package jargs.gnu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdLineParser
{
   private Map options = new HashMap();
   private Map values = new HashMap();
   private String[] remainingArgs = new String[0];

   public final Option addOption(Option option)
   {
      options.put("-" + option.shortForm(), option);
      options.put("--" + option.longForm(), option);
      return option;
   }

   /**
    * Reads every argument. Known options take their value; everything else is left over, in
    * order. An unknown option or a missing value is reported after the whole line is read.
    */
   public final void parse(String[] argv) throws IllegalOptionValueException, UnknownOptionException
   {
      List rest = new ArrayList();
      String unknown = null;
      Option missingValue = null;
      values.clear();

      for (int i = 0; i < argv.length; i++)
      {
         String arg = argv[i];
         String value = null;
         if (arg.startsWith("--") && arg.indexOf('=') != -1)
         {
            value = arg.substring(arg.indexOf('=') + 1);
            arg = arg.substring(0, arg.indexOf('='));
         }

         Option option = (Option)options.get(arg);
         if (option == null)
         {
            if (argv[i].startsWith("-") && argv[i].length() > 1 && unknown == null)
               unknown = argv[i];
            rest.add(argv[i]);
            continue;
         }

         if (value == null)
         {
            if (i + 1 < argv.length)
               value = argv[++i];
            else
            {
               missingValue = option;
               continue;
            }
         }
         values.put(option, option.getValue(value));
      }

      remainingArgs = (String[])rest.toArray(new String[rest.size()]);
      if (unknown != null)
         throw new UnknownOptionException(unknown);
      if (missingValue != null)
         throw new IllegalOptionValueException(missingValue, "");
   }

   public final Object getOptionValue(Option option)
   {
      return values.get(option);
   }

   public final String[] getRemainingArgs()
   {
      return remainingArgs;
   }

   public abstract static class Option
   {
      private char shortForm;
      private String longForm;

      protected Option(char shortForm, String longForm)
      {
         this.shortForm = shortForm;
         this.longForm = longForm;
      }

      public char shortForm()
      {
         return shortForm;
      }

      public String longForm()
      {
         return longForm;
      }

      protected abstract Object getValue(String arg);

      public static class StringOption extends Option
      {
         public StringOption(char shortForm, String longForm)
         {
            super(shortForm, longForm);
         }

         protected Object getValue(String arg)
         {
            return arg;
         }
      }
   }

   public abstract static class OptionException extends Exception
   {
      OptionException(String message)
      {
         super(message);
      }
   }

   public static class UnknownOptionException extends OptionException
   {
      UnknownOptionException(String optionName)
      {
         super("unknown option '" + optionName + "'");
      }
   }

   public static class IllegalOptionValueException extends OptionException
   {
      IllegalOptionValueException(Option option, String value)
      {
         super("illegal value '" + value + "' for option -" + option.shortForm() + "/--" + option.longForm());
      }
   }
}
