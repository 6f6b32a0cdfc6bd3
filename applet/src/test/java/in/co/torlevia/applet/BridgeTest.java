/*
 * Shared harness for the bridge tests. A subclass must set browser before calling load. load
 * creates the bridge applet and defines three things in the page: b, the bridge; steps, which
 * collects recorded steps; and e(className, name, relation, element), which builds an element with
 * zero or one relation through el.
 */
package in.co.torlevia.applet;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import browser.Browser;

/**
 * The page with the bridge loaded, as the start shows it, and what reaches its JavaScript.
 */
public abstract class BridgeTest {
	static Browser browser;

	static SahiApplet load(Class<? extends SahiApplet> bridge) throws Exception {
		SahiApplet applet = (SahiApplet) browser.load(bridge.getName());
		page("var b = applets." + bridge.getSimpleName() + ";"
				+ "var steps = []; _sahi.recordStep = function (step) { steps.push(step); };"
				+ "function e(className, name, relation, element) {"
				+ "  var relations = relation ? [{relation: relation, element: element, xOffset: 0, yOffset: 0}] : [];"
				+ "  return el({name: name, className: className, relations: relations, relationLength: relations.length});"
				+ "}");
		return applet;
	}

	static Object page(String script) {
		return browser.page.eval(script);
	}

	static void waitForText(JTextField field, String text) throws InterruptedException {
		// Polls up to 100 times at 20 ms, about two seconds in all, before the final assertEquals
		// reports whatever text the field then holds.
		for (int i = 0; i < 100 && !text.equals(field.getText()); i++) {
			Thread.sleep(20);
		}
		assertEquals(text, field.getText());
	}
}
