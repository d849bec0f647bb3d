package gov.va.med.hds.cd.mum.boot;

import gov.va.med.hds.cd.mum.boot.loader.ClassLoaderManager;
import gov.va.med.hds.cd.mum.boot.loader.IDesktopClassLoader;
import gov.va.med.hds.cd.mum.boot.loader.IDesktopPlugin;
import gov.va.med.hds.cd.mum.boot.utils.Utils;

import java.io.File;
import java.util.Arrays;

/**
 * Entry point. It checks the JVM version, then loads and runs the startup class from the startup
 * jar through a separate class loader.
 */
public class Boot implements IBootConstants {
   
   /**
    * These three stay unset until assigned; init() fills only the ones still null, so assign*
    * calls made before main take precedence.
    */
   private static IAbortManager manager;
   private static IStartupInfoFactory factory;
   private static String startupClass;
   private static boolean doSplashScreen = true;
   
   public static void assignAbortManager(IAbortManager abortManager) {
      manager = abortManager;
   }
   
   public static void assignStartupInfoFactory(IStartupInfoFactory factory) {
      Boot.factory = factory;
   }
   
   public static void assignStartupClass(String startupClass) {
      Boot.startupClass = startupClass;
   }
   
   /*
    *  Class loading:
    *  
    *  Boot will launch Startup through a call to Startup's run method,
    *  loaded through the Startup classloader.
    */

   /**
    * Boot runs on a thread in DesktopThreadGroup, so anything it does not catch goes to the
    * registered handlers.
    */
   public static void main(final String[] args) {

      final String[] argList = args;
      // pass Boot's classloader to Startup so Startup can launch the proper
      // actual composite loader
      // ensure that we always use an uncaught exception handler

      DesktopThreadGroup tg = new DesktopThreadGroup();
      Thread t = new Thread(tg,
                       new Runnable() {
         public void run() {
            // Boot's loader becomes the parent of the startup loader.
            main(
                 Boot.class.getClassLoader(), 
                 argList);
         }
      });
      
      // Registered before start() so an exception thrown at the very beginning of the boot thread
      // still reaches a handler.
      DesktopThreadGroup.addUncaughtExceptionHandler(new DialogUncaughtExceptionHandler());
      
      t.start();
      
   }

   public static void main(ClassLoader parentLoader, String[] args) {
      
      // Must run first: the catch block below relies on the default abort manager existing.
      init();

      // Stays null if the failure happens before the startup info is created; the catch block
      // checks for that.
      IStartupInfo info = null;
      try {
         // check Java Versions
         validateVersion();

         // make sure the startup jar exists
         info = factory.createStartupInfo( args );
         
         createSplashScreen(info);
         
         File startupJar = new File( info.getStartupDirectory(), STARTUP_JAR );
         
         // A directory named like the jar counts as missing.
         if( ! startupJar.exists() || startupJar.isDirectory()) {
            throw new BootFailureException( NO_STARTUP_JAR_FOUND );
         }
         
         try {
            /*
             *  This is the actual boot process
             */
            
            // create the Startup classloader
            // start the user running the Startup class
            
            ClassLoaderManager.init( args );
            
            ClassLoader loader = (ClassLoader)ClassLoaderManager.getClassLoader(parentLoader);

            IDesktopPlugin plugin = new StartupDesktopPlugin(startupJar);                  
            
            ((IDesktopClassLoader)loader).assignPlugin(plugin); 
            
            info.setLoader(loader);
            
            // The class is loaded through the startup loader, not Boot's. It must implement
            // IStartup and have a public no-arg constructor.
            Class startupClass = loader.loadClass( Boot.startupClass );

            IStartup startup = (IStartup)startupClass.newInstance();

            startup.run(info);
            
         }
         catch (Exception e) {
            // Rethrown unwrapped so AbortManager can still recognise SilentAbortException by type
            // and suppress the dialog.
            if( e instanceof SilentAbortException ||
                e instanceof UpdateAuthorizationFailureException) {
               // don't double wrap this!
               throw e;
            }
            throw new BootFailureException( UNEXPECTED_STARTUP_FAILURE, e);            
         }

      }
      catch( Throwable e ) {
         
         // The splash screen is closed before the abort dialog appears.
         if( info != null && info.getSplashScreen() != null ) {
            info.getSplashScreen().close();
         }
         
         // Every Throwable ends here, including errors such as NoClassDefFoundError, and the
         // process then exits.
         manager.abort(e, true);
      }      
   }

