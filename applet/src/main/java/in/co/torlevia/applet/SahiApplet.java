/*
 * Lets JavaScript in the page find AWT and Swing components inside showing windows, read and set
 * their values, click or select them, and turn live user actions into script steps. Each public
 * call names a window, by the simple class name of an applet inside it or by the window's title or
 * name, and describes the element as a JavaScript object. getContainer picks the window, and
 * findComponent walks its component tree, matching against the metadata map filled by setMetadata.
 * Metadata therefore has to be registered before lookups, value access or recording can succeed. A
 * Swing timer started in the constructor attaches listeners to every window's components each
 * second, using compWithListeners to skip components already handled. Those listeners build step
 * strings and hand them to recordScriptStep, which evaluates them in the page through the lazily
 * obtained JSObject.
 */
package in.co.torlevia.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import netscape.javascript.JSObject;

/**
 * The element object passed from JavaScript carries the members name (optionally suffixed "[n]"),
 * className, value, relations and relationLength; each method reads only the members it needs.
 */
public class SahiApplet extends Applet{

	private static final long serialVersionUID = 5537879699447224537L;
	
	/**
	 * Handle to the page window, filled on first use by getJSO and reused for every later eval.
	 */
	JSObject jso;
	
		/**
		 * Components that already received listeners, so the repeating timer pass attaches each
		 * listener set to a component only once.
		 */
		Set<Component> compWithListeners = new HashSet<Component>();
	
	/**
	 * Fires every 1000 ms; the listener it runs is a field initialised before the constructor body
	 * executes, so it is already set when the constructor hands it to the timer.
	 */
	Timer timer;
		
		public SahiApplet(){
			System.out.println("Sahi Applet initialized: " + getClass().getName());
			// javax.swing.Timer delivers its events on the Swing event thread, so the periodic
			// listener walk runs there rather than on the caller's thread.
			timer = new Timer(1000,timerTaskPerformer);
			timer.start();
	}

	/**
	 * Stopping the timer ends the periodic listener walk once the applet is torn down.
	 */
	public void destroy() {
		timer.stop();
	}
		
		/**
		 * One parsed relation: the description of the reference element plus two tolerances used
		 * as band limits by the geometric filters.
		 */
		private class RelationObject {
			JSObject element;
			int xOffset;
			int yOffset;
			
			public RelationObject(JSObject element, int xOffset, int yOffset) {
				this.element = element;
				this.xOffset = xOffset;
				this.yOffset = yOffset;
			}
		}

