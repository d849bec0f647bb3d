/*
 * Builds the Swing component for each HTML form element, substituting a script-driven push button
 * for button inputs and a date combo box for text inputs with customtype absdate, and falling back
 * to the standard form component otherwise. Every component is then adjusted from extra element
 * attributes: mnemonic, label and flat styling for toggle buttons, a length filter for text
 * fields. When onchange is set and the element's model is a toggle-button model, selection changes
 * run that scriptlet. Button clicks and selection changes both hand the scriptlet to
 * DHTMLEditorKit on the event queue with this view's element. Date values are parsed from the
 * value attribute and written back to the element's text model in a compact form.
 */
package gov.va.med.hds.cd.spectrum.dhtml;

import gov.va.med.hds.cd.spectrum.date.DateComboBox;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.IScriptletEvent;
import gov.va.med.hds.cd.spectrum.dhtml.scriptlet.ScriptletException;
import gov.va.med.hds.cd.spectrum.text.GenericDocumentFilter;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;

/**
 * View implementation that returns custom GUI components
 * for button and date inputs.  All other
 * differences with the super class are due to minor tweaks 
 * to get the GUI to work as intended.
 */
class CustomFormView extends FormView
{
    public CustomFormView(Element elem) 
	{
        super(elem);
    }
	
    /**
     * Create the component.
     */
    protected Component createComponent() 
	{
		// A null here means no custom type applied, so the standard FormView component is used;
		// customization and listener setup apply to both paths.
		Component result = createCustomComponent();
		
		if (result == null)
			result = super.createComponent();
		
		customizeComponent(result);
		maybeInstallListeners(getElement());
		return result;
	}

