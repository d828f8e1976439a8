/*
 * Shows a JTaskPane in a scroll pane that always has a vertical scrollbar, has no border and has a
 * transparent viewport. Each child is created lazily by its getter. initialize reaches the task
 * pane through getJScrollPane, so jTaskPane already exists when the constructor sets its border.
 */
package gt.docking;

import com.l2fprod.common.swing.JTaskPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class TaskViewPane extends JPanel {

	private JTaskPane jTaskPane = null;
	private JScrollPane jScrollPane = null;

	/**
	 * This is the default constructor
	 */
	public TaskViewPane() {
		super();
		initialize();
		// Safe to dereference: initialize has already created jTaskPane through getJScrollPane.
		jTaskPane.setBorder(new EmptyBorder(10,10,10,10));
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setSize(300, 200);
		this.add(getJScrollPane(), java.awt.BorderLayout.CENTER);
	}

	/**
	 * This method initializes jTaskPane	
	 * 	
	 * @return com.l2fprod.common.swing.JTaskPane	
	 */
	public JTaskPane getJTaskPane() {
		if (jTaskPane == null) {
			jTaskPane = new JTaskPane();
			// Not opaque, like the viewport below, so the panel's background shows through the
			// scroll area.
			jTaskPane.setOpaque(false);
		}
		return jTaskPane;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			jScrollPane.setViewportView(getJTaskPane());
			jScrollPane.setBorder(null);
			jScrollPane.getViewport().setOpaque(false);
		}
		return jScrollPane;
	}


}
