/*
 * Callback that receives each dashboard item message event that is generated.
 */
package gov.va.med.hds.dashboard.items;

import java.util.EventListener;

public interface IDashItemMessageListener extends EventListener {

    void messageGenerated(IDashItemMessageEvent event);
}
