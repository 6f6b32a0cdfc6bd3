/*
 * Runs the bridge subclass SahiAppletOracle beside a frame titled "Oracle Form" that holds a stub
 * tab panel and a stub scrollbar. It checks that pages are selected by index or by label. It also
 * checks that page selections and finished scrollbar moves become recorded steps. The page's calls
 * reach the form's components through that frame title.
 */
package in.co.torlevia.applet;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.AdjustmentEvent;

import oracle.ewt.lwAWT.LWScrollbar;
import oracle.forms.ui.FormsTabPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import browser.Browser;

public class SahiAppletOracleTest extends BridgeTest {
	private static FormsTabPanel tabs = new FormsTabPanel("First", "Second", "Third");
	private static LWScrollbar scrollbar = new LWScrollbar();

	@BeforeClass
	public static void loadBridgeBesideAForm() throws Exception {
		browser = new Browser();
		load(SahiAppletOracle.class);
		// Metadata per class: the locating attribute, the action, the property read as value, and
		// the type. FTP shortens later scripts.
		page("b.setMetadata('oracle.forms.ui.FormsTabPanel', 'Name', 'setSelected', 'SelectedPage', 'o_pane');"
				+ "b.setMetadata('oracle.ewt.lwAWT.LWScrollbar', 'Name', 'setValue', 'Value', 'o_scroll');"
				+ "var FTP = 'oracle.forms.ui.FormsTabPanel';");
		Frame form = new Frame("Oracle Form");
		tabs.setName("tabs");
		scrollbar.setName("scroll");
		form.add(tabs, BorderLayout.CENTER);
		form.add(scrollbar, BorderLayout.EAST);
		form.setSize(300, 200);
		form.setVisible(true);
	}

	@Test
	public void selectsTabPanelPagesByIndexAndLabel() {
		page("b.setSelected('Oracle Form', e(FTP, 'tabs'), 1)");
		assertEquals("Second", tabs.getSelectedPage().getLabel());
		page("b.setSelected('Oracle Form', e(FTP, 'tabs'), 'Third')");
		assertEquals("Third", tabs.getSelectedPage().getLabel());
		// An unknown label leaves the selection on the page chosen before.
		page("b.setSelected('Oracle Form', e(FTP, 'tabs'), 'No Such Page')");
		assertEquals("Third", tabs.getSelectedPage().getLabel());
	}

	@Test
	public void recordsPageSelectionsAndScrollbarMoves() throws Exception {
		// The bridge's timer attaches its listeners to every window within a second.
		for (int i = 0; i < 100 && scrollbar.getAdjustmentListeners().length == 0; i++) {
			Thread.sleep(50);
		}
		// Recording is switched off in finally so that a failing step does not leave recording on
		// for the other test.
		page("steps = []; _sahi.recording = true");
		try {
			tabs.getPage(0).setSelected(true);
			// This event is still adjusting (last argument true), so value 30 is not expected as a
			// step; only the final value 40 is.
			scrollbar.dispatchEvent(new AdjustmentEvent(scrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, 30, true));
			scrollbar.dispatchEvent(new AdjustmentEvent(scrollbar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, 40, false));
			// Changing the panel's action to click makes the next page selection record nothing,
			// so steps holds exactly two entries.
			page("b.setMetadata(FTP, 'Name', 'click', 'SelectedPage', 'o_pane')");
			tabs.getPage(1).setSelected(true);
		} finally {
			page("_sahi.recording = false");
		}
		// The selected page appears in the step as its label, First.
		assertEquals("_setSelected(_a(\"Oracle Form\").formstabpanel(\"tabs\"),\"First\")"
				+ "|_setValue(_a(\"Oracle Form\").lwscrollbar(\"scroll\"),\"40\")", page("steps.join('|')"));
	}
}
