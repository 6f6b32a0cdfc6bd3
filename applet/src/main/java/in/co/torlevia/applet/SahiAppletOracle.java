/*
 * Adds Oracle Forms support to the base applet: it replays selections on tab panels and records
 * scrollbar and tab changes as script steps. Both setSelectedOracle overloads find the component
 * from the applet container and the element description, then act only when the metadata entry for
 * the element's className has type "o_pane". addSahiListeners attaches an inner listener that
 * turns finished scrollbar moves and tab changes into step strings. Recording depends on the
 * metadata action stored under the component's compFQN.
 */
package in.co.torlevia.applet;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;

import netscape.javascript.JSObject;

import oracle.ewt.lwAWT.LWScrollbar;
import oracle.ewt.tabPanel.TabPanelEvent;
import oracle.ewt.tabPanel.TabPanelListener;
import oracle.forms.ui.FormsTabPanel;

public class SahiAppletOracle extends SahiApplet {

	private static final long serialVersionUID = -4890774676641177735L;

	@Override
	public void setSelectedOracle(String appletName, JSObject elJSON,
			int index) {
		// An element that cannot be resolved to a component returns without effect or error.
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if (comp == null)
			return;
		try {

			// Only "o_pane" components are handled. A missing metadata entry or bad index fails
			// here and is only printed.
			if (metadata.get((String) elJSON.getMember("className")).getType()
					.equals("o_pane")) {
				FormsTabPanel c = (FormsTabPanel) comp;
				c.getPage(index).setSelected(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setSelectedOracle(String appletName, JSObject elJSON,
			String value) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if (comp == null)
			return;
		try {

			if (metadata.get((String) elJSON.getMember("className")).getType()
					.equals("o_pane")) {
				FormsTabPanel c = (FormsTabPanel) comp;
				for (int i = 0; i < c.getPageCount(); i++) {

					// Every page with a matching label is selected. No match leaves the current
					// selection unchanged.
					if (value.equals(c.getPage(i).getLabel()))
						c.getPage(i).setSelected(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void addSahiListeners(Component comp) {
		// The base registration runs first, so Oracle components get the base listeners as well as
		// these.
		super.addSahiListeners(comp);
		// A new listener object is created on every call, even for components that are neither
		// scrollbars nor tab panels.
		SahiOracleRecordListeners s = new SahiOracleRecordListeners();
		// One listener instance serves both scrollbars and tab panels.
		if (comp instanceof LWScrollbar) {
			((LWScrollbar) comp).addAdjustmentListener(s);
		}
		if (comp instanceof FormsTabPanel) {
			((FormsTabPanel) comp).addTabPanelListener(s);
		}

	}

	class SahiOracleRecordListeners implements AdjustmentListener,
			TabPanelListener {

		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			// Events sent while the user is still dragging are skipped, so only the settled value
			// is recorded.
			if (e.getValueIsAdjusting())
				return;
			Component comp = (Component) e.getSource();
			HashMap<String, String> compInfo = getComponentInfo(
					getTopMostFrame(comp), comp);
			if (compInfo == null)
				return;
			MetadataObject md = metadata.get(compInfo.get("compFQN"));
			// Scrollbars are recorded only when their metadata action is setValue; a missing entry
			// records nothing.
			if (md == null || !md.getAction().equals("setValue"))
				return;
			// The value is wrapped in literal double quotes instead of going through quoted, so a
			// value of 40 ends the step with ,"40").
			String step = "_setValue(_a(" + quoted(String.valueOf(compInfo.get("appletName")))
					+ ")." + compInfo.get("compClassName") + "("
					+ compInfo.get("compIdentifier") + "),\"" + e.getValue()
					+ "\")";
			// The step is printed to standard output and is also passed to recordScriptStep.
			System.out.println(step);
			recordScriptStep(step);
		}

		public void tabPanelSelectionChanged(TabPanelEvent e) {
			Object source = e.getSource();
			String step;
			// Events from any source other than a FormsTabPanel are ignored.
			if (source instanceof FormsTabPanel) {
				FormsTabPanel comp = (FormsTabPanel) source;
				HashMap<String, String> compInfo = getComponentInfo(
						getTopMostFrame(comp), comp);
				if (compInfo == null)
					return;
				MetadataObject md = metadata.get(compInfo.get("compFQN"));
				if (md == null)
					return;
				// Only tab panels whose metadata action is setSelected are recorded. A missing
				// component info or metadata entry records nothing.
				if (!md.getAction().equals("setSelected"))
					return;
				// With appletName "app", compClassName "tab" and compIdentifier 0, this builds
				// _setSelected(_a("app").tab(0),"Page 1"). The identifier is inserted unquoted.
				step = "_" + md.getAction() + "(_a("
						+ quoted(String.valueOf(compInfo.get("appletName"))) + ")."
						+ compInfo.get("compClassName") + "("
						+ compInfo.get("compIdentifier") + "),"
						+ quoted(String.valueOf(comp.getSelectedPage().getLabel())) + ")";
				System.out.println(step);
				recordScriptStep(step);
			}

		}

		/**
		 * Nothing is recorded while a selection is still changing; only the completed change in
		 * tabPanelSelectionChanged is recorded.
		 */
		@Override
		public void tabPanelSelectionChanging(TabPanelEvent e) {

		}

	}

}
