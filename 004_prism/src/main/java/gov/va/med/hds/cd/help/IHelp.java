package gov.va.med.hds.cd.help;

import javax.swing.JRootPane;

/**
 * Context help: F1 in a window shows the topic named by the "HelpID" client property of the
 * focused component or its nearest parent that has one. Plugin gov.va.med.hds.cd.help.
 */
public interface IHelp
{
	public static final String HELP_ID_PROPERTY = "HelpID";

	public void setRootPane (JRootPane rootPane);
}
