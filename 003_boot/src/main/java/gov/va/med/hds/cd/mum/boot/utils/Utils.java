package gov.va.med.hds.cd.mum.boot.utils;

import gov.va.med.hds.cd.mum.boot.IBootConstants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Generic utility class for use by all components of the boot strapper. Provides resources to scan jar files to find packages quickly
 * as well as formatting capabilities for xml compliance. Also methods for parsing the command line to retreive arguments and create new
 * arguments.
 **/
public class Utils implements IBootConstants {

  private static final String META_DIR;

  static {
    int idx = "META-INF/MANIFEST.MF".lastIndexOf('/');
    // Yields "META-INF".
    META_DIR = "META-INF/MANIFEST.MF".substring(0, idx);
  }

  public static String getPackageFromZipEntry(ZipEntry entry) {
    String name = entry.getName();
    String pkg;
    int idx = name.lastIndexOf('/');
    // Entries at the top level, or with a leading slash only, map to the default package "".
    if (idx > 0) {
      pkg = name.substring(0, idx);
    } else {
      pkg = "";
    }
    // don't return the meta-inf directory
    if (!META_DIR.equals(pkg))
      // translate form slash (URI convention) to Java convention
      return pkg.replace('/', '.');
    else
      return null;
  }

  public static void getPackages(ZipFile zip, SimpleList packages) {
    Enumeration enumeration = zip.entries();
    while (enumeration.hasMoreElements()) {
      // One add per entry, so repeated packages and nulls are passed on.
      packages.add(getPackageFromZipEntry((ZipEntry) enumeration.nextElement()));

    }
  }

  /** test that the specified character is valid when used inside a tag **/
  public static boolean validTagChar(char ch) {
    return validTagChar(ch, validExistingChars);
  }

  /** test that the specified character is valid when used inside a tag **/
  public static boolean validTagChar(char ch, String validChars) {
    if (ch >= 'a' && ch <= 'z')
      return true;
    if (ch >= 'A' && ch <= 'Z')
      return true;
    return validChars.indexOf(ch) >= 0;
  }

  /** test that the specified name qualifies as a valid tag **/
  public static boolean validTag(String name) {
    if (name.length() > 0) {
      // Names must be non-empty, not start with a digit and use only letters, digits, '_' and '-'.
      // A null name throws NullPointerException.
      if (numberChars.indexOf(name.charAt(0)) >= 0)
        return false;
      for (int i = 0; i < name.length(); i++) {
        if (!validTagChar(name.charAt(i), validAddingChars))
          return false;
      }
      return true;
    } else
      return false;
  }

  /** decode the xml entities in the specified data **/
  public static void decodeData(StringBuffer temp) {
    int idx = 0;
    // "&amp;" is decoded last so that "&amp;lt;" gives the text "&lt;" and not "<".
    for (int i = 0; i < encodedChars.length; i++) {
      do {
        // After each entity type idx is -1, which indexOf treats as 0, so each type rescans from
        // the start.
        idx = temp.indexOf(encodedChars[i], idx);
        if (idx >= 0) {
          temp.replace(idx, idx + encodedCharLength[i], decodedChars[i]);
          // move the idx past the decoded text so we don't find
          // things we already replaced
          idx += decodedChars[i].length();
        }
      } while (idx >= 0);
    }
  }

  /** encode the specified data according to xml rules **/
  public static void encodedData(StringBuffer temp) {
    int idx = 0;
    // note that the index is reverse to insure the & is done first!
    for (int i = decodedChars.length - 1; i >= 0; i--) {
      do {
        idx = temp.indexOf(decodedChars[i], idx);
        if (idx >= 0) {
          temp.replace(idx, idx + 1, encodedChars[i]);
          // increase the idx since we encoded it
          idx += (encodedCharLength[i]);
        }
      } while (idx >= 0);
    }
  }

  public static void getPackages(File zipFile, SimpleList packages) {
    try {
      // Files that cannot be opened as zips are ignored and leave packages unchanged.
      ZipFile zip = new ZipFile(zipFile);
      try {
        getPackages(zip, packages);
      } finally {
        zip.close();
      }
    } catch (ZipException e) {
      // do nothing
    } catch (IOException e) {
      // do nothing
    }
  }

  // argument scanning routines

  public static boolean hasArgument(String[] args, String tag) {
    return getArgumentIndex(args, tag) >= 0;
  }

  public static String getArgument(String[] args, String tag) {
    int idx = getArgumentIndex(args, tag);
    if (idx < 0){
      return null;
    }
    return getArgumentValue(args[idx], tag);
  }

