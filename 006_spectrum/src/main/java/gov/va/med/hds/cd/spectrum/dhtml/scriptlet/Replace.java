package gov.va.med.hds.cd.spectrum.dhtml.scriptlet;

import gov.va.med.hds.cd.spectrum.dhtml.DHTMLDocument;
import gov.va.med.hds.cd.spectrum.dhtml.DHTMLEditorKit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * Scriptlet implementation that provides in-document replacement of html
 * body content or entire html element content.
 *
 * <p>All methods operate on the document currently loaded to the
 * DHTMLPane from which they are called. </p>
 *
 * <p>All methods require that the id of the element being replaced be
 * unique within the entire document.</p>
 *
 */
public class Replace implements IScriptlet {

   /**
    * Empty init() method.  Ignores the passed parameter.
    *
    * @param event information about the DHTMLDocument, element, and execution
    *        env passed by the DHTMLDocument to the Scriptlet.
    */
   public void init(IScriptletEvent event) {
   }

   /**
    * Replaces the current DHTMLDocument's outer html of the element
    * having an id attribute matching the passed parameter (which must
    * be a unique id) with the content received from the passed html
    * String.
    *
    * @throws NullPointerException if the passed id or parameters
    * are <code>null</code>.
    */
   public void replaceHTML(IScriptletEvent event, String id, String html)
         throws BadLocationException {
      // With url null, doReplace reads nothing, so no IOException can arise on this path.
      try {
         doReplace(event, id, null, html, false);
      }
      catch (IOException ioe) {}
   }

   /**
    * Replaces the current DHTMLDocument's outer html of the element
    * having an id attribute matching the passed ID parameter (which
    * must be a unique id) with the content received from (and resolved
    * against) the passed url.
    *
    * @throws NullPointerException if any of the passed parameters are
    * <code>null</code>.
    */
   public void replaceURL(IScriptletEvent event, String id, String url)
         throws BadLocationException, IOException {
      doReplace(event, id, url, null, false);
   }

   /**
    * Replaces the current DHTMLDocument's inner html of the element
    * having an id attribute matching the passed ID parameter (which
    * must be a unique id) with the content received from the passed
    * html String.
    *
    * @throws NullPointerException is any of the passed parameters are
    * <code>null</code>.
    */
   public void replaceInnerHTML(IScriptletEvent event, String id, String html)
         throws BadLocationException {
      try {
         doReplace(event, id, null, html, true);
      }
      catch (IOException ioe) {}
   }

   /**
    * Replaces the current DHTMLDocument's inner html of the element
    * having an id attribute matching the passed ID parameter (which
    * must be a unique id) with the content received from (and resolved
    * against) the passed url.
    *
    * @throws NullPointerException is any of the passed parameters are
    * <code>null</code>.
    */
   public void replaceInnerURL(IScriptletEvent event, String id, String url)
         throws BadLocationException, IOException {
      doReplace(event, id, url, null, true);
   }

