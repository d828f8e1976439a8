/*
 * Builds the main window. At the bottom is an input line whose text is run as script. Above it are
 * two tabs: one splits a list of script bindings from a table describing the selected binding, and
 * the other is a text pane that receives log output. Selecting a list entry looks the name up in
 * ScriptManager's bindings and hands the object to the table's CommandDataTableModel, which is
 * then told to refresh. The Enter key, the run button and every log-level menu item all end in
 * Script.eval. main creates the frame on the Swing event thread.
 */
package gt.navigate;

import gt.Script;
import gt.ScriptManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NavigateFrame extends JFrame {

    public NavigateFrame() {
        // The components must exist before the logger is given the text pane's document. From here
        // on, log output appears in the log tab.
        initComponents();
        NavigateLogger.getInstance().setDocument(jTextPane1.getDocument());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jTextField1 = new JTextField();
        jTabbedPane1 = new JTabbedPane();
        jSplitPane1 = new JSplitPane();
        jScrollPane2 = new JScrollPane();
        jList1 = new JList();
        jScrollPane3 = new JScrollPane();
        jTable1 = new JTable(){
            @Override
            public String getToolTipText(MouseEvent e) {
                // The tooltip follows the same three cases as the model. Numbers and script
                // functions have a single row, so the row under the mouse does not change their
                // text.
                int row = rowAtPoint(e.getPoint());
                // This cast holds because the table's model is set to a CommandDataTableModel
                // below and is not replaced in this class.
                CommandDataTableModel m = (CommandDataTableModel) getModel();

                if(m.commandObject instanceof Number){
                    return "<html><font size=4><b>"+ m.getValueAt(row, 0) +"</b></font>"
                            +"<p><b>属性：</b>"+ m.getValueAt(row, 1) +"</p>"
                            +"<p><b>値　：</b>"+ m.commandObject +"</p>"
                            +"</html>";      
                } else if (m.commandObject.getClass().getName().equals("sun.org.mozilla.javascript.internal.InterpretedFunction")) {
                    return "<html><font size=4><b>"+ m.getValueAt(row, 0) +"</b></font>"
                            +"<p><b>属性：</b>"+ m.getValueAt(row, 1) +"</p>"
                            +"<p><b>概説：</b>"+ m.getValueAt(row, 2) +"</p>"
                            +"<p><b>用例：</b>"+ m.getValueAt(row, 3) +"</p>"
                            +"</html>";
                }

                // For reflected members the heading is prefixed with the binding name. A binding
                // "x" with a method row "f(String)" shows "x.f(String)".
                return "<html><font size=4><b>"+ m.commandName +"."+ m.getValueAt(row, 0) +"</b></font>"
                        +"<p><b>属性：</b>"+ m.getValueAt(row, 1) +"</p>"
                        +"<p><b>概説：</b>"+ m.getValueAt(row, 2) +"</p>"
                        +"<p><b>用例：</b>"+ m.getValueAt(row, 3) +"</p>"
                        +"</html>";
            }
        };
        jScrollPane1 = new JScrollPane();
        jTextPane1 = new JTextPane();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenu2 = new JMenu();
        jMenu3 = new JMenu();
        jMenuItem6 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuItem1 = new JMenuItem();

        setTitle("なびGate");
        // Lower bound on the window size. pack() at the end sizes the window from the components'
        // preferred sizes.
        setMinimumSize(new Dimension(320, 240));

        jPanel1.setMinimumSize(new Dimension(0, 20));
        jPanel1.setLayout(new BorderLayout());

        jButton1.setText("実行");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        // The button sits at the right of the input field, which takes the remaining width.
        jPanel1.add(jButton1, BorderLayout.LINE_END);

        jTextField1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextField1ActionPerformed(evt);
            }
        });
        jPanel1.add(jTextField1, BorderLayout.CENTER);

        getContentPane().add(jPanel1, BorderLayout.PAGE_END);

        // The binding list starts 100 pixels wide, and the one-touch arrows let the user collapse
        // either side.
        jSplitPane1.setDividerLocation(100);
        jSplitPane1.setOneTouchExpandable(true);

        // The list reads its entries from the script bindings, and commandChanged resolves a
        // selected entry back through the same bindings.
        jList1.setModel(ScriptManager.getInstance().getBindings().getListModel());
        jList1.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                commandChanged(evt);
            }
        });
        jScrollPane2.setViewportView(jList1);

        jSplitPane1.setLeftComponent(jScrollPane2);

        // commandChanged and the tooltip both cast the model to CommandDataTableModel, so the
        // model must stay this type.
        jTable1.setModel(new CommandDataTableModel());
        jScrollPane3.setViewportView(jTable1);

        jSplitPane1.setRightComponent(jScrollPane3);

        jTabbedPane1.addTab("コマンド一覧", jSplitPane1);

        jScrollPane1.setViewportView(jTextPane1);

        jTabbedPane1.addTab("実行ログ", jScrollPane1);

        getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

        jMenu1.setText("ファイル");
        jMenuBar1.add(jMenu1);

        jMenu2.setText("編集");

        jMenu3.setText("ログレベルを変更");

        // Each log-level item carries script source as its action command. evalAction runs that
        // source, which sets the logger level, stores the matching number under 'log.level' (0 for
        // FATAL up to 5 for DEBUG) and saves the properties.
        jMenuItem6.setText("致命的");
        jMenuItem6.setActionCommand("log.setLevel(log.FATAL);property.put('log.level','0');property.save();");
        jMenuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                evalAction(evt);
            }
        });
        jMenu3.add(jMenuItem6);

        jMenuItem5.setText("エラー");
        jMenuItem5.setActionCommand("log.setLevel(log.ERROR);property.put('log.level','1');property.save();");
        jMenuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                evalAction(evt);
            }
        });
        jMenu3.add(jMenuItem5);

        jMenuItem4.setText("警告");
        jMenuItem4.setActionCommand("log.setLevel(log.WARN);property.put('log.level','2');property.save();");
        jMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                evalAction(evt);
            }
        });
        jMenu3.add(jMenuItem4);

        jMenuItem3.setText("情報");
        jMenuItem3.setActionCommand("log.setLevel(log.INFO);property.put('log.level','3');property.save();");
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                evalAction(evt);
            }
        });
        jMenu3.add(jMenuItem3);

        jMenuItem2.setText("詳細");
        jMenuItem2.setActionCommand("log.setLevel(log.DETAIL);property.put('log.level','4');property.save();");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                evalAction(evt);
            }
        });
        jMenu3.add(jMenuItem2);

        jMenuItem1.setText("デバッグ");
        jMenuItem1.setActionCommand("log.setLevel(log.DEBUG);property.put('log.level','5');property.save();");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                evalAction(evt);
            }
        });
        jMenu3.add(jMenuItem1);

        jMenu2.add(jMenu3);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        pack();
    }

    private void jTextField1ActionPerformed(ActionEvent evt) {
        // The whole field text is evaluated as script, and the field is not cleared afterwards.
        Script.eval(jTextField1.getText());
    }
    private void jButton1ActionPerformed(ActionEvent evt) {
        // Clicking the run button behaves exactly like pressing Enter in the field.
        jTextField1ActionPerformed(evt);
    }

    private void commandChanged(ListSelectionEvent evt) {
        // Selection events also arrive when the selection is cleared. With no selected value there
        // is nothing to look up, and the table keeps showing the previous binding.
        if (jList1.getSelectedValue() == null) {
            return;
        }
        String key = jList1.getSelectedValue().toString();
        Object obj = ScriptManager.getInstance().getBindings().get(key);
        CommandDataTableModel model = ((CommandDataTableModel) jTable1.getModel());
        model.setCommandObject(key, obj);
        // Without this event the JTable would keep the row count and cells of the previous
        // binding.
        model.fireTableDataChanged();
    }

    private void evalAction(ActionEvent evt) {
        // The action command string is treated as script source, so any component wired to this
        // method needs a script as its action command.
        Script.eval(evt.getActionCommand());
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The Swing components are created and shown on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                new NavigateFrame().setVisible(true);
            }
        });
    }
    private JButton jButton1;
    private JList jList1;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane1;
    /**
     * Its tooltip text is computed per row by the anonymous subclass in initComponents.
     */
    private JTable jTable1;
    private JTextField jTextField1;
    private JTextPane jTextPane1;
}
