package gt.remote;

import gt.PropertyManager;
import gt.docking.ViewManager;
import gt.navigate.NavigateLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * 操作メニューに置く遠隔会議のメニューです。
 * セッションのホストと、セッションへの参加を行います。
 */
public class RemoteMenu extends JMenu {

    public RemoteMenu() {
        super("遠隔会議");
        JMenuItem host = new JMenuItem("セッションをホストする");
        host.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    RemoteObjectManager.getInstance().host();
                    // The port text repeats the property and the default "1099" used by
                    // RemoteObjectManager, so both must change together.
                    NavigateLogger.getInstance().info("セッションをホストしました。ポート："
                            + PropertyManager.getInstance().get("remote.port", "1099"));
                } catch (Exception ex) {
                    // Any failure, such as the port already being in use, is logged and the menu
                    // stays usable.
                    NavigateLogger.getInstance().error("セッションをホストできませんでした：" + ex);
                }
            }
        });
        add(host);

        JMenuItem join = new JMenuItem("セッションに参加する...");
        join.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String name = JOptionPane.showInputDialog(ViewManager.getInstance().getMainFrame(), "ホスト名",
                        PropertyManager.getInstance().get("remote.host", "localhost"));
                // Null means the dialog was cancelled. An empty name is not filtered and goes on
                // to join.
                if (name == null) {
                    return;
                }
                try {
                    RemoteObjectManager.getInstance().join(name);
                    NavigateLogger.getInstance().info("セッションに参加しました：" + name);
                } catch (Exception ex) {
                    NavigateLogger.getInstance().error("セッションに参加できませんでした：" + name + " " + ex);
                }
            }
        });
        add(join);
    }
}