   private static void createSplashScreen(IStartupInfo info) {

      // No splash screen is assigned when splashes are turned off or the silent-update argument is
      // present.
      if (doSplashScreen == true
            && Utils.hasArgument(info.getArgs(), SILENT_UPDATE_TAG) == false) {
     
         ISplashScreen splash = StatusNotifierFactory.newSplashScreen();         
         info.setSplashScreen(splash);
      }      
   }

   private static void init() {
      if( manager == null ) {
         manager = new AbortManager();
      }
      
      if( factory == null ) {
         factory = new StartupInfoFactory();
      }
      
      if( startupClass == null ) {
         startupClass = STARTUP_CLASS;
      }
   }

   /**
    * The minimum Java version is now JRE 1.4.1 - No exceptions
    */
   private static void validateVersion() {
      // The version is compared one component at a time. "1.6.0_02" splits to 1, 6, 0; major 1
      // equals 1, and minor 6 exceeds 4, so it passes. "1.4.0" fails on build 0 < 1. "1.4.1"
      // equals every minimum and passes.
      String ver = System.getProperty( JVM_VERSION_PROPERTY );

      int major = 0;
      int minor = 0;
      int build = 0;

      String[] version = versionSafeSplit(ver);

      // Any component that is not a number is rejected as an incompatible version.
      try {
         if( version[0] != null ) {
            major = Integer.parseInt( version[0] );
         }
         if( version[1] != null ) {
            minor = Integer.parseInt( version[1] );
         }
         if( version[2] != null ) {
            build = Integer.parseInt( version[2] );
         }
      }
      catch( NumberFormatException e ) {
         badVersion();
      }

      // The first larger component accepts and the first smaller one throws. Equal values fall
      // through, and all-equal counts as valid.
      if( valid( major, JVM_MINIMUM_VERSION_MAJOR ) == true ) return;
      if( valid( minor, JVM_MINIMUM_VERSION_MINOR ) == true ) return;
      if( valid( build, JVM_MINIMUM_VERSION_BUILD ) == true ) return;
   }

   /**
    * Splits a jvm version such as 1.6.0_02 into its 
    * major, minor and build components based off periods. 
    * If the actual version string does not support component default
    * values of zero shall be taken. 
    * 
    * @param ver The jvm version string, EG "1.6.0_02"
    * 
    * @return String[]
    */
   private static String[] versionSafeSplit( String ver ) {
      // Drops the update suffix, e.g. "1.6.0_02" becomes "1.6.0".
      int idx = ver.indexOf("_");
      if (idx >= 0) {
          ver = ver.substring(0, idx);
      }
      String[] version = new String[3];
      Arrays.fill( version, null );

      idx = ver.indexOf( "." );
      // Components that are not found stay null and are read as 0. "1.6" yields only a major part,
      // and so does "17", which has no dot. A leading dot yields nothing.
      if( idx < 0 ) {
         idx = ver.length();
      }
      if( idx > 0 ) {
         version[0] = ver.substring( 0, idx );
         int idx1 = ver.indexOf( ".", idx+1 );
         if( idx1 > 0 ) {
            version[1] = ver.substring( idx+1, idx1 );
            version[2] = ver.substring( idx1+1 );
         }
      }

      return version;
   }

   /**
    * Returns true when current is above needed and false when equal. When it is below, it throws
    * IncompatibleVersionException.
    */
   private static boolean valid( int current, int needed ) {
      if( current > needed ) return true;
      if( current < needed ) {
         badVersion();
      }
      return false;
   }

   private static void badVersion() {
      // The message embeds the running version between the two fixed parts.
      throw new IncompatibleVersionException( JVM_VERSION_ERROR_1 +
            System.getProperty( JVM_VERSION_PROPERTY ) +
            JVM_VERSION_ERROR_2 );
   }
   
   public static void setDoSplashScreen(boolean doSplash) {
      doSplashScreen = doSplash;
   }
}
