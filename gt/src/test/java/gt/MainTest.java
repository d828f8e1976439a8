package gt;

import static org.junit.jupiter.api.Assertions.*;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import gt.docking.DefaultDockingFrameMenuBar;
import gt.docking.JDockingFrame;
import gt.docking.VersionDialog;
import gt.docking.ViewManager;
import gt.navigate.NavigateLogger;
import gt.remote.RemoteMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.util.Direction;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The main window and its menus, and the view, property and util APIs.
 */
class MainTest {

	/**
	 * Set again before every test from the ViewManager singleton, after Gui.start.
	 */
	JDockingFrame main;

	@BeforeEach
	void start() throws Exception {
		Gui.start();
		main = ViewManager.getInstance().getMainFrame();
	}

	/** The item of the main menu bar with this text, searched through every menu. */
	JMenuItem item(String text) {
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			JMenuItem found = item(main.getJMenuBar().getMenu(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Searches depth first in menu order and returns the first match. A JMenu is itself a
	 * JMenuItem, so a submenu whose own text matches is returned before its children are searched.
	 */
	JMenuItem item(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
			if (c instanceof JMenu && item((JMenu) c, text) != null) {
				return item((JMenu) c, text);
			}
		}
		return null;
	}

	/**
	 * invokeAndWait holds the test thread until the click's handler returns. Items that open a
	 * modal dialog are clicked with invokeLater instead, so the test can reach the dialog.
	 */
	void click(String text) throws Exception {
		JMenuItem item = item(text);
		assertNotNull(item, text);
		SwingUtilities.invokeAndWait(item::doClick);
	}

	List<JTaskPaneGroup> tasks() {
		// Every child of the task pane is cast to JTaskPaneGroup, so any other component there
		// fails here with ClassCastException.
		JTaskPane pane = Gui.find(main.getViewMap().getView("task"), JTaskPane.class, null);
		List<JTaskPaneGroup> groups = new ArrayList<>();
		for (Component c : pane.getComponents()) {
			groups.add((JTaskPaneGroup) c);
		}
		return groups;
	}

	@Test
	void startOpensTheMainWindowWithTheInformationTasks() throws Exception {
		assertTrue(main.isShowing());
		assertEquals(new Dimension(640, 480), main.getSize());
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
			menus.add(main.getJMenuBar().getMenu(i).getText());
		}
		assertEquals(List.of("ファイル", "編集", "操作", "ビュー", "ヘルプ"), menus);
		// The remote menu is the first entry of the third menu, 操作. RemoteTest reads it from the
		// same position.
		assertTrue(main.getJMenuBar().getMenu(2).getMenuComponent(0) instanceof RemoteMenu);

		View task = main.getViewMap().getView("task");
		assertEquals("情報", task.getTitle());
		assertNotNull(task.getIcon());
		List<JTaskPaneGroup> groups = tasks();
		assertEquals("はじめに…", groups.get(0).getTitle());
		assertEquals("動作テストのお願い", groups.get(1).getTitle());
		for (JTaskPaneGroup g : groups.subList(0, 2)) {
			assertNotNull(g.getIcon());
			assertFalse(Gui.find(g, JEditorPane.class, null).getText().isBlank());
		}

		var navi = ViewManager.getInstance().getNavigateFrame();
		// The navigate frame is placed directly under the main frame: its top equals the main
		// frame's bottom edge.
		assertEquals(main.getY() + main.getHeight(), navi.getY());
		assertTrue(ScriptManager.getInstance().getBindings().keySet()
				.containsAll(List.of("property", "util", "view", "log", "icon", "image", "img")));
		// The logger's level matches the saved log.level property, compared as the decimal text of
		// the int.
		assertEquals(PropertyManager.getInstance().get("log.level"),
				String.valueOf(NavigateLogger.getInstance().getLevel()));
	}

	@Test
	void helpMenuShowsTheVersionAndOpensTheNavigateFrame() throws Exception {
		JMenuItem version = item("バージョン");
		// invokeLater keeps the test thread free, so Gui.dialog can find the version dialog while
		// the click is still running.
		SwingUtilities.invokeLater(version::doClick);
		VersionDialog dialog = Gui.dialog(VersionDialog.class, JLabel.class);
		assertEquals("バージョン情報", dialog.getTitle());
		assertNotNull(Gui.find(dialog.getContentPane(), JLabel.class, null).getIcon());
		Gui.edt(() -> {
			dialog.dispose();
			return null;
		});

		click("なびGateを開く(開発者用)");
		assertTrue(ViewManager.getInstance().getNavigateFrame().isShowing());
		Gui.edt(() -> {
			ViewManager.getInstance().getNavigateFrame().setVisible(false);
			return null;
		});
	}

	@Test
	void fileMenuRestoresTheSavedLayout() throws Exception {
		// The file is deleted first, so a size above zero proves this click wrote it.
		Files.deleteIfExists(DefaultDockingFrameMenuBar.DEFAULT_FILE.toPath());
		click("レイアウトを保存");
		assertTrue(Files.size(DefaultDockingFrameMenuBar.DEFAULT_FILE.toPath()) > 0);

		Gui.edt(() -> {
			// Splitting the task view to the right turns the root window into a SplitWindow.
			// Restoring the saved layout turns it back into a TabWindow.
			ViewManager.getInstance().addView("memo", "メモ", "book_open", new JLabel("memo"), "task", "RIGHT", 0.3);
			return null;
		});
		assertTrue(main.getRoot().getWindow() instanceof SplitWindow);

		click("レイアウトを復帰");
		assertTrue(main.getRoot().getWindow() instanceof TabWindow);
		// a view that the saved layout lacks goes to the bottom window bar
		assertSame(main.getRoot().getWindowBar(Direction.DOWN),
				main.getViewMap().getView("memo").getWindowParent());
		// The managers are singletons shared across tests, so each view added here is removed
		// again.
		Gui.edt(() -> {
			ViewManager.getInstance().removeView("memo");
			return null;
		});
	}

	@Test
	void propertiesAreSavedInShiftJisAndLoadedBack() throws Exception {
		PropertyManager pm = PropertyManager.getInstance();
		Path file = Path.of("DefaultProperties.properties");
		pm.put("test.name", "あいう");
		click("プロパティーを保存");
		// The file is read as Shift_JIS. Under any other charset the Japanese value would not
		// match.
		assertTrue(Files.readString(file, Charset.forName("Shift_JIS")).contains("test.name=あいう"));

		// The value is rewritten on disk, so property.load() must read the file for the new value
		// to show.
		Files.writeString(file, Files.readString(file, Charset.forName("Shift_JIS"))
				.replace("あいう", "えお"), Charset.forName("Shift_JIS"));
		Gui.eval("property.load()");
		assertEquals("えお", Gui.eval("property.get('test.name')"));
		// The second argument to get is returned when the key is absent.
		assertEquals("既定", Gui.eval("property.get('test.none', '既定')"));
	}

	@Test
	void viewMenuHidesAndShowsAViewAndTogglesWindowBars() throws Exception {
		Gui.edt(() -> {
			ViewManager.getInstance().addView("memo2", "メモ2", "book_open", new JLabel("memo"));
			return null;
		});
		View memo = main.getViewMap().getView("memo2");
		// The menu item carries the view's title. One click undocks and hides the view, and a
		// second click docks and shows it again.
		click("メモ2");
		assertTrue(memo.isUndocked());
		assertFalse(memo.isShowing());
		click("メモ2");
		assertFalse(memo.isUndocked());
		assertTrue(memo.isShowing());
		Gui.edt(() -> {
			ViewManager.getInstance().removeView("memo2");
			return null;
		});
		// Removing the view also removes its item from the view menu.
		assertNull(item("メモ2"));

		// 上 toggles whether the top window bar is enabled; each click flips it.
		click("上");
		assertTrue(main.getRoot().getWindowBar(Direction.UP).isEnabled());
		click("上");
		assertFalse(main.getRoot().getWindowBar(Direction.UP).isEnabled());
	}

	@Test
	void viewApiSplitsRetitlesAndReplacesTasks() throws Exception {
		ViewManager vm = ViewManager.getInstance();
		Gui.edt(() -> {
			vm.addView("side", "横", "wrench_orange", new JLabel("side"), "task", "DOWN", 0.25);
			vm.setViewTitle("side", "横2");
			return null;
		});
		View side = main.getViewMap().getView("side");
		assertEquals("横2", side.getTitle());
		// The view sits in a tab window whose parent is the split.
		SplitWindow split = (SplitWindow) side.getWindowParent().getWindowParent();
		assertFalse(split.isHorizontal());
		// the new view below takes the given share, the target above keeps the rest
		assertEquals(0.75f, split.getDividerLocation(), 0.001);
		Gui.edt(() -> {
			vm.removeView("side");
			return null;
		});
		assertNull(main.getViewMap().getView("side"));

		JLabel first = new JLabel("first");
		JLabel second = new JLabel("second");
		Gui.edt(() -> {
			vm.addTask("追加", "wrench_orange", first, false);
			return null;
		});
		// Adding a second group under an existing title opens a dialog, which Gui.answer(null)
		// answers. The call therefore runs through invokeLater. Afterwards the group holds only
		// the second component and is special.
		SwingUtilities.invokeLater(() -> vm.addTask("追加", "book_open", second, true));
		Gui.answer(null);
		// Pending EDT work is drained before the task pane is read.
		Gui.flush();
		JTaskPaneGroup task = tasks().get(tasks().size() - 1);
		assertEquals("追加", task.getTitle());
		assertSame(second, task.getContentPane().getComponent(0));
		assertTrue(task.isSpecial());
		int count = tasks().size();
		Gui.edt(() -> {
			vm.removeTask("追加");
			return null;
		});
		assertEquals(count - 1, tasks().size());
	}

	@Test
	void utilInputNumberAndChooseFile() throws Exception {
		var util = (gt.util.CommonUtility) ScriptManager.getInstance().getBindings().get("util");
		// inputNumber blocks while its dialog is open, so it runs off the test thread and the
		// dialog is answered from here.
		var number = CompletableFuture.supplyAsync(() -> util.inputNumber("数", "数を入力", "1"));
		Gui.answer("12.5");
		assertEquals(12.5, number.get().doubleValue());
		number = CompletableFuture.supplyAsync(() -> util.inputNumber("数", "数を入力", "1"));
		// Text that doesn't parse as a number gives null, not an exception.
		Gui.answer("十二");
		assertNull(number.get());

		// Absolute, because the chosen File is compared with equals.
		File layout = new File("x.dwp").getAbsoluteFile();
		var chosen = CompletableFuture.supplyAsync(
				() -> util.chooseFile("選択", gt.util.CommonUtility.FILES, "レイアウト", "dwp"));
		var dialog = Gui.dialog(javax.swing.JDialog.class, JFileChooser.class);
		Gui.edt(() -> {
			JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class, null);
			var filters = chooser.getChoosableFileFilters();
			// The filter that chooseFile adds comes last. It matches the extension
			// case-insensitively, and only as the final extension.
			var filter = filters[filters.length - 1];
			assertTrue(filter.accept(new File("A.DWP")));
			assertFalse(filter.accept(new File("a.dwp.txt")));
			chooser.setSelectedFile(layout);
			chooser.approveSelection();
			return null;
		});
		assertEquals(layout, chosen.get());
	}
}
