package gov.va.med.hds.cd.mum.boot.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Title: Settings.<br>
 * Description:
 * An object supporting reading of settings data from various sources.
 * One main source is the XML data stream from the boot process,
 * along with the command line parameters that are found there.
 * Another source is a configuration stream
 * of name/value pairs separated by an equal sign.
 *  
 */
public class Settings
{

	ITreeData data=null;

							/****  Constructor(s)  ****/

	public Settings(ITreeData xml) {
		try {
			data = TreeDataFactory.newSimpleXMLTreeData();
		} catch (TreeDataException ex) {
			// ignored
		}
    	// A null tree, or one with no "settings" child under its root, gives an empty "settings"
    	// root; otherwise that subtree is copied into data.
    	int idx = (xml==null ? -1 : xml.findChildID(xml.getRootID(), "settings"));
    	if (idx<0)
    		data.createRoot("settings");
    	else
    		data.createChildCopy(xml, idx, -1);
	}

							/****  Public Methods  ****/

	/**
	 * Returns the settings tree data.
	 */
	public ITreeData data() {
		return data;
	}

	/**
	 * Merges the command line parameters into the settings data.
	 * The function recurses through the settings tree and looks for attributes ending with "clparam".
	 * The value of such an attribute is a comma delimited list of parameter names;
	 * for each name a command line argument of the form "-name=value" is looked up.
	 * When found, an attribute named exactly "clparam" sets the value of the node,
	 * while an attribute named "xy-clparam" sets the attribute "xy" on the same node.
	 * 
	 * @param args (String[])    The array of String objects returned from the command line when starting the program.
	 *                           The caller should pass a zero length or null array if needed.
	 */
	public void mergeWithCommandLineParameters(String[] args) {
		// Null or empty args leave the tree unchanged.
		if (args==null || args.length<=0)
			return;
		int root = data.getRootID();
		applyCommandLineParamsToNode(root, args);
		return;
	}

	/**
	 * Merges the passed in settings (contained within Reader object) into the data set.
	 * The settings must be in the form of name=value pairs across multiple text lines.
	 * Names are shifted to lower case.
	 * The function looks for attributes ending with the text "setting" at every node;
	 * the attribute value is the name of the setting to look up.
	 * When found, an attribute named exactly "setting" sets the value of the node,
	 * while an attribute named "xy-setting" sets the attribute "xy" on the same node.
	 * No actual error checking is performed on the settings stream.
	 * 
	 * @param input (Reader)    The reader attached to the stream of settings data.
	 */
	public void mergeWithSettings(Reader input) {
		if (input == null)
			return;

		// put the settings values in a hash map for quick access
		HashMap<String,String> map = new HashMap<String,String>();
    	// An existing BufferedReader is used as is rather than wrapped again.
    	BufferedReader reader = getBufferedReader(input);
    	try {
    		readNameValuePairs(map, reader);
    	} finally {
    		try {
    			// Closing the BufferedReader also closes the caller's Reader. Close errors are
    			// ignored so the pairs already read are still applied.
    			reader.close();
    		} catch (IOException ex) {
    			// swallow this error
    		}
    	}

		int root = data.getRootID();
		applySettingsMap(root, map);
		return;
	}

							/****  Private Methods  ****/

	private void readNameValuePairs(HashMap<String,String> map, BufferedReader reader) {
		String s = null;
		do {
			try {
				s = reader.readLine();
				if (s!=null) {
					int idx = s.indexOf("=");
					// Only the first '=' splits, e.g. " Port = a=b" gives key "port" and value
					// "a=b". Lines without '=' or starting with it are skipped; a later duplicate
					// name replaces the earlier value.
					if (idx>0)
						map.put(s.substring(0, idx).trim().toLowerCase(), s.substring(idx+1).trim());
				}
			} catch (IOException ex) {
				// A read error ends reading quietly; pairs read so far are kept.
				s = null;
			}
		} while (s != null);
		return;
	}

	private BufferedReader getBufferedReader(Reader input) {
		BufferedReader reader;
    	if (input instanceof BufferedReader)
    		reader = (BufferedReader)input;
    	else
    		reader = new BufferedReader(input);
   		return reader;
	}

	private void applySettingsMap(int root, HashMap map)
	{
		// look for settings within current node
		int count = data.getAttributeCount(root);
		for (int i=0; i<count; i++) {
			String name = data.getAttributeName(root, i);
			// endsWith also matches names like "mysetting"; saveValue ignores those since they
			// neither equal "setting" nor end with "-setting".
			if (name.endsWith("setting")) {
				String key = data.getAttributeValue(root, i);
				// The key is trimmed and lower-cased like the map keys; an unknown key gives null
				// and leaves the node unchanged.
				saveValue(root, name, (String)map.get(key.trim().toLowerCase()), "setting", "-setting");
			}
		}

		// recurse through settings
		applySettingsToChildren(root, map);
		return;
	}

	private void applySettingsToChildren(int root, HashMap map)
	{
		int children = data.getChildCount(root);
		if (children>0) {
			for (int i=0; i<children; i++)
				applySettingsMap(data.getChildID(root, i), map);
		}
		return;
	}

	private void applyCommandLineParamsToNode(int root, String[] commands) {
		int count = data.getAttributeCount(root);
		for (int i=0; i<count; i++) {
			String name = data.getAttributeName(root, i);
			if (name.endsWith("clparam")) {
				String key = data.getAttributeValue(root, i);
				// Names are not trimmed, so "a, b" looks up "-a=" and "- b=".
				String[] cmds = key.split(",");
				for (int j=0; j<cmds.length; j++) {
					String prefix = new StringBuffer().append("-").append(cmds[j]).append("=").toString();
					int arg = Utils.getArgumentIndex(commands, prefix);
					// If several listed names are present, each one found writes to the same
					// target, so the last found wins.
					if (arg>=0)
						saveValue(root, name, Utils.getArgumentValue(commands[arg], prefix), "clparam", "-clparam");
				}
			}
		}

		// recurse through settings
		applyCommandLineParamsToChildren(root, commands);
		return;
	}
	
	private void saveValue(int root, String name, String value, String attribTag, String attribSubTag)
	{
		if (value != null) {
			if (name.equals(attribTag))
				// hard set value
				data.setValue(root, value);
			else if (name.endsWith(attribSubTag)) {
				// set attribute with xy-clparam as "xy"
				String attribName = name.substring(0, name.length()-attribSubTag.length());
				// E.g. "xy-clparam" minus the 8 chars of "-clparam" gives "xy".
				data.setAttribute(root, attribName, value);
			}
		}
	}

	private void applyCommandLineParamsToChildren(int root, String[] commands)
	{
		int children = data.getChildCount(root);
		if (children>0) {
			for (int i=0; i<children; i++)
				applyCommandLineParamsToNode(data.getChildID(root, i), commands);
		}
		return;
	}

}
