/*
 * Holds the strings and numbers the boot code shares: file and directory names, extensions, URL
 * prefixes, command-line tags, the minimum JVM version and user-facing error texts. Boot
 * implements this interface and uses them unqualified.
 */
package gov.va.med.hds.cd.mum.boot;

public interface IBootConstants {
   
   /**
    * Used by Boot whenever no other startup class has been assigned.
    */
   public static final String STARTUP_CLASS = "gov.va.med.hds.cd.mum.update.Startup";
   
   public static final String CLASS_EXT = ".class";

   public static final String JAR_EXT = ".jar";

   public static final String SERIALIZED_OBJ_EXT = ".ser";

   public static final String ZIP_EXT = ".zip";

   public static final String XML_EXT = ".xml";

   public static final String CONFIG_DIRECTORY = "configuration";
   
   public static final String PLUGINS_DIRECTORY = "plugins"; 

   public static final String DESKTOP_ELEMENT = "desktop";
   
   public static final String JAR_PROTOCOL = "jar:";

   public static final String FILE_PROTOCOL = "file:";

   public static final String JAR_FILE_PROTOCOL = "jar:file:";

   public static final String OPTION_PREFIX = "-";
   
   public static final String ARG_ASSIGNMENT = "=";

   public static final String DEFAULT_PACKAGE = "";

   /**
    * Platform line separator, unlike WIN_EOL, which is always carriage return plus line feed.
    */
   public static final String EOL = System.getProperty("line.separator");

   public static final String WIN_EOL = "\r\n";

   /**
    * Boot looks for this jar in the startup directory; NO_STARTUP_JAR_FOUND repeats the name
    * literally.
    */
   public static final String STARTUP_JAR = "mum.jar";
   
   public static final String MANIFEST_FILE = "manifest.xml";

   public static final String LOAD_ALL_COMMAND_TAG = "-loadall";

   public static final String LOAD_WEB_COMMAND_TAG = "-load";

   /**
    * Ends with the equals sign, so a value follows directly in the same argument.
    */
   public static final String TEST_TEXT_COMMAND_TAG = "-test=";

   public static final String TEST_UI_COMMAND_TAG = "-guitest=";

   /**
    * When present among the arguments, Boot skips the splash screen.
    */
   public static final String SILENT_UPDATE_TAG = "-silent";

   public static final String ABORT_TITLE = "Aborted";

   public static final String ABORT_MESSAGE = "Fatal Error - Aborting";
   
   public static final String SETTING_ATTRIBUTE = "setting";

   /**
    * Evaluates to "-setting"; likewise the command-line parameter one below is "-clparam".
    */
   public static final String SETTING_SUB_ATTRIBUTE = OPTION_PREFIX + SETTING_ATTRIBUTE;

   public static final String SETTINGS_ELEMENT = "settings";

   public static final String COMMAND_LINE_PARAM_ATTRIBUTE = "clparam";

   public static final String COMMAND_LINE_PARAM_SUB_ATTRIBUTE = OPTION_PREFIX + COMMAND_LINE_PARAM_ATTRIBUTE;

   public static final String SETTINGS_EXT = ".settings";
   
   public static final String JVM_VERSION_PROPERTY = "java.version";
   
   /**
    * Boot compares major, then minor, then build against these; a higher part passes at once, a
    * lower one fails, and an equal one moves on. Java 1.6.0_02 passes on its minor part, 6 being
    * above 4.
    */
   public static final int JVM_MINIMUM_VERSION_MAJOR = 1;
   
   public static final int JVM_MINIMUM_VERSION_MINOR = 4;
   
   public static final int JVM_MINIMUM_VERSION_BUILD = 1;

   public static final String SPLASH_SCREEN_TITLE = "HealtheVet Desktop";
   
   /**
    * Evaluates to "1.4.1".
    */
   public static final String JVM_MINIMUM_VERSION =
      Integer.toString(JVM_MINIMUM_VERSION_MAJOR) + "." +
      Integer.toString(JVM_MINIMUM_VERSION_MINOR) + "." +
      Integer.toString(JVM_MINIMUM_VERSION_BUILD);

   public static final String JVM_VERSION_ERROR_1 =
      "Currently running Java Virtual Machine version ";

   /**
    * Starts with a line break so it follows the running version, appended after
    * JVM_VERSION_ERROR_1, on a new line.
    */
   public static final String JVM_VERSION_ERROR_2 =
      EOL + "This application requires a minimum version of " +
      JVM_MINIMUM_VERSION;

   public static final String TOTAL_FAILURE =
      EOL + "Unable to launch application.";
   
   public static final String INVALID_TAG_NAME_ERROR = "Invalid tag name";

   public static final String NO_STARTUP_JAR_FOUND = 
      "The required file \"mum.jar\" was not found." + TOTAL_FAILURE;

   public static final String UNEXPECTED_STARTUP_FAILURE = 
      "An unexpected startup error has occured." + TOTAL_FAILURE; 
}