   /**
    * Replaces the specified elements outer or inner html (depending
    * on the boolean setting) with the given html.  The passed url needs
    * to be resolved with the url that was the source for the current
    * document.  If url is non-null, html is ignored;
    *
    * @param url the source of the html that will replace the
    * corresponding element's content.
    * @param html the html to replace the corresponding element's
    * content.
    * @param inner if true, replaces the inner html of the specified
    * element with the content parsed from url or html.  If false,
    * replaces the outer html.
    *
    * @throws NullPointerException is any of the passed parameters are
    * <code>null</code>.
    */
   private void doReplace(IScriptletEvent event, String id, String url, String html,
         boolean inner)
         throws BadLocationException, IOException {

      // At least one of url and html must be given. When both are set, url wins.
      if (event == null || id == null || (url == null && html == null))
         throw new NullPointerException();

      DHTMLDocument document = event.getDocument();
      // A missing document or an unknown id ends the call quietly.
      if (document == null)
         return;

      Element elementToReplace = document.getElement(id);
      if (elementToReplace == null)
         return;

      // if we got a url, get its content as html (replacing html with
      // its content)
      if (url != null) {
         // A relative url is resolved against the base of the current document.
         URL base = event.getDocument().getBase();
         html = getHTMLBody(base, url);
      }

      // a replacement is inside the element?  Restore caret later
      int caretPos = event.getPane().getCaretPosition();
      // Offsets inside the replaced element are no longer valid. A caret within it, end included,
      // moves to the element's start; a caret elsewhere is left alone.
      if (caretPos >= elementToReplace.getStartOffset() &&
         caretPos <= elementToReplace.getEndOffset())
         caretPos = elementToReplace.getStartOffset();
      else
         caretPos = -1;

      if (inner)
         document.setInnerHTML(elementToReplace, html);
      else
         document.setOuterHTML(elementToReplace, html);

      // restore caret position
      if (caretPos >= 0)
         event.getPane().setCaretPosition(caretPos);

      // if topic has subdocument markers, fire events
      ScriptletEnvironment env = (ScriptletEnvironment)
         document.getProperty(DHTMLEditorKit.SCRIPTLET_ENVIRONMENT_PROPERTY);
      // Listeners get the element object that was replaced, not the new content.
      env.fireSubdocumentLoaded(elementToReplace);
   }

   /**
    * Resolves the given url against the base and returns the body
    * content of the source it indicates.
    * @see #getHTMLBody(java.net.URL)
    */
   public static final String getHTMLBody(URL base, String url) throws IOException {
      // new URL(base, url) throws MalformedURLException, an IOException, when url cannot be
      // resolved.
      return getHTMLBody(new URL(base, url));
   }

   /**
    * Returns the contents of the given source parsed for html
    * body content.
    *
    * @param url the source is indicated by the url.
    *
    * @return  the body content of the source indicated by the url, with
    * relative URLs resolved against it.  Plain text is escaped and
    * wrapped in a pre tag.
    *
    * @throws IOException if failure to read the url.
    */
   public static String getHTMLBody(URL url) throws IOException {

      URLConnection conn = url.openConnection();
      conn.connect();
      String encoding = conn.getContentEncoding();
      InputStream in = conn.getInputStream();
      StringBuffer content = new StringBuffer();
      try {
         if ("gzip".equalsIgnoreCase(encoding) || "x-gzip".equalsIgnoreCase(encoding))
            in = new GZIPInputStream(in);
         else if ("deflate".equalsIgnoreCase(encoding))
            in = new InflaterInputStream(in);
         String charset = getCharset(conn.getContentType());
         Reader reader;
         // With no declared charset, the platform default charset decodes the stream.
         if (charset == null)
            reader = new InputStreamReader(in);
         else
            reader = new InputStreamReader(in, charset);
         char[] buf = new char[2048];
         int charsRead;
         while ((charsRead = reader.read(buf)) != -1) {
            content.append(buf, 0, charsRead);
         }
      }
      finally {
         in.close();
      }

      // keeps only what lies between the body start tag and </body>
      Matcher m = BODY_START.matcher(content);
      // Without a body start tag, the content is kept from the beginning. Without an end tag, it
      // is kept to the end.
      int start = m.find() ? m.end() : 0;
      m = BODY_END.matcher(content);
      // The search for the end tag starts after the start tag, so a "</body>" earlier in the text
      // is skipped.
      int end = m.find(start) ? m.start() : content.length();
      String html = content.substring(start, end);

      // The content type is compared whole, so only an exact "text/plain" takes the plain text
      // branch.
      if ("text/plain".equalsIgnoreCase(conn.getContentType()))
         html = "<pre>"+escapeEntities(html, false)+"</pre>";
      else {
         html = rerootURLs(html, url);
         // never return an empty body
         if (html.trim().length() == 0)
            html = "<div>&nbsp;</div>";
      }

      return html;
   }

