package gov.va.med.hds.dashboard;

import gov.va.med.hds.cd.prism.visualcomponent.IVisualComponent;

/**
 * Visual component showing the detail of the selected dashboard cell. Its component is a
 * JScrollPane whose view is a DHTMLPane.
 */
public interface IDashboardDetailVisualComponent extends IVisualComponent {
}
