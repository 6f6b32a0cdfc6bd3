/*
 * Builds an applet with absolute positioning. It has a result label and text field at the top,
 * three plain buttons, and a tabbed pane. The tabs hold Swing buttons and sliders, a combo box and
 * check box, and AWT components. Almost every listener writes its message into the shared
 * textField, which serves as the one output for all controls. init also opens a separate TestFrame
 * window before it builds the applet's own contents.
 */
package in.co.torlevia.applet;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SampleApplet extends Applet {
	Button awtButton;
	TextArea awtTA;
	TextField awtTF;
	JButton checkButton;
	JButton submitButton;
	JCheckBox checkBox;
	JComboBox comboBox;
	JRadioButton rButton1;
	JRadioButton rButton2;
	JRadioButton rButton3;
	JRadioButton rButton4;
	JTabbedPane tp;
	JTextField textField;
	JPanel buttonTestFrame;
	JPanel comboBoxTestFrame;
	JLabel label;
	JPanel panel;
	/**
	 * Set by init to the most recently initialised applet; it is static, so all instances share
	 * it.
	 */
	static Applet instance = null;
	JSlider slider;
	TestFrame testFrame;
	JPanel awtComponentFrame;

	MyButton ib;

	class MyButton extends JButton {
		MyButton() {
			setText("Inherited Button");
			setName("IB");
			setToolTipText("IB ToolTip");
		}
	}

	/**
	 * tp must exist before the three add methods run, since each one puts a tab into it. Tab order
	 * follows the call order: buttons, combo box, then AWT.
	 */
	public void init() {
		testFrame = new TestFrame();
		testFrame.setTitle("Sample Frame Title");
		testFrame.setVisible(true);
		// With a null layout, each component's setBounds alone fixes its position and size in the
		// applet.
		setLayout(null);

		instance = this;
		tp = new JTabbedPane();
		tp.setName("TabbedPane");

		label = new JLabel("This will show the result");
		label.setBounds(100, 10, 200, 30);
		add(label);

		textField = new JTextField("TextField");
		textField.setName("resultTextField");
		// Replaces the initial "TextField" text with blanks, so the field starts out visibly
		// empty.
		textField.setText("                                                                    ");
		textField.setBounds(300, 10, 200, 30);
		add(textField);

		addButtonTestFrame();
		addComboBoxTestFrame();
		addAWTComponents();
		JButton b1 = new JButton();
		b1.setBounds(300, 50, 50, 30);
		add(b1);

		JButton b2 = new JButton("Button");
		b2.setBounds(360, 50, 50, 30);
		add(b2);

		JButton b3 = new JButton();
		b3.setBounds(420, 50, 50, 30);
		add(b3);

		tp.setBounds(0, 100, 700, 500);
		add(tp);
	}

	/**
	 * Returns a frame's title when it is non-empty, otherwise the window's name, otherwise ""
	 * (also for a null window). For example, a Frame titled "" and named "win1" gives "win1". A
	 * non-Frame window always falls through to its name.
	 */
	private String identifyWindow(Window window) {
		if (null == window) {
			return "";
		} else if (window instanceof Frame
				&& !"".equals(((Frame) window).getTitle()))
			return ((Frame) window).getTitle();
		else if (null == window.getName() || "".equals(window.getName()))
			return "";
		else
			return window.getName();
	}

	/**
	 * Depth-first search of the descendants of topFrame that returns the first Applet it finds.
	 * topFrame itself is not tested, and null means no applet was found.
	 */
	private Applet findAppletInsideFrame(Container topFrame) {
		Component[] components = topFrame.getComponents();
		for (Component component : components) {
			if (component instanceof Applet) {
				return (Applet) component;
			} else if (component instanceof Container) {
				Applet found = findAppletInsideFrame((Container) component);
				if (found != null) {
					return found;
				}
			}
		}
		return null;

	}

	/**
	 * Fills the third tab on a GridBagLayout: the button at (0,0), the text area at (0,1), and the
	 * text field at (1,0) spanning two columns.
	 */
	private void addAWTComponents() {
		awtComponentFrame = new JPanel();
		awtComponentFrame.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);

		awtComponentFrame.setName("AWT Component Frame");

		awtButton = new Button("AWT Button");
		awtButton.setBounds(480, 50, 50, 30);
		// A component has only one parent, so the later add into awtComponentFrame moves this
		// button there, and that panel's layout then governs its position instead of these bounds.
		add(awtButton);
		awtButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SampleApplet.this.textField.setText("AwtButton Clicked");
			}
		});
		c.gridx = 0;
		c.gridy = 0;
		awtComponentFrame.add(awtButton,c);

		awtTA = new TextArea();
		awtTA.setName("AWTTextArea");
		c.gridx = 0;
		c.gridy = 1;
		awtComponentFrame.add(awtTA, c);

		awtTF = new TextField(6);
		awtTF.setName("AWTField");

		c.gridx = 1;
		c.gridy = 0;
		// gridwidth stays at 2 because nothing else is placed with c afterwards.
		c.gridwidth = 2;
		awtComponentFrame.add(awtTF, c);

		tp.add(awtComponentFrame);
	}

	/**
	 * JPanel's default FlowLayout positions the combo box and the check box, so their setBounds
	 * values are overridden whenever the panel is laid out.
	 */
	private void addComboBoxTestFrame() {

		comboBoxTestFrame = new JPanel();

		comboBoxTestFrame.setName("ComboBox Test Frame");

		String[] s = new String[] { "Bangalore", "Ahmedabad", "Delhi", "Chennai" };

		comboBox = new JComboBox(s);
		comboBox.setName("ComboBox");
		comboBox.setBounds(20, 220, 100, 30);

		comboBoxTestFrame.add(comboBox);

		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				// Reads the current selection rather than the event's item, so both the deselect
				// and the select events from one change leave the chosen city in the field.
				String str = (String) SampleApplet.this.comboBox
						.getSelectedItem();

				SampleApplet.this.textField.setText(str);
			}
		});

		checkBox = new JCheckBox("Select Me");
		checkBox.setBounds(20, 170, 100, 30);

		comboBoxTestFrame.add(checkBox);

		checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (SampleApplet.this.checkBox.isSelected()) {
					SampleApplet.this.textField
							.setText("Check Box is checked");
				} else {
					SampleApplet.this.textField
							.setText("Check Box is not checked");
				}
			}
		});
		tp.add(comboBoxTestFrame);
	}

	/**
	 * Lays out the grid with one shared constraints object whose fields carry over between adds.
	 * Row 0 holds the test button, slider and MyButton; row 1 the small text area, toggle and
	 * label. Row 2 holds Red and the text-area panel spanning two columns, and row 3 holds Blue
	 * with a second slider at column 2.
	 */
	private void addButtonTestFrame() {
		buttonTestFrame = new JPanel();

		buttonTestFrame.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 5, 2, 5);

		buttonTestFrame.setName("Button Test Frame");

		tp.add(buttonTestFrame);

		checkButton = new JButton("Test Button");
		checkButton.setName("Test Button");
		checkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SampleApplet.this.textField.setText("Test Button Clicked");
			}
		});
		c.gridx = 0;
		c.gridy = 0;

		buttonTestFrame.add(checkButton, c);

		// The range is 0 to 100, starting at 50. Each change, including those while dragging,
		// writes the value as text, for example "75".
		slider = new JSlider(0, 100, 50);

		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				SampleApplet.this.textField
						.setText("" + ((JSlider) e.getSource()).getValue());

			}

		});
		c.gridx = 1;
		c.gridy = 0;
		buttonTestFrame.add(slider, c);

		MyButton myButton = new MyButton();
		myButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				SampleApplet.this.textField.setText("Inherited Button Clicked");
			}
		});

		c.gridx = 2;
		c.gridy = 0;
		buttonTestFrame.add(myButton, c);

		JPanel p1 = new JPanel();
		p1.setName("TextArea Button Panel");
		// Declared final so the anonymous listener can capture it; its button writes into this
		// local area, not into the shared result field.
		final JTextArea taInPanel = new JTextArea(2, 15);
		JButton buttonInPanel = new JButton("Test Text Area");
		buttonInPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				taInPanel.setText("Test Text Area Button Clicked");
			}
		});
		p1.add(taInPanel);
		p1.add(buttonInPanel);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 2;
		buttonTestFrame.add(p1, c);

		// Reset so that later components take one column again after the two-column span of p1.
		c.gridwidth = 1;

		final JToggleButton toggleButton = new JToggleButton("Toggle Button");
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JToggleButton jtb = (JToggleButton) e.getSource();
				SampleApplet.this.textField.setText("Toggle Button is "
						+ (jtb.isSelected() ? "Selected" : "not Selected"));
			}
		});

		c.gridx = 1;
		c.gridy = 1;
		buttonTestFrame.add(toggleButton, c);

		final JRadioButton radioButtonRed = new JRadioButton("Red");
		final JRadioButton radioButtonBlue = new JRadioButton("Blue");
		radioButtonRed.setName("Red");
		radioButtonBlue.setName("Blue");

		// One listener serves both radio buttons and reads the source's name set above, giving
		// "Red is Clicked" or "Blue is Clicked".
		ActionListener rButtonAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JRadioButton jrb = (JRadioButton) e.getSource();
				SampleApplet.this.textField.setText(jrb.getName()
						+ " is Clicked");
			}
		};

		radioButtonRed.addActionListener(rButtonAL);
		radioButtonBlue.addActionListener(rButtonAL);

		// The group keeps at most one of the two radio buttons selected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(radioButtonRed);
		bg.add(radioButtonBlue);

		c.gridx = 0;
		c.gridy = 2;
		buttonTestFrame.add(radioButtonRed, c);

		c.gridx = 0;
		c.gridy = 3;
		buttonTestFrame.add(radioButtonBlue, c);

		JLabel label = new JLabel("I am a Label");

		c.gridx = 2;
		c.gridy = 1;
		buttonTestFrame.add(label, c);

		JTextArea ta = new JTextArea(2, 8);
		ta.setName("smallTA");

		// NONE keeps the small text area at its preferred size, and it remains in force for
		// slider2 as well.
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 1;

		buttonTestFrame.add(ta, c);
		
		final JSlider slider2 = new JSlider(0, 100, 50);
		slider2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				SampleApplet.this.textField.setText("" + ((JSlider) e.getSource()).getValue());
			}
		});
		
		c.gridx = 2;
		c.gridy = 3;
		
		buttonTestFrame.add(slider2,c);

	}

}
