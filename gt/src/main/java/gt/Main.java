/*
 * Starts the application in a fixed order. It first sets the RMI class loader provider and the
 * look and feel. It then creates the shared managers and loads plugins, so that scripts and
 * plugins find the "property" and "util" bindings. Finally it builds the main frame, shows it and
 * places the navigation frame under it.
 */
package gt;

import com.l2fprod.common.swing.plaf.LookAndFeelAddons;
import com.l2fprod.common.swing.plaf.aqua.AquaLookAndFeelAddons;

import gt.docking.DefaultDockingFrameMenuBar;
import gt.docking.ViewManager;
import gt.plugin.PluginManager;
import gt.remote.RemoteMenu;
import gt.remote.RemoteObjectManager;
import gt.remote.image.ImageSharingManager;
import gt.util.CommonUtility;

import java.awt.Color;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.UIManager;

import net.infonode.gui.laf.InfoNodeLookAndFeel;
import net.infonode.gui.laf.InfoNodeLookAndFeelTheme;

public class Main {

	public static void main(String args[]) {
		// Set before any remote manager is created, so RMI loads classes through the plugin loader
		// from the start.
		System.setProperty("java.rmi.server.RMIClassLoaderSpi", "gt.plugin.RMIPluginLoaderSpi");
		try {
			InfoNodeLookAndFeelTheme theme = new InfoNodeLookAndFeelTheme("Gray",
					new Color(207, 207, 207),
					Color.LIGHT_GRAY,
					Color.WHITE,
					Color.BLACK);
			UIManager.setLookAndFeel(new InfoNodeLookAndFeel(theme));

			LookAndFeelAddons.setAddon(AquaLookAndFeelAddons.class);
			// taskpanによる背景の変更
			UIManager.put("TaskPaneGroup.background", SystemColor.text);
		} catch (Exception e) {
			// A look and feel failure is only printed, and startup goes on with the default.
			e.printStackTrace();
		}
		// Also creates the ScriptManager and binds "property" into the script bindings.
		PropertyManager.getInstance();
		RemoteObjectManager.getInstance();
		ImageSharingManager.getInstance();
		ScriptManager.getInstance().getBindings().put("util", new CommonUtility());

		PluginManager.getInstance().loadPlugin();

		JFrame main = ViewManager.getInstance().getMainFrame();
		// The cast requires the main frame's menu bar to be a DefaultDockingFrameMenuBar.
		JMenu menu = ((DefaultDockingFrameMenuBar) main.getJMenuBar()).getOperationMenu();
		// Index 0 puts the remote menu at the top of the operation menu.
		menu.add(new RemoteMenu(), 0);

		main.setSize(640, 480);

		System.out.println("起動準備完了");
		main.setVisible(true);
		System.out.println("起動完了");

		JFrame navi = ViewManager.getInstance().getNavigateFrame();
		// getLocationOnScreen needs the frame to be showing, so this must stay after setVisible;
		// the navigation frame starts at the main frame's bottom edge with the same width.
		navi.setLocation(main.getLocationOnScreen().x, main.getLocationOnScreen().y + main.getHeight());
		navi.setSize(main.getWidth(), 200);

		test();
	}

	public static void test() {
		try {
			// The image is looked up next to this class in the gt package and bound to scripts as
			// "img"; a read error is logged and startup continues.
			BufferedImage img = ImageIO.read(Main.class.getResource("0001.png"));
			ScriptManager.getInstance().getBindings().put("img", img);

		} catch (IOException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
