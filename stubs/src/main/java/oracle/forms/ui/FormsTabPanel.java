/*
 * Holds pages made from the constructor's labels; getSelectedPage gives null until some page's
 * setSelected(true) runs, and setSelected(false) changes nothing.
 */
package oracle.forms.ui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import oracle.ewt.tabPanel.TabPanelEvent;
import oracle.ewt.tabPanel.TabPanelListener;

/**
 * Stand-in for the Oracle Forms client's tab panel: an AWT component holding labelled pages, one
 * of them selected. Selecting a page tells each TabPanelListener.
 */
public class FormsTabPanel extends Component {
	private final List<Page> pages = new ArrayList<Page>();
	private final List<TabPanelListener> listeners = new ArrayList<TabPanelListener>();
	private Page selectedPage;

	public FormsTabPanel(String... labels) {
		for (String label : labels) {
			pages.add(new Page(label));
		}
	}

	public Page getPage(int index) {
		return pages.get(index);
	}

	public int getPageCount() {
		return pages.size();
	}

	public Page getSelectedPage() {
		return selectedPage;
	}

	public void addTabPanelListener(TabPanelListener listener) {
		listeners.add(listener);
	}

	public class Page {
		private final String label;

		Page(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

		public void setSelected(boolean selected) {
			if (!selected)
				return;
			TabPanelEvent e = new TabPanelEvent(FormsTabPanel.this);
			for (TabPanelListener listener : listeners) {
				listener.tabPanelSelectionChanging(e);
			}
			selectedPage = this;
			for (TabPanelListener listener : listeners) {
				listener.tabPanelSelectionChanged(e);
			}
		}
	}
}
