/*
 * Checks that DemoApplet's add button appends the name and age fields as a new two-cell row of
 * labels under the header row, even when both fields are empty.
 */
package in.co.torlevia.applet;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

import browser.Browser;

public class DemoAppletTest {

	@Test
	public void addPutsEachEntryInANewRowUnderTheHeaders() throws Exception {
		DemoApplet applet = (DemoApplet) new Browser().load(DemoApplet.class.getName());
		// Widgets are reached by position inside the applet's first component: name at 1, age at
		// 3, add at 4.
		Container form = (Container) applet.getComponent(0);
		JTextField name = (JTextField) form.getComponent(1);
		JTextField age = (JTextField) form.getComponent(3);
		JButton add = (JButton) form.getComponent(4);

		name.setText("Alice");
		age.setText("30");
		add.doClick();
		name.setText("");
		age.setText("");
		add.doClick();

		Component[] cells = applet.resultPanel.getComponents();
		GridBagLayout layout = (GridBagLayout) applet.resultPanel.getLayout();
		String[] texts = { "Name", "Age", "Alice", "30", "", "" };
		assertEquals(texts.length, cells.length);
		// Starts at 2, so the header cells are checked only by count. Cell i sits in row i/2,
		// column i%2; for example, the empty age cell at 5 is row 2, column 1.
		for (int i = 2; i < cells.length; i++) {
			assertEquals(texts[i], ((JLabel) cells[i]).getText());
			assertEquals(i / 2, layout.getConstraints(cells[i]).gridy);
			assertEquals(i % 2, layout.getConstraints(cells[i]).gridx);
		}
	}
}
