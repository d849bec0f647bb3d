package gov.va.med.hds.cd.spectrum.text;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * A one-line text field for a string value of at most maxLength characters without the '^'
 * delimiter; a value that is not empty keeps the focus until it has minLength characters.
 */
public class StringField extends JTextField {

    public StringField(final int minLength, int maxLength, int columns) {
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new GenericDocumentFilter(maxLength));
        setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                return getText().length() == 0 || getText().length() >= minLength;
            }
        });
    }

    public String getValue() {
        return getText();
    }

    public void setValue(String value) {
        setText(value);
    }
}