	private Component createCustomComponent()
	{
		// Is it a button?
		AttributeSet attr = getElement().getAttributes();
        // Only input tags can get a custom component; select, textarea and other form tags return
        // null here.
        HTML.Tag t = (HTML.Tag) 
			attr.getAttribute(StyleConstants.NameAttribute);
        if (t != HTML.Tag.INPUT)
			return null;
		String type = (String)attr.getAttribute(HTML.Attribute.TYPE);

		// The button test ignores case but the text test below is exact, so a type of "TEXT" gets
		// the default component.
		if (type.equalsIgnoreCase("button"))
		{
			return new ButtonInputComponent(this, attr);
		}
		else if (!type.equals("text"))
			return null;
		
		String customType = (String)attr.getAttribute("customtype");
		if (customType == null || customType.length() == 0)
			return null;

		if (customType.equalsIgnoreCase("absdate"))
		{
			try
			{
				// Any failure building the date box, such as a missing or non-Document model, is
				// printed and answered with null, so the plain text field is used instead.
				Document model = (Document)attr.getAttribute(StyleConstants.ModelAttribute);
				return new DateInputComponent(this, model);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		else
			return null;
	}
	
	private void customizeComponent(Component result)
	{
        AttributeSet attr = getElement().getAttributes();
		
		if (result instanceof AbstractButton)
		{
			// Only the first character of the mnemonic attribute is used.
			String mnemonic = (String)attr.getAttribute("mnemonic");
			if (mnemonic != null)
				((AbstractButton)result).setMnemonic(mnemonic.charAt(0));
		}
		
		// Checked after the mnemonic step, so a toggle button gets both; a JTextField is never an
		// AbstractButton, so only one branch below applies.
		if (result instanceof JToggleButton)
		{
			// Strip border and margin so the toggle button blends into the page
			((AbstractButton)result).setBorder(null); 
			((AbstractButton)result).setMargin(new Insets(0,0,0,0));
			String caption = (String)attr.getAttribute("label"); 
			if (caption != null)
			{
			  ((AbstractButton)result).setText(caption);
			  ((AbstractButton)result).setOpaque(false);
			}
			// A null background makes the button inherit its parent's colour.
			result.setBackground(null);
		}
		else if (result instanceof JTextField)
		{
			// The filter is installed only for a non-empty maxlen on an AbstractDocument; maxlen
			// "10" gives a filter of 10, while an unparsable value such as "ten" leaves len at -1.
			String maxLen = (String)attr.getAttribute("maxlen");
			if ((maxLen != null) && (maxLen.length() > 0))
			{
				Document doc = ((JTextField)result).getDocument();
				if (doc instanceof AbstractDocument)
				{
					int len = -1; //Unlimited, by default
					try
					{
						len = Integer.parseInt(maxLen);
					}
					catch (NumberFormatException nfe)
					{
						//Just use the default value
					}
					((AbstractDocument)doc).setDocumentFilter(new GenericDocumentFilter(len));
				}
			}
		}
	}
	
	/**
	 * If the onchange property is set, enables scriptlet calling.
	 * Currently limited to toggle button models.
	 */
	private void maybeInstallListeners(Element element)
	{
        AttributeSet attr = getElement().getAttributes();
		String onChange = (String)attr.getAttribute("onchange");
		if ((onChange == null) || (onChange.length() == 0))
			return;
		
		Object model = attr.getAttribute(StyleConstants.ModelAttribute);
		if (model == null)
			System.out.println("model is null");
		if (model instanceof JToggleButton.ToggleButtonModel)
		{
			// The model belongs to the element, so a listener left by an earlier component is replaced.
			ChangeListener[] existing = ((JToggleButton.ToggleButtonModel)model).getChangeListeners();
			// Only listeners of this class are removed, so other change listeners on the shared
			// model stay attached while the new one replaces any earlier one.
			for (int i = 0; i < existing.length; i++)
			{
				if (existing[i] instanceof CheckBoxChangeListener)
					((JToggleButton.ToggleButtonModel)model).removeChangeListener(existing[i]);
			}
			((JToggleButton.ToggleButtonModel)model).addChangeListener(
				new CheckBoxChangeListener(
					(JToggleButton.ToggleButtonModel)model, onChange));
		}
	}
	
	private class CheckBoxChangeListener 
		implements ChangeListener, Runnable
	{
		private JToggleButton.ToggleButtonModel model;
		private String scriptlet;
		/**
		 * Starts as the selection at construction so the first event that does not change
		 * selection runs nothing.
		 */
		private boolean lastValue;
		
		public CheckBoxChangeListener(JToggleButton.ToggleButtonModel model,
									  String scriptlet)
		{
			this.model = model;
			this.scriptlet = scriptlet;
			lastValue = model.isSelected();
		}
		
		public void stateChanged(ChangeEvent e)
		{
			boolean currentValue = model.isSelected();
			// Button models also fire on armed, pressed and rollover changes; comparing the
			// selected flag limits the scriptlet to real selection changes.
			if (currentValue == lastValue)
				return;
			lastValue = currentValue;
			SwingUtilities.invokeLater(this);
		}
		
		public void run()
		{
			invokeScript();
		}
		
		private void invokeScript()
		{
			try
			{
				DHTMLEditorKit.runScriptlet(scriptlet,
					IScriptletEvent.CHANGED, getElement());
			}
			catch (ScriptletException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Four-digit year, two-digit month and two-digit day with no separators; it is the form a
	 * chosen date is written back in and the first form parseDate tries.
	 */
	protected static final DateFormat DATE_FIELD_FORMAT = new SimpleDateFormat("yyyyMMdd");
	
	private static class DateInputComponent 
		extends DateComboBox 
		implements ActionListener
	{
		private Document model;
		private ComboBoxModel comboBoxModel;
		private final CustomFormView owner;
		
		public DateInputComponent(CustomFormView owner, Document model)
		{
			// Today is only a starting value; the value attribute parsed below replaces it, and an
			// empty or unparsable attribute passes null to setSelectedDate.
			super(new Date());
			this.owner = owner;
			this.model = model;
			addActionListener(this);
			setAlignmentY(1.0f);
			AttributeSet attr = owner.getElement().getAttributes();
			String valueString 
				= (String)attr.getAttribute(HTML.Attribute.VALUE);
			Date value = owner.parseDate(valueString); 
			setSelectedDate(value);
		}
		
		/**
		 * Replaces the element's whole text model with the selected date in DATE_FIELD_FORMAT, or
		 * with an empty string when none is selected.
		 */
		public void actionPerformed(ActionEvent event)
		{
			Date value = getSelectedDate();
			String textValue;
			if (value == null)
				textValue = "";
			else
				textValue = DATE_FIELD_FORMAT.format(value);
			try 
			{
				model.remove(0, model.getLength());
				model.insertString(0, textValue, null);
			} 
			catch (BadLocationException ble) 
			{
				/* ignore */
			}
		}

	}

	/**
	 * Tried in order and the first successful parse wins, so the compact form takes priority over
	 * the locale-dependent long, medium, short and full forms.
	 */
	private static DateFormat[] DEFAULT_DATE_FORMATS = {
		new SimpleDateFormat("yyyyMMdd"),
		DateFormat.getDateInstance(DateFormat.LONG),
		DateFormat.getDateInstance(DateFormat.MEDIUM),
		DateFormat.getDateInstance(DateFormat.SHORT),
		DateFormat.getDateInstance(DateFormat.FULL)
	};
	/**
	 * Returns null for a null or empty string or when every format throws.
	 */
	private Date parseDate(String date)
	{
		if (date == null || date.length() == 0)
			return null;
		for (int i = 0; i < DEFAULT_DATE_FORMATS.length; i++) 
		{
			try
			{
				return DEFAULT_DATE_FORMATS[i].parse(date);
			} 
			catch (Exception e)
			{
			}
		}
		return null;
	}
	
	
	/**
	 * A push button whose clicks run the element's onclick scriptlet with a CLICKED event.
	 */
	private static class ButtonInputComponent
		extends JButton
		implements ActionListener, Runnable
	{
		private String onClick;
		private final CustomFormView owner;
		
		public ButtonInputComponent(CustomFormView owner, AttributeSet attr)
		{
			this.owner = owner;
			setAlignmentY(1.0f);
			String value = (String)attr.getAttribute(HTML.Attribute.VALUE);
			// A missing value attribute shows "OK" as the caption.
			if (value == null)
				value = "OK";
			setText(value);
			Object model = attr.getAttribute(StyleConstants.ModelAttribute);
			// Sharing the element's button model keeps its state tied to the form element rather
			// than to this component.
			if (model != null)
				setModel((ButtonModel)model);
			onClick = (String)attr.getAttribute("onclick");
			addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent event)
		{
			// Only queues the scriptlet, so it runs on the event thread after the click's own
			// handling finishes.
			SwingUtilities.invokeLater(this);
		}
		
		public void run()
		{
			invokeScript();
		}
		
		private void invokeScript()
		{
			try
			{
				DHTMLEditorKit.runScriptlet(onClick,
					IScriptletEvent.CLICKED, owner.getElement());
			}
			catch (ScriptletException e)
			{
				e.printStackTrace();
			}
		}
	}
}
