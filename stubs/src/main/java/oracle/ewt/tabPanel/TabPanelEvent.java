package oracle.ewt.tabPanel;

import java.util.EventObject;

/**
 * Stand-in for the Oracle Forms client's tab panel event: its source is the tab panel whose page
 * selection changes.
 */
public class TabPanelEvent extends EventObject {
	public TabPanelEvent(Object source) {
		super(source);
	}
}
