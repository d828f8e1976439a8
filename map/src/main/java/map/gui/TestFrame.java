/*
 * Builds a window that shows a map panel inside a scroll pane, and main opens that window on the
 * Swing event thread.
 */
package map.gui;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class TestFrame extends JFrame {

    JScrollPane jScrollPane1;
    MapPanel mapPanel1;
    
    public TestFrame() {
        initComponents();
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new JScrollPane();
        mapPanel1 = new MapPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("スタックマップ試作バージョン");
        javax.swing.GroupLayout mapPanel1Layout = new javax.swing.GroupLayout(mapPanel1);
        mapPanel1.setLayout(mapPanel1Layout);
        // Gives the panel a preferred size of 1303 by 1271 with no upper limit, so the 640 by 480
        // window needs scroll bars to show all of it.
        mapPanel1Layout.setHorizontalGroup(
            mapPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1303, Short.MAX_VALUE)
        );
        mapPanel1Layout.setVerticalGroup(
            mapPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 1271, Short.MAX_VALUE)
        );
        jScrollPane1.setViewportView(mapPanel1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window on the screen; on a 1920 by 1080 screen it is placed at x 640, y 300.
        setBounds((screenSize.width-640)/2, (screenSize.height-480)/2, 640, 480);
    }//GEN-END:initComponents

    /**
     * @param args コマンド引数
     */
    public static void main(String[] args) {
        // Swing components are created on the event dispatch thread, so construction is queued
        // there rather than run on the main thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new TestFrame().setVisible(true);
            }
        });
    }
    

}
