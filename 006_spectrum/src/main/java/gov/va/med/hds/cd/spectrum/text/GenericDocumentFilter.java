package gov.va.med.hds.cd.spectrum.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Can apply maximum length and forbidden character restrictions and ensure
 * single line values.  Beeps on unacceptable characters.
 */
public class GenericDocumentFilter extends DocumentFilter
{
   /**
    * A caret is rejected by default; only a non-empty forbiddenChars argument replaces this set.
    */
   private static final String DEFAULT_FORBIDDEN_CHARS = "^";
   /**
    * This sentinel turns the length check off. Any other negative maximum rejects every edit,
    * because the resulting length is never below zero.
    */
   private static final int NO_MAX_LENGTH = -1;
   private int maxLength;
   private boolean multiline;
   private String forbiddenChars;


   /**
    * No maximum length, single line, '^' forbidden.
    */
   public GenericDocumentFilter()
   {
      this(NO_MAX_LENGTH, DEFAULT_FORBIDDEN_CHARS, false);
   }


   /**
    * Single line, '^' forbidden.
    * @param maxLength maximum string length to allow
    */
   public GenericDocumentFilter(int maxLength)
   {
      this(maxLength, DEFAULT_FORBIDDEN_CHARS, false);
   }


   /**
    * Single line.
    * @param maxLength maximum string length to allow
    * @param forbiddenChars a set of characters that are not allowed
    */
   public GenericDocumentFilter(int maxLength, String forbiddenChars)
   {
      this(maxLength, forbiddenChars, false);
   }


   /**
    * Customizable construction.
    * @param maxLength maximum string length to allow
    * @param forbiddenChars a set of characters that are not allowed
    * @param multiline true to allow multiline values
    */
   public GenericDocumentFilter(int maxLength, String forbiddenChars,
      boolean multiline)
   {
      this.maxLength = maxLength;
      // A null or empty set is stored as null, so charsOkay skips scanning altogether.
      if (forbiddenChars != null && forbiddenChars.length() > 0)
         this.forbiddenChars = forbiddenChars;
      else
         this.forbiddenChars = null;
      this.multiline = multiline;
   }


   /**
    * @see DocumentFilter#insertString
    */
   public void insertString(DocumentFilter.FilterBypass fb, int offset,
      String text, AttributeSet attrs) throws BadLocationException
   {
      // The checks run on the raw text, before clean. A forbidden newline is therefore rejected
      // even in single-line mode. Cleaning swaps characters one for one, so the length checked is
      // the length inserted.
      if (test(text, fb, 0))
         super.insertString(fb, offset, clean(text), attrs);
      else
         beep();
   }


   /**
    * @see DocumentFilter#replace
    */
   public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
      String text, AttributeSet attr) throws BadLocationException
   {
      // The replaced length is passed as deleted chars. With 10 chars in the document, a maximum
      // of 10, and 3 chars replaced by 3: 10 - 3 + 3 = 10, which is accepted.
      if (test(text, fb, length))
         super.replace(fb, offset, length, clean(text), attr);
      else
         beep();
   }


   /**
    * Determine if length of text will be okay to insert.
    * @param insText text to insert
    * @param fb the filter bypass object
    * @param delChars number of chars being removed from the document
    */
   private boolean lengthOkay(String insText, DocumentFilter.FilterBypass fb, int delChars)
   {
      if (maxLength == NO_MAX_LENGTH)
         return true;
      int endingLength = fb.getDocument().getLength() - delChars;
      // Null inserted text adds nothing to the resulting length.
      if (insText != null)
         endingLength += insText.length();
      return endingLength <= maxLength;
   }


   /**
    * Determine of all characters in insText test ok.
    * @param insText verify each character in insText is okay
    */
   private boolean charsOkay(String insText)
   {
      if (forbiddenChars == null || insText == null || insText.length() == 0)
         return true;
      int i = insText.length();
      // The scan order does not matter; one forbidden character anywhere rejects the whole text.
      while (i-- > 0)
         if (forbiddenChars.indexOf(insText.charAt(i)) != -1)
            return false;
      return true;
   }


   /**
    * Test text for ok to insert.
    * @param insText text to insert
    * @param fb the filter bypass object
    * @param delChars number of chars being removed from the document
    */
   private boolean test(String insText, DocumentFilter.FilterBypass fb,
      int delChars)
   {
      // The length is tested first, so the character scan runs only for text that fits.
      return lengthOkay(insText, fb, delChars) && charsOkay(insText);
   }


   /**
    * Return clean text.  If not in multi-line mode, then \r and \n chars are replaced
    * with blanks.
    * @param text text to clean
    */
   private String clean(String text)
   {
      // Null is passed through unchanged; in multiline mode the text is never altered.
      if (multiline || text == null)
         return text;
      else
         return text.replace('\r', ' ').replace('\n', ' ');
   }


   /**
    * Sound an audible alert for rejected input.
    */
   private void beep()
   {
      Toolkit.getDefaultToolkit().beep();
   }

}
