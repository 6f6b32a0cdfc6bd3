/*
 * Runs the SahiApplet bridge beside SampleApplet in one Browser and drives it only through page
 * script. It covers metadata, locating by name, index and relation, reading and setting values,
 * clicking and selecting, introspection, identification and recording. Metadata and page hooks are
 * set once before all tests. shown collects what the bridge passes to SahiApplet.display, and
 * opened counts _sahi.openWin calls. Tests share the sample applet, so those that depend on the
 * selected tab or on listeners set them first.
 */
package in.co.torlevia.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import browser.Browser;

public class SahiAppletTest extends BridgeTest {
	private static SampleApplet sample;

	@BeforeClass
	public static void loadBridgeBesideSampleApplet() throws Exception {
		browser = new Browser();
		sample = (SampleApplet) browser.load(SampleApplet.class.getName());
		load(SahiApplet.class);
		// Set before the bridge's timer first attaches its listeners, as the controller's page does.
		page("b.setMetadata('javax.swing.JButton', 'Name,Text', 'click', 'Text', 'button');"
				+ "b.setMetadata('java.awt.Button', 'Label', 'click', 'Label', 'button');"
				+ "b.setMetadata('javax.swing.JTextField', 'Name', 'setValue', 'Text', 'text');"
				+ "b.setMetadata('javax.swing.JSlider', 'Name', 'setValue', 'Value', 'slider');"
				+ "b.setMetadata('javax.swing.JComboBox', 'Name', 'setSelected', 'SelectedItem', 'combo');"
				+ "b.setMetadata('javax.swing.JTabbedPane', 'Name', 'setSelected', 'SelectedIndex', 'pane');"
				+ "var JB = 'javax.swing.JButton', JT = 'javax.swing.JTextField', JS = 'javax.swing.JSlider',"
				+ "  CB = 'javax.swing.JComboBox', TP = 'javax.swing.JTabbedPane';"
				+ "var shown = []; SahiApplet.display = function (info) {"
				+ "  shown.push(info.objectId + ' ' + info.api + ' ' + info.args[0] + ' ' + info.value); };"
				+ "var opened = 0; _sahi.openWin = function () { opened++; };");
	}

