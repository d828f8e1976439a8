package gt.docking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * バージョン情報表示ダイアログ
 */
public class VersionDialog extends JDialog {

	/** シリアルバージョンUID(自動生成) */
	private static final long serialVersionUID = -97027527497901010L;

	private JPanel jContentPane = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	public VersionDialog() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// 281 by 132 pixels and not resizable, so the labels must fit in this size.
		this.setSize(281, 132);
		this.setContentPane(getJContentPane());
		this.setResizable(false);
		// Modal: showing the dialog blocks input to the other windows until it is closed.
		this.setModal(true);
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
		this.setTitle("バージョン情報");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {

			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.insets = new java.awt.Insets(3, 5, 5, 5);
			gridBagConstraints2.gridy = 4;

			jLabel2 = new JLabel();
			jLabel2
					.setText("Copyright (C) 2006 by hanako. All rights reserved. ");
			jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.ITALIC,
					12));

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 5);
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints1.gridy = 3;

			jLabel1 = new JLabel();
			jLabel1.setText("Powerd by JpSystem ver 2.2.9");
			jLabel1.setFont(new java.awt.Font("Dialog",
					java.awt.Font.PLAIN, 12));

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("DockingUnit　ver 6.0.0a");
			// The icon is loaded from an absolute classpath path, not one relative to this class's
			// package.
			jLabel.setIcon(new ImageIcon(getClass().getResource(
							"/jp/birdland/docking/img/gticon.gif")));
			jLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(
					10, 10, 10, 10));
			jContentPane.add(jLabel, gridBagConstraints);
			jContentPane.add(jLabel1, gridBagConstraints1);
			jContentPane.add(jLabel2, gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * バージョン情報をセット
	 * 
	 * @param gtVer
	 *          GTバージョン
	 * @param jpVer
	 *          JPバージョン
	 */
	public void setVersion(String gtVer, String jpVer) {
		// Replaces the default label texts; for example, setVersion("6.1", "3.0") shows
		// "DockingUnit ver 6.1" and "Powerd by JpSystem ver 3.0".
		jLabel.setText("DockingUnit ver " + gtVer);
		jLabel1.setText("Powerd by JpSystem ver " + jpVer);
	}
}
