package oracle.ewt.tabPanel;

import java.util.EventListener;

/**
 * Stand-in for the Oracle Forms client's tab panel listener: told before and after a tab panel
 * selects another page.
 */
public interface TabPanelListener extends EventListener {
	void tabPanelSelectionChanging(TabPanelEvent e);

	void tabPanelSelectionChanged(TabPanelEvent e);
}
