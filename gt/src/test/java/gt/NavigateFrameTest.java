package gt;

import static org.junit.jupiter.api.Assertions.*;

import gt.docking.ViewManager;
import gt.navigate.NavigateFrame;
import gt.navigate.NavigateLogger;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The navigate frame: its command list and table, its field, its log and log-level menu.
 */
class NavigateFrameTest {

	NavigateFrame navi;
	JList<?> list;
	JTable table;

	@BeforeEach
	void start() throws Exception {
		Gui.start();
		navi = ViewManager.getInstance().getNavigateFrame();
		// The first JList and JTable in the frame are the command list and the member table.
		list = Gui.find(navi.getContentPane(), JList.class, null);
		table = Gui.find(navi.getContentPane(), JTable.class, null);
	}

	/** Selects the binding in the command list and gives the table's rows. */
	List<List<Object>> select(String name) throws Exception {
		// Selecting and reading happen in one EDT task, so the rows read belong to the new
		// selection.
		return Gui.edt(() -> {
			list.setSelectedValue(name, false);
			List<List<Object>> rows = new ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				List<Object> row = new ArrayList<>();
				for (int c = 0; c < table.getColumnCount(); c++) {
					row.add(table.getValueAt(r, c));
				}
				rows.add(row);
			}
			return rows;
		});
	}

	@Test
	void aSelectedBindingShowsItsMembersWithTheirNotice() throws Exception {
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			names.add(list.getModel().getElementAt(i));
		}
		assertTrue(names.containsAll(List.of("icon", "image", "img", "log", "property", "util", "view")));

		List<List<Object>> rows = select("log");
		// Each row holds name, kind, notice and example, in that order.
		assertTrue(rows.contains(List.of("FATAL", "int", "ログレベル指定用の定数。", "log.setLogLevel(log.FATAL)")));
		int setLevel = rows.indexOf(List.of("setLevel(int)", "メソッド", "ログレベルを指定します。", "log.setLogLevel(log.FATAL)"));
		assertTrue(setLevel >= 0);
		// The tooltip comes from a mouse event placed one pixel inside the first cell of that row.
		Rectangle cell = table.getCellRect(setLevel, 0, true);
		String tip = table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0,
				cell.x + 1, cell.y + 1, 0, false));
		assertTrue(tip.contains("log.setLevel(int)") && tip.contains("ログレベルを指定します。"), tip);

		// variables that a script defines are listed too, a number as one row
		Gui.eval("var count = 3");
		assertEquals(List.of(List.of("count", "数値", "count=3", "")), select("count"));
	}

	@Test
	void theFieldRunsItsTextOnEnterAndOnTheButton() throws Exception {
		JTextField field = Gui.find(navi.getContentPane(), JTextField.class, null);
		Gui.edt(() -> {
			field.setText("var fromField = 'enter'");
			// postActionEvent fires the same action as pressing Enter in the field.
			field.postActionEvent();
			return null;
		});
		assertEquals("enter", ScriptManager.getInstance().getBindings().get("fromField"));
		Gui.edt(() -> {
			field.setText("fromField = 'button'");
			// The button is found by its text 実行.
			Gui.find(navi.getContentPane(), JButton.class, "実行").doClick();
			return null;
		});
		assertEquals("button", ScriptManager.getInstance().getBindings().get("fromField"));
	}

	@Test
	void theLogShowsOnlyMessagesWithinItsLevel() throws Exception {
		NavigateLogger log = NavigateLogger.getInstance();
		// The level belongs to the shared logger and is put back after the test. At WARN, fatal,
		// error and warn are shown; info, detail and debug are not.
		int level = log.getLevel();
		log.setLevel(NavigateLogger.WARN);
		log.fatal("fatal-shown").error("error-shown").warn("warn-shown");
		log.info("info-hidden").detail("detail-hidden").debug("debug-hidden");
		// println has no level, and its line still shows at WARN.
		log.println("plain-shown", 0, 0, 255, true, false);
		log.setLevel(level);
		String text = Gui.log();
		assertTrue(text.contains("[重大な障害] fatal-shown\n"));
		assertTrue(text.contains("[問題] error-shown\n"));
		assertTrue(text.contains("[警告] warn-shown\n"));
		assertTrue(text.contains("plain-shown\n"));
		assertFalse(text.contains("hidden"));
	}

	@Test
	void theLevelMenuSetsTheLevelAndSavesIt() throws Exception {
		List<String> levels = List.of("致命的", "エラー", "警告", "情報", "詳細", "デバッグ");
		var menu = navi.getJMenuBar().getMenu(1).getItem(0);
		assertEquals("ログレベルを変更", menu.getText());
		// The loop ends on 4 (詳細), the level that scriptEvalLogsTheScriptAndAFailure expects.
		for (int i : new int[] {0, 5, 4}) {
			JMenuItem item = ((javax.swing.JMenu) menu).getItem(i);
			assertEquals(levels.get(i), item.getText());
			Gui.edt(() -> {
				item.doClick();
				return null;
			});
			assertEquals(i, NavigateLogger.getInstance().getLevel());
			// Each level change is written to the properties file at once.
			assertTrue(Files.readString(Path.of("DefaultProperties.properties")).contains("log.level=" + i));
		}
	}

	@Test
	void scriptEvalLogsTheScriptAndAFailure() throws Exception {
		assertEquals(4, NavigateLogger.getInstance().getLevel());
		assertEquals(3, ((Number) Gui.eval("1 + 2")).intValue());
		// A script that fails to parse gives null, and the failure is logged together with the
		// script text.
		assertNull(Gui.eval("1 +* 2"));
		String text = Gui.log();
		assertTrue(text.contains("[実行] 1 + 2\n"));
		assertTrue(text.contains("スクリプトの実行に失敗しました：1 +* 2\n"));
	}

	@Test
	void escapeQuotesAndLineBreaksForScriptText() {
		String text = "it's \"so\"\r\nnext";
		String escaped = Script.escape(text);
		// Both quote kinds get a backslash, and CR LF becomes <BR>. unescape gives back a bare LF,
		// so the round trip ends with "\n", not "\r\n".
		assertEquals("it\\'s \\\"so\\\"<BR>next", escaped);
		assertEquals("it's \"so\"\nnext", Script.unescape(escaped));
	}
}
