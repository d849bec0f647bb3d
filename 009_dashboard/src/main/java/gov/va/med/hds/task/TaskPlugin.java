/*
 * Plugin entry point whose startup and shutdown do nothing. It builds the cdtp: address of the
 * Link page, which is the new-task form tied to a dashboard item.
 */
package gov.va.med.hds.task;

import gov.va.med.hds.cd.runtime.IPlugin;
import gov.va.med.hds.cd.runtime.IPluginDescriptor;
import gov.va.med.hds.cd.runtime.IRuntimeContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The task plugin.
 */
public class TaskPlugin implements IPlugin, ITaskPlugin {

    public void startup(IRuntimeContext runtime, IPluginDescriptor descriptor) throws Exception {
    }

    public void shutdown() {
    }

    public String getLinkToTaskURL(String title, String itemTypeShort, String itemId, Object patientId) {
        try {
            // Each value is URL-encoded as UTF-8, so a title "Walk twice" travels as Walk+twice; a
            // null argument makes encode or toString throw.
            return "cdtp:///gov/va/med/hds/task/Link?title=" + URLEncoder.encode(title, "UTF-8")
                + "&linkedItemType=" + URLEncoder.encode(itemTypeShort, "UTF-8")
                + "&linkedItemID=" + URLEncoder.encode(itemId, "UTF-8")
                + "&patientID=" + URLEncoder.encode(patientId.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
