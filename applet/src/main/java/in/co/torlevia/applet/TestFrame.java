/*
 * Builds a standalone Swing window with the applet's layout minus the AWT tab. It has a result
 * label and text field at the top, three plain buttons, and a tabbed pane with a button tab and a
 * combo-box tab. Each listener writes its message into textField, which is the shared output for
 * every control. The constructor must create tp before it calls the two add methods, since each
 * one adds its panel as a tab.
 */
package in.co.torlevia.applet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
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

public class TestFrame extends JFrame {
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
	JSlider slider;

	public TestFrame(){ 
		setSize(600,700);

		// JFrame forwards setLayout and add to its content pane, so the null layout there lets
		// each setBounds call decide placement.
		setLayout(null);

		tp = new JTabbedPane();
		tp.setName("TabbedPane");

		label = new JLabel("This will show the result");
		label.setBounds(100, 10, 200, 30);
		add(label);

		// Unlike the applet, this field keeps its initial "TextField" text until a control
		// overwrites it.
		textField  = new JTextField("TextField");
		textField.setName("resultTextField");
		textField.setBounds(300, 10, 200, 30);
		add(textField);

		addButtonTestFrame();
		addComboBoxTestFrame();
		JButton b1=new JButton();
		b1.setBounds(300,50,50,30);
		add(b1);

		JButton b2=new JButton("Button");
		b2.setBounds(360,50,50,30);
		add(b2);

		JButton b3=new JButton();
		b3.setBounds(420,50,50,30);
		add(b3);



		tp.setBounds(0, 100, 700, 500);
		add(tp);

	}

	/**
	 * Builds the second tab. Its default FlowLayout places both controls, so their setBounds
	 * values do not last.
	 */
	private void addComboBoxTestFrame() {

		comboBoxTestFrame = new JPanel();

		comboBoxTestFrame.setName("ComboBox Test Frame");

		String[] s = new String[] { "Bangalore", "Ahmedabad", "Delhi",
		"Chennai" };

		comboBox = new JComboBox(s);
		comboBox.setName("ComboBox");
		comboBox.setBounds(20, 220, 100, 30);

		comboBoxTestFrame.add(comboBox);     

		comboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				// Reads the current selection, so every item event from one change leaves the
				// selected city in the field.
				String str = (String) TestFrame.this.comboBox.getSelectedItem() ;
				
				TestFrame.this.textField.setText(str);
			}
		});

		checkBox = new JCheckBox("Select Me");
		checkBox.setBounds(20, 170, 100, 30);

		comboBoxTestFrame.add(checkBox);

		checkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ( TestFrame.this.checkBox.isSelected() ) {
					TestFrame.this.textField.setText("Check Box is checked");
				} else {
					TestFrame.this.textField.setText("Check Box is not checked");
				}
			}
		});
		tp.add(comboBoxTestFrame);
	}

	/**
	 * Builds the first tab, which is registered before it is filled. Row 0 holds the test button
	 * and slider; row 1 the small text area, toggle and label. Row 2 holds Red and the text-area
	 * panel spanning two columns, and row 3 holds Blue.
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
				TestFrame.this.textField.setText("Test Button Clicked");
			}
		});
		c.gridx = 0;
		c.gridy = 0;

		buttonTestFrame.add(checkButton,c);

		slider = new JSlider(0, 100, 50);

		// The range is 0 to 100, starting at 50; every change writes the current value, for
		// example "30".
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				TestFrame.this.textField.setText(""+ ((JSlider) e.getSource()).getValue());
			}
		});
		c.gridx = 1;
		c.gridy = 0;
		buttonTestFrame.add(slider, c);

		JPanel p1 = new JPanel();
		p1.setName("TextArea Button Panel");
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
		c.gridwidth=2;
		buttonTestFrame.add(p1, c);

		// Reset so that the toggle and later components take one column after the two-column span
		// of p1.
		c.gridwidth = 1;

		final JToggleButton toggleButton = new JToggleButton("Toggle Button");
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JToggleButton jtb = (JToggleButton) e.getSource();
				TestFrame.this.textField.setText("Toggle Button is "
						+ (jtb.isSelected() ? "Selected" : "not Selected"));
			}
		});

		c.gridx = 1;
		c.gridy = 1;
		buttonTestFrame.add(toggleButton, c);

		final JRadioButton radioButtonRed= new JRadioButton("Red");
		final JRadioButton radioButtonBlue = new JRadioButton("Blue");
		radioButtonRed.setName("Red");
		radioButtonBlue.setName("Blue");

		// Shared by both radio buttons, it uses the names set above, so clicking Blue shows "Blue
		// is Clicked".
		ActionListener rButtonAL = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JRadioButton jrb = (JRadioButton) e.getSource();
				TestFrame.this.textField
				.setText(jrb.getName() + " is Clicked");
			}
		};

		radioButtonRed.addActionListener(rButtonAL);
		radioButtonBlue.addActionListener(rButtonAL);

		ButtonGroup bg = new ButtonGroup();
		bg.add(radioButtonRed);
		bg.add(radioButtonBlue);

		c.gridx= 0;
		c.gridy = 2;
		buttonTestFrame.add(radioButtonRed,c);


		c.gridx = 0;
		c.gridy = 3;
		buttonTestFrame.add(radioButtonBlue,c);


		JLabel label = new JLabel("I am a Label");

		c.gridx = 2;
		c.gridy = 1;
		buttonTestFrame.add(label,c);

		JTextArea ta = new JTextArea(2, 8);
		ta.setName("smallTA");

		// NONE keeps the small text area at its preferred size instead of stretching it to the
		// column width.
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 1;

		buttonTestFrame.add(ta,c);



	}

}