   private static String getCharset(String contentType) {
      if (contentType == null)
         return null;
      Matcher m = Pattern.compile("charset\\s*=\\s*\"?([^\\s;\"]+)",
         Pattern.CASE_INSENSITIVE).matcher(contentType);
      return m.find() ? m.group(1) : null;
   }

   static final Pattern BODY_START =
      Pattern.compile("<body[^>]*>", Pattern.CASE_INSENSITIVE);
   static final Pattern BODY_END =
      Pattern.compile("</body>", Pattern.CASE_INSENSITIVE);

   private static final String XML_CHARS = "'<>&\"";
   /**
    * Drops the apostrophe, so in html mode an apostrophe is copied as it is.
    */
   private static final String HTML_CHARS = XML_CHARS.substring(1);
   /**
    * Maps the standard 5 entities to their &amp;-prepended equivalents.
    */
   private static String escapeEntities(String value, boolean xml) {
      String delim = xml ? XML_CHARS : HTML_CHARS;
      // With returnDelims true, each special character comes back as its own token and can be
      // swapped for its entity.
      StringTokenizer tok =
         new StringTokenizer(value, delim, true);
      StringBuffer result = new StringBuffer();
      while (tok.hasMoreTokens()) {
         String token = tok.nextToken();
         if ("<".equals(token))
            result.append("&lt;");
         else if (">".equals(token))
            result.append("&gt;");
         else if ("&".equals(token))
            result.append("&amp;");
         else if ("\"".equals(token))
            result.append("&quot;");
         else if ("'".equals(token))
            result.append("&apos;");
         else
            result.append(token);
      }
      return result.toString();
   }

   private static String rerootURLs(String html, URL base) {
      Pattern p = getURLPattern();
      int pos = 0;
      while (true) {
         // A new matcher is built each round because the html string changes after every
         // substitution.
         Matcher m = p.matcher(html);
         if (!m.find(pos))
            return html;
         String url = m.group(URL_GROUP_POS);
         int start = m.start(URL_GROUP_POS);
         int end = m.end(URL_GROUP_POS);
         // resolve URL with base
         try {
            // A url that cannot be resolved is written back unchanged.
            URL newURL = new URL(base, url);
            url = newURL.toString();
         }
         catch (MalformedURLException mue) {}
         html = html.substring(0, start)+url+html.substring(end);
         // Scanning resumes after the substituted url, so it is never matched again.
         pos = start + url.length();
      }
   }

   /**
    * Built once and cached. For the three TAGS it is
    * <(a[^<>]+href|img[^<>]+src|div[^<>]+deferredsrc)=(["'])([^:<>"']+)\2.
    */
   private static Pattern getURLPattern() {
      if (URL_PATTERN == null) {
         StringBuffer pattern = new StringBuffer();
         pattern.append("<(");
         for (int i = 0; i < TAGS.length; i++) {
            pattern.append(TAGS[i][0]).append("[^<>]+").append(TAGS[i][1]).append(
               "|");
         }
         pattern.setLength(pattern.length() - 1);
         // Group 2 is the quote, which the backreference must close. A value containing ':' does
         // not match, so urls with a scheme are left as they are.
         pattern.append(")=([\"'])([^:<>\"']+)\\2");
         URL_PATTERN = Pattern.compile(
            pattern.toString(), Pattern.CASE_INSENSITIVE);
      }
      return URL_PATTERN;
   }

   /**
    * Indicates which tags and their associated attributes we care
    * about and will reroot URLs for.
    */
   private static final String[][] TAGS = {
      { "a", "href" },
      { "img", "src" },
      { "div", "deferredsrc" }
   };

   /**
    * Used in combination with URL_PATTERN to get URLs.
    */
   private static final int URL_GROUP_POS = 3;

   /**
    * Created lazily by getURLPattern.
    */
   private static Pattern URL_PATTERN = null;
}
