/*
 * Builds a two-row applet with a name-and-age entry form above a results grid that starts with a
 * "Name"/"Age" header row. Each click of Add passes both field texts to populateData, which
 * appends them as a new grid row and lays the panel out again. init must run before any click,
 * because populateData writes into resultPanel, which init creates.
 */
package in.co.torlevia.applet;

import java.applet.Applet;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DemoApplet extends Applet {
	JPanel resultPanel = null;
	/**
	 * Next free grid row in resultPanel. It starts at 1 because row 0 holds the headers, and
	 * because it is static it is shared by every instance of the class.
	 */
	static int rowAdded = 1;

	public void init() {
		GridLayout gLayoutApp = new GridLayout(2, 1);
		setLayout(gLayoutApp);
		setSize(250, 300);

		JPanel dataEntryPanel = new JPanel();
		dataEntryPanel.setLocation(0, 0);
		dataEntryPanel.setSize(500, 300);

		// Three rows of two cells with 10px gaps, filled in add order: name label and field, age
		// label and field, then Add alone in the last row.
		GridLayout gLayout = new GridLayout(3, 2, 10, 10);

		dataEntryPanel.setLayout(gLayout);
		JLabel nameLabel = new JLabel("Enter Name");
		JLabel ageLabel = new JLabel("Enter Age");

		final JTextField nameTextField = new JTextField();
		final JTextField ageTextField = new JTextField();

		JButton add = new JButton("Add");
		dataEntryPanel.add(nameLabel);
		dataEntryPanel.add(nameTextField);
		dataEntryPanel.add(ageLabel);
		dataEntryPanel.add(ageTextField);

		dataEntryPanel.add(add);

		this.add(dataEntryPanel);

		add.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				populateData(nameTextField.getText(), ageTextField.getText());
			}
		});

		resultPanel = new JPanel();
		resultPanel.setLocation(0, 50);
		resultPanel.setSize(250, 100);

		GridBagLayout gLayoutResult = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();

		resultPanel.setLayout(gLayoutResult);
		JLabel nameLabelResult = new JLabel("Name");
		JLabel ageLabelResult = new JLabel("Age");

		gc.insets = new Insets(10, 50, 10, 50);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = 0;
		resultPanel.add(nameLabelResult, gc);
		gc.gridx = 1;
		gc.gridy = 0;
		resultPanel.add(ageLabelResult, gc);
		resultPanel.add(ageLabelResult, gc);
		resultPanel.setVisible(true);
		this.add(resultPanel);
	}

	/**
	 * The text is not checked, so empty fields add empty labels. The first click fills row 1 and
	 * the second fills row 2, with name in column 0 and age in column 1.
	 */
	private void populateData(String name, String age) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(10, 50, 10, 50);
		JLabel nameLabel = new JLabel(name);
		JLabel ageLabel = new JLabel(age);

		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridx = 0;
		gc.gridy = rowAdded;
		resultPanel.add(nameLabel, gc);
		gc.gridx = 1;
		gc.gridy = rowAdded;
		resultPanel.add(ageLabel, gc);
		rowAdded++;
		// The layout is redone after the adds so the new labels get positions and appear at once.
		resultPanel.revalidate();
		this.validate();
		this.repaint();
	}
}
