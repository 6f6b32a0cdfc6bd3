package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for the browser page with the Java plug-in, and the start of this project. It shows
 * each applet named on the command line in its own window, lets the page's JavaScript reach it as
 * applets.SimpleClassName, and then evaluates each line of standard input in the page, printing
 * its result.
 */
public class Browser implements AppletContext {
	private final Vector<Applet> applets = new Vector<Applet>();
	public final PageObject page;

	public Browser() throws IOException {
		page = PageObject.open();
	}

	public static void main(String[] args) throws Exception {
		Browser browser = new Browser();
		for (String className : args) {
			browser.load(className);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			Context.enter();
			try {
				Object result = browser.page.evaluate(line);
				if (result != Undefined.instance)
					System.out.println(Context.toString(result));
			} catch (RhinoException e) {
				System.out.println(e.getMessage());
			} finally {
				Context.exit();
			}
		}
		System.exit(0);
	}

	/**
	 * Creates the applet and shows it in a window of its own: init, show, then start.
	 */
	public Applet load(String className) throws Exception {
		Applet applet = (Applet) Class.forName(className).newInstance();
		Stub stub = new Stub();
		applet.setStub(stub);
		applets.add(applet);
		((PageObject) page.getMember("applets")).put(applet.getClass().getSimpleName(), applet);
		Frame frame = new Frame(applet.getClass().getSimpleName());
		frame.add(applet);
		frame.setSize(800, 700);
		applet.init();
		frame.setVisible(true);
		applet.start();
		stub.active = true;
		return applet;
	}

	private class Stub implements AppletStub {
		boolean active;

		public boolean isActive() {
			return active;
		}

		public AppletContext getAppletContext() {
			return Browser.this;
		}

		public URL getDocumentBase() {
			return null;
		}

		public URL getCodeBase() {
			return null;
		}

		public String getParameter(String name) {
			return null;
		}

		public void appletResize(int width, int height) {
		}
	}

	public Applet getApplet(String name) {
		for (Applet applet : applets) {
			if (name.equals(applet.getClass().getSimpleName()))
				return applet;
		}
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return applets.elements();
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
