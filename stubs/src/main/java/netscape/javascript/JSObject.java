package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser Java plug-in's LiveConnect class: a JavaScript object of the page that
 * hosts the applets, handed to Java. The host that shows the page sets its window.
 */
public abstract class JSObject {
	protected static JSObject window;

	public abstract Object getMember(String name);

	public abstract Object eval(String script);

	/**
	 * The window object of the page hosting the applet, or null while no page is shown.
	 */
	public static JSObject getWindow(Applet applet) {
		return window;
	}
}