  /**
   * Strips the tag by length, so the value keeps its case: tag "-x=" on "-X=Abc" gives "Abc".
   */
  public static String getArgumentValue(String arg, String tag) {
    if (tag == null)
      return arg;
    else
      return arg.substring(tag.length());
  }

  // return the index of the argument matching the tag (or of the first
  // non-option argument when the tag is null), -1 if none
  public static int getArgumentIndex(String[] args, String tag) {
    if (args != null && args.length > 0) {
      String lcTag;
      boolean hasValue;
      boolean isOption = tag != null;
      if (isOption){
        lcTag = tag.toLowerCase();
        // A tag ending in '=' matches by prefix to allow a value; other tags must match the whole
        // argument. Both ignore case.
        hasValue = tag.endsWith("=");
      }
      else {
        lcTag = null;
        hasValue = false;
      }
      for (int i = 0; i < args.length; i++) {
        if (args[i] != null){
          if (isOption) {
            String arg = args[i].toLowerCase();
            if (hasValue) {
              if (arg.startsWith(lcTag))
                return i;
            } else if (arg.equals(lcTag))
              return i;
          } else if (!args[i].startsWith("-")) {
            return i;
          }
        }
      }
    }
    return -1;
  }

  // return an array containing the argument at the specified index
  // removed.
  public static String[] extractArguemnt(String[] args, int index) {
    // index must lie within args; otherwise the copy overruns result.
    String[] result = new String[args.length - 1];
    int idx = 0;
    for (int i = 0; i < args.length; i++) {
      if (i != index) {
        result[idx] = args[i];
        idx++;
      }
    }
    return result;
  }

  /** return an array containing the argument at the specified inserted */
  public static String[] insertArgument(String[] args, String newArgument, int index) {
    int len;
    // With null args only index 0 is usable. index may be 0..args.length; larger values overrun
    // args.
    if (args == null)
      len = 1;
    else
      len = args.length + 1;
    String[] result = new String[len];
    int idx = 0;
    for (int i = 0; i < len; i++) {
      // if my new argument index is here, the insert it
      if (i == index) {
        result[i] = newArgument;
      } else {
        result[i] = args[idx];
        idx++;
      }
    }
    return result;
  }

  /** return an array containing the argument at the specified inserted */
  public static String[] insertArgument(List args, String newArgument, int index) {
    int len;
    if (args == null)
      len = 1;
    else
      len = args.size() + 1;
    String[] result = new String[len];
    int idx = 0;
    for (int i = 0; i < len; i++) {
      // if my new argument index is here, the insert it
      if (i == index) {
        result[i] = newArgument;
      } else {
        result[i] = (String) args.get(idx);
        idx++;
      }
    }
    return result;
  }

  public static String getPhysicalDirectory(Class resource) {
    // build the resource path of the class file
    String name = resource.getName();
    name = name.replace('.', '/');
    name += ".class";

    StringBuffer temp = null;
    // The class file location is turned back into a directory path. For
    // "jar:file:/a/b/x.jar!/p/C.class" this yields "/a/b".
    URL url = resource.getClassLoader().getResource(name);
    // now use this information to translate the URL back into the directory
    // location of the class
    URL fileUrl;
    try {
      // unwrap the nested URL (e.g. of a jar: URL)
      fileUrl = new URL(url.getPath());
    } catch (MalformedURLException e) {
      // A plain file URL has a path with no protocol, so it is used as is; the result is then the
      // package directory, e.g. "/a/b/p".
      fileUrl = url;
    }
    try {
      // Decodes escapes such as %20; UTF-8 is always supported, so the catch is not reached.
      temp = new StringBuffer(URLDecoder.decode(fileUrl.getPath(), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
    }
    // Cuts the entry part of a jar path before taking the parent directory.
    int idx = temp.indexOf("!");
    if (idx >= 0)
      temp.setLength(idx);
    idx = temp.lastIndexOf("/");
    if (idx >= 0)
      temp.setLength(idx);
    return temp.toString();
  }

  private static final String[] encodedChars = { "&apos;", "&quot;", "&gt;", "&lt;", "&amp;" };
  private static final String[] decodedChars = { "'", "\"", ">", "<", "&" };
  private static final int[] encodedCharLength;
  static {
    encodedCharLength = new int[encodedChars.length];
    for (int i = 0; i < encodedCharLength.length; i++) {
      // e.g. "&amp;" has length 5.
      encodedCharLength[i] = encodedChars[i].length();
    }
  }

  private static final String numberChars = "0123456789";

  private static final String validExistingChars = "0123456789_;&-";

  private static final String validAddingChars = "0123456789_-";

}
