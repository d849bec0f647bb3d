package gov.va.med.hds.cd.spectrum.linkpanel;

public class HTML
{
  public final static String PAR_BEGIN = "";
  public final static String PAR_END = "<br>";

  /* Returns the number of HTML spaces specified. */
  public static String spaces( int x )
  {
    String result = new String();

    // Zero or negative counts give an empty string.
    for( int i = 0; i < x; i++)
    {
      result += "&nbsp;";
    }

    return result;
  }

  /* Encodes special HTML chars within a string so
     that it can be displayed. */
  public static String encode( String s )
  {
    // Perform encoding
    //
    String result = null;

    try
    {
      // & is escaped first so the & of the entities added next is not escaped again.
      result = s.replaceAll( "&", "&amp;" ).replaceAll( "<", "&lt;" ).replaceAll( ">", "&gt;" );
    }
    catch( Exception e )
    {
    }

    // A null input fails inside the try and returns null.
    return result;
  }

  /* Decodes special HTML chars that have been encoded
     within a string. */
  public static String decode( String s )
  {
    // Perform decoding
    //
    String result = null;

    try
    {
      // &amp; is decoded last so "&amp;lt;" yields "&lt;", not "<".
      result = s.replaceAll( "&lt;", "<" ).replaceAll( "&gt;", ">" ).replaceAll( "&amp;", "&" );
    }
    catch( Exception e )
    {
    }

    return result;
  }

}
