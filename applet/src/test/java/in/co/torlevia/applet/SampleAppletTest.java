/*
 * Loads SampleApplet in a Browser and checks, without the bridge, that each widget writes what
 * happened into a result field. This holds both in the applet and in the TestFrame it opens.
 * Widgets are found by walking the component tree, and buttons by their exact text, so the shared
 * checks work on either container.
 */
package in.co.torlevia.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import browser.Browser;

public class SampleAppletTest {
	private static SampleApplet applet;

	@BeforeClass
	public static void load() throws Exception {
		applet = (SampleApplet) new Browser().load(SampleApplet.class.getName());
	}

	@Test
	public void appletWidgetsTellTheirActionInTheResultField() {
		JTextField result = applet.textField;
		assertCommonWidgets(applet, result);
		click(applet, "Inherited Button");
		assertEquals("Inherited Button Clicked", result.getText());
		// The AWT button is driven by dispatching an ActionEvent to it instead of a click.
		applet.awtButton.dispatchEvent(new ActionEvent(applet.awtButton, ActionEvent.ACTION_PERFORMED, "AWT Button"));
		assertEquals("AwtButton Clicked", result.getText());
		assertEquals(3, applet.tp.getTabCount());
		assertEquals("AWT Component Frame", applet.tp.getTitleAt(2));
	}

	@Test
	public void appletOpensTheTestFrameWhoseWidgetsTellTheirAction() {
		TestFrame frame = applet.testFrame;
		assertEquals("Sample Frame Title", frame.getTitle());
		assertTrue(frame.isShowing());
		assertCommonWidgets(frame, frame.textField);
		assertEquals(2, frame.tp.getTabCount());
	}

	private static void assertCommonWidgets(Container root, JTextField result) {
		click(root, "Test Button");
		assertEquals("Test Button Clicked", result.getText());
		click(root, "Toggle Button");
		assertEquals("Toggle Button is Selected", result.getText());
		click(root, "Toggle Button");
		assertEquals("Toggle Button is not Selected", result.getText());
		click(root, "Blue");
		assertEquals("Blue is Clicked", result.getText());
		// Each slider found gets one more than the last, 71 then 72, so every call is a change and
		// the field shows that number.
		int value = 70;
		for (JSlider slider : find(root, JSlider.class)) {
			slider.setValue(++value);
			assertEquals("" + value, result.getText());
		}
		// Index 2 of the first combo box is Delhi.
		find(root, JComboBox.class).get(0).setSelectedIndex(2);
		assertEquals("Delhi", result.getText());
		JCheckBox checkBox = find(root, JCheckBox.class).get(0);
		checkBox.doClick();
		assertEquals("Check Box is checked", result.getText());
		checkBox.doClick();
		assertEquals("Check Box is not checked", result.getText());
		AbstractButton textAreaButton = click(root, "Test Text Area");
		// The text area is expected to be the first child of the same parent as its button.
		JTextArea textArea = (JTextArea) textAreaButton.getParent().getComponent(0);
		assertEquals("Test Text Area Button Clicked", textArea.getText());
	}

	/**
	 * Clicks the first button in tree order whose text matches exactly, and fails the test if none
	 * does.
	 */
	private static AbstractButton click(Container root, String text) {
		for (AbstractButton button : find(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				button.doClick();
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth-first search that also descends into matching containers, so each match comes before
	 * the matches nested inside it.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component comp : root.getComponents()) {
			if (type.isInstance(comp))
				found.add(type.cast(comp));
			if (comp instanceof Container)
				found.addAll(find((Container) comp, type));
		}
		return found;
	}
}