	@Test
	public void metadataIsUsedByLaterCallsAndPrinted() {
		// The JLabel has no metadata yet, so it is not found until Text is registered as its
		// locating attribute.
		String label = "b.exists('SampleApplet', e('javax.swing.JLabel', 'I am a Label'))";
		assertEquals(false, page(label));
		page("b.setMetadata('javax.swing.JLabel', 'Text', 'click', 'Text', 'label')");
		assertEquals(true, page(label));

		// printMetadata writes to System.out, so its output is captured, and the original stream
		// is restored even if the call throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			page("b.printMetadata()");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains(
				"MetadataObject [className=javax.swing.JLabel, attributes=[Text], action=click, value=Text, type=label]"));
	}

	@Test
	public void locatesByNameIndexAndRelations() {
		// 'IB' finds the Inherited Button, so a name may match any listed attribute, Name or Text.
		// A suffix [n] indexes matches from 0, so Test Button[0] exists but Test Button[1] does
		// not.
		assertEquals("Inherited Button", page("b.getValue('SampleApplet', e(JB, 'IB'))"));
		assertEquals("Button", page("b.getValue('SampleApplet', e(JB, '_sahi_null_[1]'))"));
		assertEquals("Test Button", page("b.getValue('SampleApplet', e(JB, 'Test Button[0]'))"));
		assertEquals(false, page("b.exists('SampleApplet', e(JB, 'Test Button[1]'))"));
		// Relations narrow the match. _in searches inside TabbedPane, and _near, _rightOf and
		// _leftOf select by position, with X fetched as a string. _under accepts Button but not
		// Test Button below resultTextField.
		assertEquals("Test Button", page("b.getValue('SampleApplet', e(JB, null, '_in', {name: 'TabbedPane', className: TP}))"));
		assertEquals("Button Test Frame",
				page("b.fetch('SampleApplet', e(JS, null, '_near', {name: 'Test Text Area', className: JB}), 'Parent.Name')"));
		assertEquals("420", page("b.fetch('SampleApplet', e(JB, null, '_rightOf', {name: 'Button', className: JB}), 'X')"));
		assertEquals("300", page("b.fetch('SampleApplet', e(JB, null, '_leftOf', {name: 'Button', className: JB}), 'X')"));
		assertEquals(true, page("b.exists('SampleApplet', e(JB, 'Button', '_under', {name: 'resultTextField', className: JT}))"));
		assertEquals(false, page("b.exists('SampleApplet', e(JB, 'Test Button', '_under', {name: 'resultTextField', className: JT}))"));

		// The first argument may also be a frame title; that frame holds Test Button but not
		// Inherited Button.
		assertEquals(true, page("b.exists('Sample Frame Title', e(JB, 'Test Button'))"));
		assertEquals(false, page("b.exists('Sample Frame Title', e(JB, 'Inherited Button'))"));
		assertEquals(false, page("b.exists('SampleApplet', e(JB, 'No Such Button'))"));
		// A missing component gives false from exists and null from getValue, and an unknown
		// applet name gives false rather than an error.
		assertNull(page("b.getValue('SampleApplet', e(JB, 'No Such Button'))"));
		assertEquals(false, page("b.exists('NoSuchApplet', e(JB, 'Test Button'))"));
	}

	@Test
	public void readsAndSetsValues() {
		// setValue reads the value from the element description itself, not from a further
		// argument.
		page("b.setValue('SampleApplet', el({name: 'resultTextField', className: JT, value: 'typed'}))");
		assertEquals("typed", page("b.getValue('SampleApplet', e(JT, 'resultTextField'))"));
		page("b.setValue('SampleApplet', el({name: '_sahi_null_[1]', className: JS, value: '30'}))");
		assertEquals("30", page("b.getValue('SampleApplet', e(JS, '_sahi_null_[1]'))"));
		assertEquals("Button Test Frame", page("b.fetch('SampleApplet', e(JB, 'Test Button'), 'Parent.Name')"));
		// fetch follows a dotted property path. A missing component gives null, while Icon comes
		// back empty, and so does a path continuing past it.
		assertNull(page("b.fetch('SampleApplet', e(JB, 'No Such Button'), 'Text')"));
		assertEquals("", page("b.fetch('SampleApplet', e(JB, 'Test Button'), 'Icon')"));
		assertEquals("", page("b.fetch('SampleApplet', e(JB, 'Test Button'), 'Icon.IconWidth')"));
	}

	@Test
	public void clicksButtonsAndSelectsItemsAndTabs() throws Exception {
		page("b.clickElement('SampleApplet', e(JB, 'Inherited Button'))");
		// The effect of a click is checked through the text the sample writes, polled by
		// waitForText.
		waitForText(sample.textField, "Inherited Button Clicked");
		page("b.clickElement('SampleApplet', e('java.awt.Button', 'AWT Button'))");
		waitForText(sample.textField, "AwtButton Clicked");

		// The choice may be passed as a third argument or as the element's value, and as an index
		// or an item: index 2 is Delhi and index 1 is Ahmedabad.
		page("b.setSelected('SampleApplet', e(CB, 'ComboBox'), 2)");
		assertEquals("Delhi", sample.comboBox.getSelectedItem());
		page("b.setSelected('SampleApplet', e(CB, 'ComboBox'), 'Chennai')");
		assertEquals("Chennai", sample.comboBox.getSelectedItem());
		page("b.setSelected('SampleApplet', el({name: 'ComboBox', className: CB, value: 1}))");
		assertEquals("Ahmedabad", sample.comboBox.getSelectedItem());
		page("b.setSelected('SampleApplet', el({name: 'ComboBox', className: CB, value: 'Bangalore'}))");
		assertEquals("Bangalore", sample.comboBox.getSelectedItem());

		// For the tabbed pane, a string selects by tab title; ComboBox Test Frame is the tab at
		// index 1.
		page("b.setSelected('SampleApplet', e(TP, 'TabbedPane'), 2)");
		assertEquals(2, sample.tp.getSelectedIndex());
		page("b.setSelected('SampleApplet', e(TP, 'TabbedPane'), 'ComboBox Test Frame')");
		assertEquals(1, sample.tp.getSelectedIndex());
		page("b.setSelected('SampleApplet', el({name: 'TabbedPane', className: TP, value: 0}))");
		assertEquals(0, sample.tp.getSelectedIndex());
	}

	@Test
	public void inspectsComponentsAndNames() throws Exception {
		String tree = (String) page("b.introspect('SampleApplet')");
		assertTrue(tree.contains("javax.swing.JButton: Test Button"));
		assertTrue(tree.contains("javax.swing.JTabbedPane"));
		// Unknown applet names come back as message strings, not errors; addSahiListeners also
		// lists the applets that do exist.
		assertEquals("Applet 'Nope' not found.", page("b.introspect('Nope')"));
		String described = (String) page("b.printComponent('SampleApplet', e(JB, 'Test Button'))");
		assertTrue(described.contains("Methods of class javax.swing.JButton\n"));
		assertTrue(described.contains("\ndoClick : void\n"));
		assertTrue(described.contains("Fields of class javax.swing.JButton\n"));
		assertEquals("javax.swing.JButton : No Such Button : exists() = false\n",
				page("b.printComponent('SampleApplet', e(JB, 'No Such Button'))"));

		// Each applet name ends with a newline, matching the order in which the two were loaded
		// here.
		assertEquals("SampleApplet\nSahiApplet\n", page("b.getAppletNames()"));
		String frames = (String) page("b.getFrameNames()");
		assertTrue(frames.contains("\"SampleApplet\"") && frames.contains("\"Sample Frame Title\""));
		assertTrue(((String) page("b.addSahiListeners('SampleApplet')")).contains("components.length = "));
		assertEquals("Applet 'Nope' not found. Other applets are:SampleApplet\nSahiApplet\n",
				page("b.addSahiListeners('Nope')"));

		// The background is saved first so the test can check that highlighting restores it.
		Color color = sample.checkButton.getBackground();
		// The page call returns only after the flash, so it runs on its own thread while this one
		// spins until pure red is seen or that thread ends.
		Thread highlight = new Thread() {
			public void run() {
				page("b.highlight('SampleApplet', e(JB, 'Test Button'))");
			}
		};
		highlight.start();
		boolean flashed = false;
		while (highlight.isAlive() && !flashed) {
			flashed = new Color(255, 0, 0).equals(sample.checkButton.getBackground());
		}
		highlight.join();
		assertTrue(flashed);
		assertEquals(color, sample.checkButton.getBackground());
	}

	@Test
	public void identifiesComponentsToTheController() {
		// Tab 0 is selected first because the expected TabbedPane entry has value 0 and earlier
		// tests may have changed it.
		sample.tp.setSelectedIndex(0);
		page("shown = []; b.addSahiListeners('SampleApplet')");
		page("b.identifySelf('SampleApplet', e(JB, 'Test Button'))");
		page("b.identifyParent('SampleApplet', e(JB, 'Test Button'))");
		sample.textField.setText("shown");
		// Entering with Ctrl held reports the text field to display, while the plain enter on the
		// check button adds no entry. The first two entries come from identifySelf and
		// identifyParent.
		sample.textField.dispatchEvent(mouse(sample.textField, MouseEvent.MOUSE_ENTERED, InputEvent.CTRL_DOWN_MASK, 0));
		sample.checkButton.dispatchEvent(mouse(sample.checkButton, MouseEvent.MOUSE_ENTERED, 0, 0));
		assertEquals("SampleApplet jbutton Test Button Test Button|SampleApplet jtabbedpane TabbedPane 0"
				+ "|SampleApplet jtextfield resultTextField shown", page("shown.join('|')"));
	}

	@Test
	public void altDoubleClickOpensTheController() {
		page("opened = 0; b.addSahiListeners('SampleApplet')");
		// An Alt press with a click count of 1 opens nothing; with a count of 2 it opens the
		// controller once.
		sample.checkButton.dispatchEvent(mouse(sample.checkButton, MouseEvent.MOUSE_PRESSED, InputEvent.ALT_DOWN_MASK, 1));
		assertEquals(0, page("opened"));
		sample.checkButton.dispatchEvent(mouse(sample.checkButton, MouseEvent.MOUSE_PRESSED, InputEvent.ALT_DOWN_MASK, 2));
		assertEquals(1, page("opened"));
	}

	@Test
	public void recordsStepsOnlyWhileRecording() {
		// Starting on tab 0 makes the switch to tab 1 a change, recorded as its title ComboBox
		// Test Frame.
		sample.tp.setSelectedIndex(0);
		JButton button = sample.checkButton;
		page("steps = []; b.addSahiListeners('SampleApplet'); _sahi.recording = true");
		try {
			button.dispatchEvent(mouse(button, MouseEvent.MOUSE_PRESSED, 0, 1));
			// The edit between focus gained and focus lost is expected as one setValue step
			// carrying the final text.
			sample.textField.dispatchEvent(new FocusEvent(sample.textField, FocusEvent.FOCUS_GAINED));
			sample.textField.setText("edited");
			sample.textField.dispatchEvent(new FocusEvent(sample.textField, FocusEvent.FOCUS_LOST));
			sample.tp.setSelectedIndex(1);
			sample.slider.setValueIsAdjusting(true);
			// The new value always differs from the current one, 70 or 71. Only the end of the
			// adjustment is expected as a step, with the slider shown as jslider(0).
			sample.slider.setValue(sample.slider.getValue() == 70 ? 71 : 70);
			sample.slider.setValueIsAdjusting(false);
		} finally {
			page("_sahi.recording = false");
		}
		// This press comes after recording stops and must add no step.
		button.dispatchEvent(mouse(button, MouseEvent.MOUSE_PRESSED, 0, 1));
		assertEquals("_click(_a(\"SampleApplet\").jbutton(\"Test Button\"))"
				+ "|_setValue(_a(\"SampleApplet\").jtextfield(\"resultTextField\"),\"edited\")"
				+ "|_setSelected(_a(\"SampleApplet\").jtabbedpane(\"TabbedPane\"),\"ComboBox Test Frame\")"
				+ "|_setValue(_a(\"SampleApplet\").jslider(0),\"" + sample.slider.getValue() + "\")",
				page("steps.join('|')"));
	}

	/**
	 * Builds an event at (0,0) with the given modifiers and click count that is not a popup
	 * trigger.
	 */
	private static MouseEvent mouse(java.awt.Component comp, int id, int modifiers, int clickCount) {
		return new MouseEvent(comp, id, System.currentTimeMillis(), modifiers, 0, 0, clickCount, false);
	}
}
