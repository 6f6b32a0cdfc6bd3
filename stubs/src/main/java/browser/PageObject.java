package browser;

import java.io.IOException;
import java.io.InputStreamReader;

import netscape.javascript.JSObject;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Stand-in for the browser's JavaScript objects as its Java plug-in hands them to applets: an
 * object of the page, whose script runs in Rhino. The page's global object is its window.
 */
public class PageObject extends JSObject {
	private final Scriptable object;

	public PageObject(Scriptable object) {
		this.object = object;
	}

	/**
	 * Runs the page's script and makes its global object the window that applets get.
	 */
	static PageObject open() throws IOException {
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			cx.evaluateReader(scope, new InputStreamReader(PageObject.class.getResourceAsStream("page.js"), "UTF-8"),
					"page.js", 1, null);
			window = new PageObject(scope);
			return (PageObject) window;
		} finally {
			Context.exit();
		}
	}

	public Object getMember(String name) {
		Context cx = Context.enter();
		try {
			return toJava(ScriptRuntime.getObjectElem(object, name, cx));
		} finally {
			Context.exit();
		}
	}

	public Object eval(String script) {
		return toJava(evaluate(script));
	}

	/**
	 * Evaluates the script in the page and gives its result as JavaScript has it.
	 */
	Object evaluate(String script) {
		Context cx = Context.enter();
		try {
			return cx.evaluateString(ScriptableObject.getTopLevelScope(object), script, "page", 1, null);
		} finally {
			Context.exit();
		}
	}

	void put(String name, Object value) {
		Context.enter();
		try {
			ScriptableObject.putProperty(object, name, Context.javaToJS(value, object));
		} finally {
			Context.exit();
		}
	}

	public String toString() {
		Context.enter();
		try {
			return ScriptRuntime.toString(object);
		} finally {
			Context.exit();
		}
	}

	private static Object toJava(Object value) {
		if (value instanceof Wrapper)
			return ((Wrapper) value).unwrap();
		if (value instanceof CharSequence)
			return value.toString();
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			return d == (int) d ? (Object) Integer.valueOf((int) d) : Double.valueOf(d);
		}
		if (value instanceof Scriptable)
			return new PageObject((Scriptable) value);
		if (value == Undefined.instance)
			return null;
		return value;
	}
}