	/**
	 * Resolves the described component, climbs to its nearest ancestor that has metadata, and
	 * shows that ancestor through printToController. Nothing happens when either step finds
	 * nothing.
	 */
	public void identifyParent(String appletName, JSObject elJSON) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		Component parent = null;
		if (comp != null) {
			parent = getSignificantParent(comp);
		}
		if (parent != null) {
			printToController(getTopMostFrame(parent), parent);
		}
	}

	/**
	 * Shows the described component itself; printToController still falls back to an ancestor when
	 * the component's own class has no metadata.
	 */
	public void identifySelf(String appletName, JSObject elJSON) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if(comp != null)  printToController(getTopMostFrame(comp), comp);
	}

	/**
	 * Builds a setter name from the metadata registered for the JavaScript className, so a value
	 * suffix of "Text" gives "setText". Slider and scroll types need an int setter; every other
	 * type is set through a String setter.
	 */
	public void setValue(String appletName, JSObject elJSON) {
		
		Container container = getContainer(appletName);
		
		Component comp = findComponent(container, elJSON);
		
		if (comp == null){
			return;
		}
		
		// The metadata is looked up by the className sent from the page, not by the component's
		// runtime class, so that exact key must be registered.
		String valueAttribute = "set" + metadata.get((String)elJSON.getMember("className")).value;
		
		String type = metadata.get((String)elJSON.getMember("className")).type;
		Class argType;
		Object arg;
		
		if((type.equals("slider")) || (type.equals("scroll")) || (type.equals("o_scroll")) ){
			// The value member must be a numeric string here; Integer.parseInt throws
			// NumberFormatException for anything else, and this method does not catch it.
			arg = Integer.parseInt((String)elJSON.getMember("value"));
			invokeMethodPrimitiveDataType(comp, valueAttribute, "int", arg);
		}
		else{
			arg = (String)elJSON.getMember("value");
			// argType becomes String.class, so only a setter declaring exactly one String
			// parameter is found by getMethod.
			argType = arg.getClass();
			invokeMethod(comp, valueAttribute, argType, arg);
		}
		
	}
	

	/**
	 * Returns null when the component is missing, and the getter result as text otherwise (empty
	 * when the getter yields null or cannot be called).
	 */
	public String getValue(String appletName, JSObject elJSON) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if (comp == null){
			return null;
		}
		String attribute = "get" + metadata.get((String)elJSON.getMember("className")).value;
		return getAttribute(comp, attribute);
	}
	
	/**
	 * A null result, which includes any reflection failure inside invokeMethod, is reported as an
	 * empty string.
	 */
	public String getAttribute(Component comp, String attribute){
		Object object = invokeMethod(comp, attribute);
		if(object == null) return "";
		return object.toString();
	}
	
	/**
	 * Uses the metadata of the nearest class in the component's superclass chain that is
	 * registered, so some class in that chain must have metadata.
	 */
	public String getValue(Component comp){
		String attribute = "get" + metadata.get(getSignificantMetadataObject(comp).className).value;
		return getAttribute(comp, attribute);
	}
	
	/**
	 * Null means the component was not found; an empty string means the attribute path produced
	 * null.
	 */
	public String fetch(String appletName, JSObject elJSON, String attribute) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if (comp == null) return null;
		Object value = fetch(comp, attribute);
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Follows a dotted property path one getter at a time: "Model.Size" calls getModel() and then
	 * getSize() on its result. A null at any step ends the walk with null.
	 */
	public Object fetch(Object object, String attribute) {
		if (object == null) return null;
		if (attribute.indexOf(".") != -1) {
			Object obj = invokeMethod(object, "get" + attribute.substring(0, attribute.indexOf(".")));
			return fetch(obj, attribute.substring(attribute.indexOf(".") + 1));
		} else {
			return invokeMethod(object, "get" + attribute);
		}
	}

	public boolean exists(String appletName, JSObject elJSON) {
		Container container = getContainer(appletName);
		return findComponent(container, elJSON) != null;
	}

	/**
	 * Turns the background red for 500 ms and then restores the saved colour; the sleep blocks
	 * whichever thread made the call.
	 */
	public void highlight(String appletName, JSObject elJSON) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		
		if (comp == null)
			return;

		Color color = comp.getBackground();
		comp.setBackground(Color.RED);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		comp.setBackground(color);

	}

	/**
	 * The click is queued on the Swing event thread, so this method returns before it happens, and
	 * the metadata action check runs there too.
	 */
	public void clickElement(final String appletName, final JSObject elJSON) {
		Container container = getContainer(appletName);
		final Component comp = findComponent(container, elJSON);
		
		if (comp == null)
			return;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				// Only classes whose metadata action is "click" are clicked; anything else is
				// silently ignored.
				if(!metadata.get((String)elJSON.getMember("className")).action.equals("click")) return;
				
				if (comp instanceof AbstractButton) {
					((AbstractButton) comp).doClick();
				} else {
					long currentTimeMillis = System.currentTimeMillis();
					MouseEvent mouseClicked = new MouseEvent(comp, MouseEvent.MOUSE_CLICKED, currentTimeMillis,
							InputEvent.BUTTON1_MASK, 0, 0, 1, false);
					MouseEvent mousePressed = new MouseEvent(comp, MouseEvent.MOUSE_PRESSED, currentTimeMillis,
							InputEvent.BUTTON1_MASK, 0, 0, 1, false);
					MouseEvent mouseReleased = new MouseEvent(comp, MouseEvent.MOUSE_RELEASED, currentTimeMillis,
							InputEvent.BUTTON1_MASK, 0, 0, 1, false);
					ActionEvent actionEvent = new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, null);

					comp.dispatchEvent(actionEvent);
					comp.dispatchEvent(mousePressed);
					comp.dispatchEvent(mouseReleased);
					comp.dispatchEvent(mouseClicked);
				}
			}
		});
	}

	/**
	 * Returns the first showing window whose applet or window name equals appletName, or null when
	 * none matches. Hidden windows are never chosen.
	 */
	protected Container getContainer(String appletName) {
		Window[] windows = Window.getWindows();
		for (Window window : windows) {
			if (window.isShowing() && appletName.equals(getAppletOrFrameName(window))) {
				return window;
			}
		}
		return null;
	}

	/**
	 * Combo boxes select by item index and tabbed panes by tab index; other types go to
	 * setSelectedOracle. Cast and range exceptions are printed and swallowed.
	 */
	public void setSelected(String appletName, JSObject elJSON, int index) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if (comp == null)
			return;
		try {
			if (metadata.get((String)elJSON.getMember("className")).type.equals("combo")) {
				((JComboBox) comp).setSelectedIndex(index);
			} else if (metadata.get((String)elJSON.getMember("className")).type.equals("pane")) {
				((JTabbedPane) comp).setSelectedIndex(index);
			} else {
				setSelectedOracle(appletName, elJSON, index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing here; a subclass can override it to handle further component types by index.
	 */
	public void setSelectedOracle(String appletName, JSObject elJSON, int index) {
		// Empty hook for subclasses
	}

	/**
	 * Combo boxes select the item equal to value. For tabbed panes every tab whose title matches
	 * is selected in turn, so with titles "A","B","A" and value "A" tab 2 ends up selected.
	 */
	public void setSelected(String appletName, JSObject elJSON, String value) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);
		if (comp == null)
			return;
		try {
			if (metadata.get((String)elJSON.getMember("className")).type.equals("combo")) {
				((JComboBox) comp).setSelectedItem(value);
			} else if (metadata.get((String)elJSON.getMember("className")).type.equals("pane")) {
				JTabbedPane pane = ((JTabbedPane) comp);
				for (int i = 0; i < pane.getTabCount(); i++) {
					if (value.equals(pane.getTitleAt(i))) {
						pane.setSelectedIndex(i);
					}
				}
			} else {
				setSelectedOracle(appletName, elJSON, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing here; a subclass can override it to handle further component types by text.
	 */
	public void setSelectedOracle(String appletName, JSObject elJSON, String value) {
		// Empty hook for subclasses
	}

	/**
	 * JavaScript numbers reach Java as Integer or Double. A Double is truncated, so 2.0 selects
	 * index 2, and any value that is neither String nor Integer is taken down the Double path.
	 */
	public void setSelected(String appletName, JSObject elJSON) {
		
		if(elJSON.getMember("value") instanceof String){
			setSelected(appletName, elJSON, (String)elJSON.getMember("value"));
		}
		else if(elJSON.getMember("value") instanceof Integer){
			setSelected(appletName, elJSON, (Integer)elJSON.getMember("value"));
		}
		else{
			setSelected(appletName, elJSON, ((Double)elJSON.getMember("value")).intValue());
		}
		
	}

	/**
	 * Without relations the element is found by name and class alone. With relations, each
	 * relation's reference element is resolved recursively in the same container, and the
	 * candidate list is built and then narrowed in the fixed order _in, _near, _rightOf, _leftOf,
	 * _under, whatever order the page listed them in. The first remaining candidate in tree order
	 * wins. Any exception is printed and yields null.
	 */
	protected Component findComponent(Container container, JSObject elJSON) {
		Component referencedComp = null;
		ArrayList<Component> narrowedList = null;
		try {
			String componentName = (String) elJSON.getMember("name");
			String componentClassName = (String) elJSON.getMember("className");
			JSObject relations = (JSObject) elJSON.getMember("relations");
			int relationLength = getIntFromJSON(elJSON, "relationLength");
			// An empty relations object is treated the same as having none.
			if (relations == null || relations.toString().equals("")) {
				return findComponent(container, componentName, componentClassName);
			}
			HashMap<String, RelationObject> m = new HashMap<String, RelationObject>();
			// Relations are read from members "0" up to relationLength-1; if two entries share a
			// relation name, the later entry replaces the earlier one in the map.
			for(int  i=0; i < relationLength; i++) {
				JSObject member = (JSObject) relations.getMember("" + i);
				String relation = (String) member.getMember("relation");
				JSObject element = (JSObject) member.getMember("element");
				int xOffset = getIntFromJSON(member, "xOffset");
				int yOffset = getIntFromJSON(member, "yOffset");
				m.put(relation, new RelationObject(element, xOffset, yOffset));
			}
			if (m.containsKey("_in")) {
				referencedComp = findComponent(container, m.get("_in").element);
				// A relation whose reference element cannot be found is skipped, leaving the list
				// as earlier relations left it.
				if (referencedComp != null) {
					// The _in reference is cast to Container, so it must be a container for the
					// search inside it.
					narrowedList = findComponentsIn((Container) referencedComp, componentName, componentClassName);
				}
			}
			if (m.containsKey("_near")) {
				referencedComp = findComponent(container, m.get("_near").element);
				if (referencedComp != null) {
					if( narrowedList == null) {
						narrowedList = findComponentsNear(referencedComp, componentName,
							componentClassName);
					} else {
						narrowedList = findComponentsNear(referencedComp, componentName,
								componentClassName, narrowedList);
					}
				}
			}
			if (m.containsKey("_rightOf")) {
				RelationObject relationObject = m.get("_rightOf");
				referencedComp = findComponent(container, relationObject.element);
				if (referencedComp != null) {
					if (narrowedList == null) {
						narrowedList = findComponentsRightOf(referencedComp, componentName,
								componentClassName, container, relationObject.xOffset, relationObject.yOffset);
					} else {
						narrowedList = findComponentsRightOf(referencedComp, narrowedList, relationObject.xOffset, relationObject.yOffset);
					}
				}
			}
			if (m.containsKey("_leftOf")) {
				RelationObject relationObject = m.get("_leftOf");
				referencedComp = findComponent(container, relationObject.element);
				if (referencedComp != null) {
					if (narrowedList == null) {
						narrowedList = findComponentsLeftOf(referencedComp, componentName,
								componentClassName, container, relationObject.xOffset, relationObject.yOffset);
					} else {
						narrowedList = findComponentsLeftOf(referencedComp, narrowedList, relationObject.xOffset, relationObject.yOffset);
					}
				}
			}
			if (m.containsKey("_under")) {
				RelationObject relationObject = m.get("_under");
				referencedComp = findComponent(container, relationObject.element);
				if (referencedComp != null) {
					if (narrowedList == null) {
						narrowedList = findComponentsUnder(referencedComp, componentName,
								componentClassName, container,relationObject.xOffset, relationObject.yOffset);
					} else {
						narrowedList = findComponentsUnder(referencedComp, narrowedList, relationObject.xOffset, relationObject.yOffset);
					}
				}
			}
			// Returns null both when no relation applied and when every candidate was filtered
			// out.
			if (narrowedList == null || narrowedList.size() == 0) {
				return null;
			}
			return narrowedList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Page numbers arrive as Double or Integer; a Double is truncated, so 12.7 gives 12. Missing
	 * members, other types and exceptions all give 0.
	 */
	private int getIntFromJSON(JSObject elJSON, String key) {
		int result = 0;
		try {
			Object value = elJSON.getMember(key);
			if (value instanceof Double) {
				result = ((Double) value).intValue();
			} else if (value instanceof Integer) {
				result = (Integer) value;
			}
			return result;
		} catch (Exception e) {
			System.out.println("Exception Occured while fetching " + key);
		}
		return result;
	}

	/**
	 * Keeps only those earlier candidates that are also near the reference. When the near search
	 * itself returns null, null is returned and the earlier list is dropped.
	 */
	private ArrayList<Component> findComponentsNear(Component referencedComp, String name, String className,
			ArrayList<Component> narrowedList) {
		ArrayList<?> list = findComponentsNear(referencedComp, name, className);
		if (list == null) return null;
		Iterator<Component> i = narrowedList.iterator();
		while (i.hasNext()) {
			Component c = i.next();
			if (!list.contains(c))
				i.remove();
		}
		return narrowedList;
	}

	/**
	 * Starts at the reference's parent and widens to each ancestor in turn until some match
	 * appears. A reference with no parent yields null.
	 */
	private ArrayList<Component> findComponentsNear(Component referencedComp, String name, String className) {
		if (referencedComp.getParent() == null) return null;
		ArrayList<Component> compArray = null;
		Container container = referencedComp.getParent();
		// Widen the search to ancestors until a match is found
		while (container != null && (compArray == null || compArray.size() == 0)) {
			compArray = findComponents(container, name, className);
			container = container.getParent();
		}
		return compArray;
	}
	
	private ArrayList<Component> findComponentsRightOf(Component referencedComp, String name, String className,Container container, int xOffset, int yOffset) {
		ArrayList<Component> compArray = findComponents(container, name, className);
		return findComponentsRightOf(referencedComp, compArray, xOffset, yOffset);
	}
	
	private ArrayList<Component> findComponentsRightOf(Component referencedComp, ArrayList<Component> compArray, int xOffset, int yOffset) {
		// Both points are converted to screen coordinates, so components in different containers
		// can be compared by position.
		Point referencedCompPoint = new Point(referencedComp.getX(), referencedComp.getY());
		SwingUtilities.convertPointToScreen(referencedCompPoint, referencedComp.getParent());
		Iterator<Component> i = compArray.iterator();
		while (i.hasNext()) {
			Component c = i.next();
			Point compPoint = new Point(c.getX(), c.getY());
			SwingUtilities.convertPointToScreen(compPoint, c.getParent());
			// A candidate is kept only if its left edge lies past the reference's right edge and
			// it fits the vertical band from the reference top minus xOffset to the reference
			// bottom plus yOffset. Example: reference at (100,50) sized 80x20 with offsets 5 and 5
			// keeps candidates with x > 180, top ≥ 45 and bottom ≤ 75.
			if ((compPoint.getX() <= referencedCompPoint.getX() + referencedComp.getWidth())
					|| (compPoint.getY() < referencedCompPoint.getY() - xOffset)
					|| (compPoint.getY() + c.getHeight() > referencedCompPoint.getY() + referencedComp.getHeight() + yOffset)) {
				i.remove();
			}
		}
		return compArray;
	}
	
	private ArrayList<Component> findComponentsLeftOf(Component referencedComp, String name, String className,Container container, int xOffset, int yOffset) {
		ArrayList<Component> compArray = findComponents(container, name, className);
		return findComponentsLeftOf(referencedComp, compArray, xOffset, yOffset);
	}
	
	private ArrayList<Component> findComponentsLeftOf(Component referencedComp, ArrayList<Component> compArray, int xOffset, int yOffset) {
		Point referencedCompPoint = new Point(referencedComp.getX(), referencedComp.getY());
		SwingUtilities.convertPointToScreen(referencedCompPoint, referencedComp.getParent());
		Iterator<Component> i = compArray.iterator();
		while (i.hasNext()) {
			Component c = i.next();
			Point compPoint = new Point(c.getX(), c.getY());
			SwingUtilities.convertPointToScreen(compPoint, c.getParent());
			// A candidate is kept only if its right edge lies before the reference's left edge and
			// it fits the same vertical band used by the right-of filter (top ≥ reference top −
			// xOffset, bottom ≤ reference bottom + yOffset).
			if ((compPoint.getX() + c.getWidth() >= referencedCompPoint.getX())
					|| (compPoint.getY() < referencedCompPoint.getY() - xOffset)
					|| (compPoint.getY() + c.getHeight() > referencedCompPoint.getY() + referencedComp.getHeight() + yOffset)) {
				i.remove();
			}
		}
		return compArray;
	}
	
	private ArrayList<Component> findComponentsUnder(Component referencedComp, String name, String className,Container container, int xOffset, int yOffset) {
		ArrayList<Component> compArray = findComponents(container, name, className);
		return findComponentsUnder(referencedComp, compArray, xOffset, yOffset);
	}
	
	private ArrayList<Component> findComponentsUnder(Component referencedComp, ArrayList<Component> compArray, int xOffset, int yOffset) {
		Point referencedCompPoint = new Point(referencedComp.getX(), referencedComp.getY());
		SwingUtilities.convertPointToScreen(referencedCompPoint, referencedComp.getParent());
		Iterator<Component> i = compArray.iterator();
		while (i.hasNext()) {
			Component c = i.next();
			Point compPoint = new Point(c.getX(), c.getY());
			SwingUtilities.convertPointToScreen(compPoint, c.getParent());
			// A candidate is kept only if its top lies below the reference's bottom edge and it
			// fits a horizontal band: left ≥ reference x − xOffset and right ≤ reference x + width
			// + yOffset. Example: reference at (100,50) sized 80x20 with offsets 5 and 5 keeps
			// tops > 70, lefts ≥ 95 and rights ≤ 185.
			if ((compPoint.getY() <= referencedCompPoint.getY() + referencedComp.getHeight())
					|| (compPoint.getX() < referencedCompPoint.getX() - xOffset)
					|| (compPoint.getX() + c.getWidth() > referencedCompPoint.getX() + referencedComp.getWidth() + yOffset)) {
				i.remove();
			}
		}
		return compArray;
	}
	
	private ArrayList<Component> findComponentsIn(Container comp, String name, String className) {
		return findComponents(comp, name, className);
	}

	/**
	 * Strips an index suffix, so "ok[2]" gives "ok". The placeholder "_sahi_null_[3]" gives null,
	 * which means matching by class alone.
	 */
	private String getElementName(String elementName) {
		if (elementName == null)
			return elementName;
		if (elementName.indexOf("[") != -1) {
			String name = elementName.substring(0, elementName.indexOf("["));
			if (name.equals("_sahi_null_"))
				return null;
			return name;
		}
		return elementName;
	}

	/**
	 * Reads the number between the first "[" and the first "]", so "ok[2]" gives 2; without a
	 * bracket the index is 0. A "[" with no following "]" makes the substring call throw.
	 */
	private int getElementIndex(String elementName) {
		if (elementName == null)
			return 0;
		if (elementName.indexOf("[") != -1) {
			return Integer.parseInt(elementName.substring(elementName.indexOf("[") + 1, elementName.indexOf("]")));
		}
		return 0;
	}

	private Component findComponent(Container container, String elementName, String elementClassName, int index) {
		ArrayList<Component> arr = findComponents(container, elementName, elementClassName);
		if (arr == null || arr.size() == 0) {
			return null;
		}
		// Null when there are fewer than index+1 matches, for example index 2 with only two
		// matches.
		if (arr.size() < (index + 1)) {
			return null;
		}
		return arr.get(index);
	}

	private Component findComponent(Container container, String elementName, String elementClassName) {
		return findComponent(container, getElementName(elementName), elementClassName, getElementIndex(elementName));
	}

	/**
	 * An indexed name returns a one-element list holding the index-th match, which is null when
	 * there are too few matches. Otherwise it returns all matches in depth-first order.
	 */
	private ArrayList<Component> findComponents(Container container, String elementName, String elementClassName) {
		try {
			System.out.println("Finding component : " + elementName + " : " + elementClassName + " inside "
					+ container.getClass().getName());
		} catch (NullPointerException e) {
			System.out.println("Finding component : " + elementName + " : " + elementClassName);
		}
		ArrayList<Component> compArray = new ArrayList<Component>();
		if ((elementName != null) && hasIndex(elementName)) {
			// The recursive call gets the stripped name, so it takes the unindexed branch and does
			// not loop back here.
			compArray.add(findComponent(container, getElementName(elementName), elementClassName, getElementIndex(elementName)));
			return compArray;
		}
		compArray = findComponents(container, getElementName(elementName), elementClassName, compArray);
		return compArray;
	}

	private boolean hasIndex(String elementName) {
		if (elementName.indexOf("[") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Walks the tree depth-first in preorder. The starting container is tested itself only when it
	 * has no children; every child is tested before its own subtree. The contains check keeps a
	 * childless container from being added twice, once by its parent loop and once by the
	 * recursion.
	 */
	private ArrayList<Component> findComponents(Container container, String elementName, String elementClassName,
			ArrayList<Component> compArray) {
		if (container == null)
			return null;
		Component[] components = container.getComponents();

		if (components.length == 0) {
			if (isComponentEqual(container, elementName, elementClassName) && !compArray.contains(container)) {
				compArray.add(container);
				return compArray;
			}
		} else {
			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];
				if (isComponentEqual(comp, elementName, elementClassName) && !compArray.contains(comp)) {
					compArray.add(comp);
				}
				if (comp instanceof Container) {
					findComponents((Container) comp, elementName, elementClassName, compArray);
				}
			}
		}
		return compArray;
	}

	/**
	 * The class matches when the nearest registered class in the component's hierarchy has exactly
	 * elementClassName. A null name then accepts any such component; otherwise one of its
	 * identifier values must equal the name.
	 */
	private boolean isComponentEqual(Component comp, String elementName, String elementClassName) {
		if (getSignificantMetadataObject(comp) == null)
			return false;
		if (elementClassName.equals(getSignificantMetadataObject(comp).className)) {
			if (elementName == null)
				return true;

			String[] identifiers = (String[]) getIdentifiers(comp)[1];
			if (identifiers == null) return false;
			for (String s : identifiers) {
				if ((s != null) && (elementName.equals(s)))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns the component and an array of its identifier values, taken in the order of the
	 * metadata attributes so that earlier attributes have priority. Integer getter results become
	 * text, String results are used as they are, and other results are skipped. Unfilled slots
	 * stay null.
	 */
	private Object[] getIdentifiers(Component comp) {
		if (getSignificantMetadataObject(comp) == null)
			return null;
		ArrayList<String> attributes = new ArrayList<String>(Arrays.asList(getSignificantMetadataObject(comp).attributes));
		Object[] returnValue = new Object[2];
		returnValue[0] = comp;
		String[] identifiers = new String[attributes.size()];
		int i = 0;
		for (String id : attributes) {
			// "encaps_<className>" delegates identification to the enclosing component of that class
			if (id.contains("encaps_")) {
				// substring(7) drops the seven characters of "encaps_". When no matching ancestor
				// exists, that attribute is skipped and the component's own attributes continue to
				// be read.
				Component c = getSignificantParent(comp, id.substring(7));
				if (c != null) {
					return getIdentifiers(c);
				}
			} else {
				Object object = invokeMethod(comp, "get" + id);
				if(object != null ) {
					if(object instanceof Integer) { 
						identifiers[i++] = object + "";
					} else if(object instanceof String) {
						identifiers[i++] = (String)object;
					}
				}
			}
			
		}
		returnValue[1] = identifiers;
		return returnValue;
	}

	/**
	 * Calls a public no-argument method by name; every reflection failure is logged and reported
	 * as null, the same as a getter that returns null.
	 */
	private Object invokeMethod(Object obj, String methodName) {
		Class clazz = obj.getClass();
		try {
			Method method = clazz.getMethod(methodName);
			return method.invoke(obj);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.out.println("Attribute " + methodName + " not Found.");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void invokeMethod(Component comp, String methodName, Class argType, Object arg){
		Class clazz = comp.getClass();
		
			System.out.println("component class : " + clazz.getName());
			System.out.println("component methodName : " + methodName);
			System.out.println("component argType : " + argType);
			System.out.println("component arg : " + arg);
		
			try {
			// getMethod needs the declared parameter type to equal argType exactly, so a setter
			// taking a supertype such as Object is not found.
			Method method = clazz.getMethod(methodName,argType);
			method.invoke(comp,arg);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.out.println("Attribute " + methodName + " not Found.");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			System.out.println("Error getting attribute : " + methodName);
		}
	}

	private void invokeMethodPrimitiveDataType(Component comp, String methodName, String argType, Object arg) {
		Class clazz = comp.getClass();
		
		System.out.println("component class : " + clazz.getName());
		System.out.println("component methodName : " + methodName);
		System.out.println("component argType : " + argType);
		System.out.println("component arg : " + arg);
	
		try {
			// Only "int" is handled; the boxed Integer argument is unboxed by reflection on the
			// call. Any other type string does nothing.
			if(argType.equals("int")){
				Method method = clazz.getMethod(methodName,int.class);
				method.invoke(comp,arg);
			}
	} catch (SecurityException e) {
		e.printStackTrace();
	} catch (NoSuchMethodException e) {
		System.out.println("Attribute " + methodName + " not Found.");
	} catch (IllegalArgumentException e) {
		e.printStackTrace();
	} catch (IllegalAccessException e) {
		e.printStackTrace();
	} catch (InvocationTargetException e) {
		System.out.println("Error getting attribute : " + methodName);
	}
}
	

	public String introspect(String appletName) {
		System.out.println("appletName : " + appletName);
		Container container = getContainer(appletName);
		// The missing-window case gets a readable message here because printComponents would throw
		// on a null container.
		if (container == null) return "Applet '" + appletName + "' not found.";
		return printComponents(appletName);
	}

	/**
	 * Any exception, including a missing window, is returned as stack-trace text instead of being
	 * thrown to the page.
	 */
	public String printComponents(String appletName) {
		try {
			Container container = getContainer(appletName);
			StringBuffer sb = new StringBuffer();
			printComponents(container, sb, "");
			return sb.toString();
		} catch (Exception e) {
			return getStackTraceString(e, false);
		}
	}

	/**
	 * Produces an indented text tree, adding "\t>>>" per level. Identifiers are printed only for
	 * children that are not containers and for containers without children; since Swing
	 * JComponents are containers, most Swing leaves land in the childless branch.
	 */
	private void printComponents(Container container, StringBuffer sb, String indentation) {
		Component[] components = container.getComponents();

		sb.append((indentation + " components.length = " + components.length + "\n"));
		if (components.length == 0) {
			sb.append((indentation + container.getClass().getName() + ": " + printIdentifier(container) + "")	+ "\n");
		} else {
			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];
				sb.append((indentation + "  " + comp.getClass().getName() + "\n"));
				if (comp instanceof Container) {
					printComponents((Container) comp, sb, indentation + "\t>>>");
				} else {
					sb.append((indentation + comp.getClass().getName() + ": " + printIdentifier(comp) + "\n"));
				}
			}
		}
	}

	/**
	 * "No Identifier" covers both a class without metadata and a component whose identifier values
	 * are all null or empty.
	 */
	private String printIdentifier(Component comp) {
		Object[] o = getIdentifier(comp);
		if (o == null) {
			return "No Identifier";
		}
		String i = (String) o[1];

		return ((i == null) ? "No Identifier" : i);
	}

	/**
	 * Reports whether the element exists and, when it does, lists every public method and field of
	 * its runtime class, inherited ones included.
	 */
	public String printComponent(String appletName, JSObject elJSON) {
		Container container = getContainer(appletName);
		Component comp = findComponent(container, elJSON);

		StringBuffer result = new StringBuffer();
		String name = (String) elJSON.getMember("name");
		String className = (String) elJSON.getMember("className");

		result.append((className + " : " + name + " : " + "exists() = " + (comp != null) + "\n"));
		if (comp == null) return result.toString();
		result.append("\nMethods of class " + className + "\n");
		Method[] methods = comp.getClass().getMethods();
		for (Method method : methods) {
			result.append(method.getName() + " : " + method.getReturnType().getSimpleName() + "\n");
		}

		result.append("\nFields of class " + className + "\n");
		Field[] fields = comp.getClass().getFields();
		for (Field field : fields) {
			result.append(field.getName() + " : " + field.getType().getSimpleName() + "\n");
		}
		System.out.println(result.toString());
		return result.toString();
	}

	/**
	 * A component whose class chain has no metadata is replaced by its nearest registered
	 * ancestor, so hovering over an inner part reports the enclosing registered component.
	 */
	private void printToController(Window window, Component comp) {
		if (getSignificantMetadataObject(comp) == null) {
			System.out.println("Metadata for " + comp.getClass().getName() + " not found");
			System.out.println("Finding significant parent..");
			comp = getSignificantParent(comp);
			System.out.println("significant parent is " + comp);
		}
		if (comp == null) {
			System.out.println("not found returning without printing.");
			return;
		}
		System.out.println("Found");
		HashMap<String, String> compInfo = getComponentInfo(window, comp);
		if (compInfo == null)
			return;
		display(comp, compInfo);
	}

	/**
	 * Builds a JavaScript object literal such as {objectId: "Calc", api:"jbutton", frame:"",
	 * args:["OK[1]"], value:"OK"} and passes it to SahiApplet.display in the page. args is either
	 * a quoted name or a bare index.
	 */
	private void display(Component comp, HashMap<String, String> compInfo) {
		String s = "{objectId: " + quoted(String.valueOf(compInfo.get("appletName"))) + ", api:\"" + compInfo.get("compClassName")
				+ "\", frame:" + quoted(String.valueOf(compInfo.get("frameName"))) + ", args:[" + compInfo.get("compIdentifier")
				+ "], value:" + quoted(String.valueOf(getValue(comp))) + "}";
		getJSO().eval("SahiApplet.display(" + s + ")");
	}

	/**
	 * Walks up the superclass chain and returns the first registered class's metadata, so a
	 * subclass of a registered class is treated as that class. Keys are runtime names from
	 * Class.getName.
	 */
	private MetadataObject getSignificantMetadataObject(Component comp) {

		Class c = comp.getClass();
		while (c != null && c.getName() != null) {
			if (metadata.containsKey(c.getName())) {
				return metadata.get(c.getName());
			}
			c = c.getSuperclass();
		}
		return null;
	}

	/**
	 * Anonymous classes have an empty simple name, so this climbs to the first named superclass.
	 */
	private Class<?> getSignificantClass(Class<?> c) {
		if (c.getSimpleName().equals("")) {
			return getSignificantClass(c.getSuperclass());
		}
		return c;
	}

	/**
	 * Returns the nearest proper ancestor whose class chain has metadata, or null at the top of
	 * the tree.
	 */
	private Component getSignificantParent(Component comp) {
		comp = comp.getParent();
		if (comp == null) return null;
		if (getSignificantMetadataObject(comp) == null) {
			comp = getSignificantParent(comp);
		}
		return comp;
	}

	/**
	 * Returns the nearest proper ancestor whose registered class name equals className exactly, or
	 * null when the top is reached first.
	 */
	private Component getSignificantParent(Component comp, String className) {
		comp = comp.getParent();
		if (comp == null) return null;
		MetadataObject metadataObject = getSignificantMetadataObject(comp);
		if (metadataObject == null || !metadataObject.className.equals(className)) {
			comp = getSignificantParent(comp, className);
		}
		return comp;
	}

	
	/**
	 * Finds every component in the window that has the same identifier and class, and uses comp's
	 * position in that list to disambiguate. For example, the third "OK" button gives "\"OK[2]\"",
	 * and an unnamed third button gives the bare index 2. Returns null for a null window or when
	 * comp is not in that list.
	 */
	protected HashMap<String, String> getComponentInfo(Window window, Component comp) {
		ArrayList<Component> arr = new ArrayList<Component>();
		Object[] obj = getIdentifier(comp);
		
		if(obj == null) return null;
		
		// An encaps_ attribute may have swapped in an ancestor, and that ancestor is what gets
		// located and described.
		comp = (obj[0] == null) ? comp : (Component)obj[0];
		String identifier = (obj[1] == null) ? null : (String)obj[1];
		if(window != null) {
			arr = findComponents(window, identifier, getSignificantMetadataObject(comp).className);
		}
		if (arr == null || arr.size() == 0 )  return null;
		for (int i = 0; i < arr.size(); i++) {
			if ((arr.get(i)).equals(comp)) {
				HashMap<String, String> compInfo = new HashMap<String, String>();
				compInfo.put("appletName", getAppletOrFrameName(window));
				compInfo.put("frameName", "");
				compInfo.put("compClassName", getSignificantMetadataObject(comp).simpleClassName.toLowerCase());
				compInfo.put("compFQN", getSignificantMetadataObject(comp).className); 
				if (identifier == null) {
					identifier = i + "";
				} else {
					if (i > 0)
						identifier += "[" + i + "]";
					identifier = quoted(identifier);
				}
				compInfo.put("compIdentifier", identifier);
				return compInfo;
			}
		}
		return null;
	}

	/**
	 * Escapes backslashes and quotes, turns newlines and carriage returns into \n and \r, and
	 * wraps the result in double quotes, so a"b becomes "a\"b". Callers pass String.valueOf(...),
	 * so a null value arrives as the text "null".
	 */
	protected String quoted(String s) {
		return "\"" + escapeDoubleQuotesAndBackSlashes(s).replaceAll("\n", "\\\\n").replaceAll("\r", "\\\\r") + "\"";
	}
	
	private static String escapeDoubleQuotesAndBackSlashes(String line) {
		if (line == null)
			return null;
		// In the replacement strings a doubled backslash stands for one literal backslash, so each
		// backslash becomes two and each quote gains a leading backslash.
		return line.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
	}
	
	/**
	 * In HTML mode angle brackets are escaped, carriage returns are dropped and newlines become
	 * <br/>.
	 */
	public String getStackTraceString(Exception e , boolean forHTML){
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		PrintStream s = new PrintStream(b);
		e.printStackTrace(s);
		String str = b.toString();
		if(forHTML){
			str = str.replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\\\r","").replaceAll("\\\n","<br/>");
		}
		return str;
	}

	/**
	 * Reduces the identifier array to the first non-null, non-empty value, leaving null when there
	 * is none. Element 1 of the returned array changes from String[] to String here.
	 */
	private Object[] getIdentifier(Component comp) {
		System.out.println("Getting Identifier for : " + comp.getClass().getSimpleName());
		
		
		Object[] returnValue = getIdentifiers(comp);
		if(returnValue == null) return null;
		
		String[] identifiers = (String[])returnValue[1];
		if (identifiers == null) return null;
		
		for (String s : identifiers) {
			if ((s != null) && (!s.equals(""))) {
				returnValue[1] = s;
				return returnValue;
			}
		}
		
		returnValue[1] = null;
		return returnValue;
	}

	/**
	 * Lists the simple class names of the applets in this applet's context, one per line. Returns
	 * "" while inactive, and whatever was collected if the context throws.
	 */
	public String getAppletNames() {
		if(!isActive()) return "";
		StringBuffer sb = new StringBuffer();
		try {
			AppletContext appletContext = getAppletContext();
			Enumeration<?> applets = appletContext.getApplets();
			while (applets.hasMoreElements()) {
				sb.append(((Applet) applets.nextElement()).getClass().getSimpleName() + "\n");
			}
		} catch (Exception e) {
			System.out.println("AppletContext was null for " + this.getClass().getSimpleName());
		}
		return sb.toString();
	}

	/**
	 * Matches by simple class name. If enumerating the context throws, it falls back to the
	 * context's own lookup by applet name.
	 */
	protected Applet getApplet(String appletName) {
		try {
			Enumeration<?> applets = getAppletContext().getApplets();

			while (applets.hasMoreElements()) {
				Applet applet = (Applet) applets.nextElement();
				if (appletName.equals(applet.getClass().getSimpleName())) {
					return applet;
				}
			}
			return null;
		} catch (Exception e) {
			return getAppletContext().getApplet(appletName);
		}
	}

	/**
	 * Keyed by fully qualified class name. Page calls and the timer's event-thread pass both use
	 * this map, so it is wrapped as a synchronized map.
	 */
	protected Map<String, MetadataObject> metadata = Collections.synchronizedMap(new HashMap<String, MetadataObject>());

	/**
	 * Registering the same className again replaces the earlier entry. attributes is
	 * comma-separated in priority order and may hold encaps_<className> entries; value is the
	 * property suffix used for get and set; action and type select how clicks, selection and
	 * values are handled and recorded.
	 */
	public void setMetadata(String className, String attributes, String action, String value, String type) {
		metadata.put(className, new MetadataObject(className, getSimpleClassName(className), splitAttributes(attributes), action, value, type));
	}

	private String getSimpleClassName(String className) {
		return className.substring(className.lastIndexOf(".") + 1);
	}

	private String[] splitAttributes(String attributes) {
		// No trimming is done, so "Text, Name" yields "Text" and " Name", and the second then
		// names the getter "get Name".
		return attributes.split(",");
	}

	/**
	 * Fields are final; the attributes array is stored as given.
	 */
	class MetadataObject {
		private final String className;
		private final String simpleClassName;
		private final String[] attributes;
		private final String action;
		private final String value;
		private final String type;

		public MetadataObject(String className, String simpleClassName, String[] attributes, String action, String value, String type) {
			this.simpleClassName = simpleClassName;
			this.className = className;
			this.attributes = attributes;
			this.action = action;
			this.value = value;
			this.type = type;
		}

		public String getClassName() {
			return className;
		}

		public String getSimpleClassName() {
			return simpleClassName;
		}

		public String[] getAttributes() {
			return attributes;
		}

		public String getAction() {
			return action;
		}

		public String getValue() {
			return value;
		}

		public String getType() {
			return type;
		}

		public String toString() {
			return "MetadataObject [className=" + className + ", attributes=" + Arrays.toString(attributes)
					+ ", action=" + action + ", value=" + value + ", type=" + type + "]";
		}
	}

	public void printMetadata() {
		for (MetadataObject m : metadata.values()) {
			System.out.println(m);
		}
	}
	
	/**
	 * Requires the named applet to be in this applet's context, and returns a message listing the
	 * known applets when it is not.
	 */
	public String addSahiListeners(String appletName) {
		try {
			StringBuffer sb = new StringBuffer();
			Applet applet = getApplet(appletName);
			if (applet == null) {
				return "Applet '" + appletName + "' not found. Other applets are:" + getAppletNames();
			}
			addSahiListeners(applet, sb, "");
			return sb.toString();
		} catch (Exception e) {
			return getStackTraceString(e, false);
		}
	}
	
	/**
	 * Uses the same traversal as the component search: the root gets listeners only when it has no
	 * children, and every descendant is handled once thanks to compWithListeners.
	 */
	private void addSahiListeners(Container container, StringBuffer sb, String indentation) {
		Component[] components = container.getComponents();

		sb.append((indentation + " components.length = " + components.length + "\n"));
		if (components.length == 0) {
			if (!compWithListeners.contains(container)) {
				addSahiListeners(container);
				compWithListeners.add(container);
			}
		} else {
			for (int i = 0; i < components.length; i++) {
				Component comp = components[i];
				if (!compWithListeners.contains(comp)) {
					addSahiListeners(comp);
					compWithListeners.add(comp);
				}
				if (comp instanceof Container) {
					addSahiListeners((Container) comp, sb, indentation + ">");
				}
			}
		}
	}

	/**
	 * Prefers a non-empty Frame title, then a non-empty JDialog title, then the window's name, and
	 * otherwise returns "".
	 */
	private String identifyWindow(Window window) {
		if (window == null)
			return "";
		if ((window instanceof Frame) && (!"".equals(((Frame) window).getTitle()))) {
			return ((Frame) window).getTitle();
		} else if ((window instanceof JDialog) && (((JDialog) window).getTitle() != null)
				&& (!"".equals(((JDialog) window).getTitle()))) {
			return ((JDialog) window).getTitle();
		} else if (window.getName() != null && !"".equals(window.getName())) {
			return window.getName();
		}
		return "";
	}

	/**
	 * Every component gets the control mouse listener and a focus listener. Mouse recording is
	 * added only for types button and o_button, and change or adjustment recording for tabbed
	 * panes, sliders and scroll bars. Metadata is looked up by exact runtime class here, not
	 * through superclasses.
	 */
	protected void addSahiListeners(java.awt.Component comp) {
		comp.addMouseListener(new SahiControlMouseListener());

		// One recorder per component, so its remembered text belongs to that component alone.
		SahiRecordListeners s = new SahiRecordListeners();
		String type = null;
		MetadataObject md = metadata.get(comp.getClass().getName());
		if(md != null) type = md.type;
		if (type != null && (type.equals("button")||type.equals("o_button"))) {
			comp.addMouseListener(s);
		}
		if (comp instanceof JTabbedPane) {
			((JTabbedPane) comp).addChangeListener(s);
		} 
		if (comp instanceof JSlider) {
			((JSlider) comp).addChangeListener(s);
		} 
		if (comp instanceof JScrollBar) {
			((JScrollBar) comp).addAdjustmentListener(s);
		} 
		comp.addFocusListener(s);
	}
	

	 /**
	  * getAppletNames returns "" while inactive, and splitting that gives one empty entry, so the
	  * walk still runs once. With only "SahiApplet" listed it does not run; each other applet name
	  * triggers one walk, and compWithListeners makes the repeats cheap.
	  */
	 final ActionListener timerTaskPerformer =
    new ActionListener() {
       public void actionPerformed(ActionEvent evt) {
			try {
				String[] app = getAppletNames().split("\n");
				for (String s : app) {
					if (!s.equals("SahiApplet")) {
						addSahiListenersToAllFrames();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
       }
    };
    
    /**
     * Window.getWindows includes hidden windows, so their components are prepared before they are
     * shown.
     */
    private void addSahiListenersToAllFrames() {
    	Window[] windows = Window.getWindows();
		for (Window window : windows) {
			addSahiListeners(window, new StringBuffer(), "");
		}
    }

	class SahiControlMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			// Alt plus a double press asks the page to open its controller window.
			if ((e.isAltDown()) && (e.getClickCount() == 2)) {
				getJSO().eval("_sahi.openWin()");
			}
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
			// Only hovering with Ctrl held reports the component to the page.
			if (!e.isControlDown())
				return;
			Component comp = e.getComponent();
			printToController(getTopMostFrame(comp), comp);

		}

		public void mouseExited(MouseEvent e) {
		}
	}

	/**
	 * Keeps the outermost Window seen while climbing, but stops at the first JDialog. Because a
	 * window's parent is its owner, this keeps components in a dialog tied to the dialog rather
	 * than the window that owns it.
	 */
	protected Window getTopMostFrame(Component comp) {
		Component topMostFrame = null;
		while (comp != null) {
			if (comp instanceof Window) {
				topMostFrame = comp;
			}
			if (comp instanceof JDialog) {
				break;
			}
			comp = comp.getParent();
		}
		System.out.println("Returning topMostFrame : " + topMostFrame);
		return (Window) topMostFrame;
	}

	private String getAppletOrFrameName(Container topFrame) {
		// A window that holds an applet anywhere in its tree is named after the first applet found
		// depth-first; otherwise its title or name is used.
		Applet applet = findAppletInsideFrame(topFrame);
		if (applet != null) return applet.getClass().getSimpleName();
		return identifyWindow((Window) topFrame);
	}

	private Applet findAppletInsideFrame(Container topFrame) {
		Component[] components = topFrame.getComponents();
		for(Component component: components) {
			if(component instanceof Applet) {
				return (Applet)component;
			} else if(component instanceof Container) {
				Applet found = findAppletInsideFrame((Container)component);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * text holds the value captured on focus gain; focusLost compares against it to decide whether
	 * an edit happened.
	 */
	class SahiRecordListeners implements MouseListener, FocusListener,ChangeListener,AdjustmentListener {

		String text = "";

		public void mouseClicked(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
			Object source = e.getSource();
			String script = "";
			if (source instanceof Component) {
				Component comp = (Component)source;
				HashMap<String, String> compInfo = getComponentInfo(getTopMostFrame(comp), comp);
				if (compInfo == null) return;
				MetadataObject md = metadata.get(compInfo.get("compFQN"));
				if(md == null) return; 
				if (!(md.action.equals("click"))) return;
				// Produces a step such as _click(_a("Calc").jbutton("OK")), using the same naming
				// as getComponentInfo.
				script = "_click(_a(" + quoted(String.valueOf(compInfo.get("appletName"))) + ")." +compInfo.get("compClassName")+ "(" + compInfo.get("compIdentifier") +"))";
				System.out.println(script);
				recordScriptStep(script);
			}
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void focusGained(FocusEvent e) {
			Object source = e.getSource();		
			Component comp = (Component)source;
			// Uses the exact runtime class name; subclasses of registered classes are not recorded
			// here.
			MetadataObject md = metadata.get(source.getClass().getName());
			if(md == null) return;
			String type = md.type;
			if(type.equals("text") ||type.equals("combo") || type.equals("o_text")) {
				text = (String)invokeMethod(comp, "get"+md.value);
			}
			
			
		}

		public void focusLost(FocusEvent e) {
			Object source = e.getSource();
			Component comp = (Component) source;
			MetadataObject md = metadata.get(source.getClass().getName());
			if (md == null) return;
			String type = md.type;
			String currentText = null;
			if (type.equals("text") ||type.equals("combo")|| type.equals("o_text")) {
				currentText = (String)invokeMethod(comp, "get"+md.value);
				HashMap<String, String> compInfo = getComponentInfo(getTopMostFrame(comp), comp);
				if (compInfo == null) return;
				// Only a change since focus was gained is recorded: combos as _setSelected and
				// text types as _setValue, each with the new value quoted.
				if (!text.equals(currentText)) {
					String step = null;
					if(type.equals("combo")){
						step = "_setSelected(_a(" + quoted(String.valueOf(compInfo.get("appletName"))) + ")." + compInfo.get("compClassName") + "(" + compInfo.get("compIdentifier") +")," + quoted(String.valueOf(currentText)) + ")" ;
					}else if(type.equals("text") || type.equals("o_text")){
						step = "_setValue(_a(" + quoted(String.valueOf(compInfo.get("appletName"))) + ")." + compInfo.get("compClassName") + "(" + compInfo.get("compIdentifier") +")," + quoted(String.valueOf(currentText)) + ")" ;
					}
					System.out.println(step);
					recordScriptStep(step);
				}
			}
		}

		public void stateChanged(ChangeEvent e) {
			Object source = e.getSource();	
			if (source instanceof JTabbedPane ) {
				JTabbedPane comp = (JTabbedPane)source;
				HashMap<String, String> compInfo = getComponentInfo(getTopMostFrame(comp), comp);
				if (compInfo == null) return;
				MetadataObject md = metadata.get(compInfo.get("compFQN"));
				if(md == null) return; 
				if (!(md.action.equals("setSelected"))) return;
				int selectedIndex = comp.getSelectedIndex();
				String selectedId = null;
				// With no selected tab the index -1 is recorded unquoted; otherwise the selected
				// tab's title is recorded quoted.
				if(selectedIndex == -1){
					selectedId = "-1";
				}else{
					selectedId = quoted(comp.getTitleAt(comp.getSelectedIndex()));	
				}
				String step = "_setSelected(_a(" + quoted(String.valueOf(compInfo.get("appletName"))) + ")." + compInfo.get("compClassName") + "(" + compInfo.get("compIdentifier") +")," + selectedId + ")" ;
				System.out.println(step);
				recordScriptStep(step);
			}
			if (source instanceof JSlider ) {
				
				JSlider comp = (JSlider)source;
				
				// While the user is still dragging the knob nothing is recorded, so a drag
				// produces one step with the final value.
				if(comp.getValueIsAdjusting()) return;
				
				HashMap<String, String> compInfo = getComponentInfo(getTopMostFrame(comp), comp);
				
				if (compInfo == null) return;
				
				MetadataObject md = metadata.get(compInfo.get("compFQN"));
				
				if(md == null) return; 
				
				if (!(md.action.equals("setValue"))) return;
				
				String step = "_setValue(_a(" + quoted(String.valueOf(compInfo.get("appletName"))) + ")." + compInfo.get("compClassName") + "(" + compInfo.get("compIdentifier") +"),\"" + comp.getValue() + "\")" ;
				System.out.println(step);
				recordScriptStep(step);
			}
		}

		public void adjustmentValueChanged(AdjustmentEvent e) {
			Object source = e.getSource();	
			if (source instanceof JScrollBar ) {
				
				JScrollBar comp = (JScrollBar)source;
				
				// As with sliders, intermediate values during a drag are skipped.
				if(comp.getValueIsAdjusting()) return;
				
				HashMap<String, String> compInfo = getComponentInfo(getTopMostFrame(comp), comp);
				
				if (compInfo == null) return;
				
				MetadataObject md = metadata.get(compInfo.get("compFQN"));
				
				if(md == null) return; 
				
				if (!(md.action.equals("setValue"))) return;
				
				String step = "_setValue(_a(" + quoted(String.valueOf(compInfo.get("appletName"))) + ")." + compInfo.get("compClassName") + "(" + compInfo.get("compIdentifier") +"),\"" + comp.getValue() + "\")" ;
				System.out.println(step);
				recordScriptStep(step);
			}
		}
	}

	/**
	 * Climbs from comp to the first Applet ancestor and returns its simple class name. Nodes up to
	 * 101 levels above are checked before giving up with null.
	 */
	public String getAppletName(Component comp) {
		Component node = comp;
		int j = 0;
		while (true) {
			if (node == null)
				return null;
			if (node instanceof Applet)
				break;
			if (j++ > 100)
				return null;
			node = node.getParent();
		}
		return ((Applet) node).getClass().getSimpleName();
	}

	public void recordScriptStep(String step) {
		// Asks the page whether recording is on; when it is not, the step is dropped.
		boolean isRecording = "true".equals(getJSO().eval("_sahi.isRecording()").toString());
		if (!isRecording) return;
		// The step, which already holds quoted values, is escaped once more so that the whole step
		// can sit inside one JavaScript string literal.
		String toRecord = "_sahi.recordStep(\"" + step.replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
		getJSO().eval(toRecord);
	}

	private JSObject getJSO() {
		if (jso == null) {
			// JSObject.getWindow(this) returns the page window that holds this applet; it is
			// cached after the first call.
			jso = JSObject.getWindow(this);
		}
		return jso;
	}

	/**
	 * Builds a JSON-style array of quoted names for every window, removing the trailing comma;
	 * with no windows it returns "[]".
	 */
	public String getFrameNames() {
		Window[] windows = Window.getWindows();
		String windowsNames = "[";
		for (int i = 0; i < windows.length; i++) {
			windowsNames += quoted(String.valueOf(getAppletOrFrameName(windows[i]))) + "," ;
		}
		if (windows.length > 0) {
			windowsNames = windowsNames.substring(0, windowsNames.length() - 1);
		}
		windowsNames +="]";
		return windowsNames;
	}

}
