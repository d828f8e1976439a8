/*
 * ViewManager is a lazily created singleton that owns the main docking frame, the navigate frame
 * and an information pane of collapsible task groups. It also exposes itself to scripts as the
 * "view" binding. The first getInstance call builds the instance, registers it, docks the
 * information pane and fills it with two bundled text tasks. View methods turn direction words
 * into Direction values and delegate to the docking frame. Task methods keep a title-keyed map of
 * groups in step with the task pane.
 */
package gt.docking;

import com.l2fprod.common.swing.JTaskPane;
import com.l2fprod.common.swing.JTaskPaneGroup;

import gt.IconManager;
import gt.Script;
import gt.ScriptManager;
import gt.navigate.NavigateFrame;
import gt.navigate.Notice;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.View;
import net.infonode.util.Direction;

/**
 * 画面構成を管理するクラスです
 */
public class ViewManager {

  /**
   * Set by the first getInstance call and returned unchanged by every later call.
   */
  private static ViewManager instance = null;

  private JDockingFrame mainFrame;
  private NavigateFrame navigateFrame;
  public JButton testButton = new JButton("テスト");

  /**
   * Task groups keyed by title, so titles are unique; addTask checks this map to choose between
   * replacing and creating, and removeTask uses it to find the group to take out of the pane.
   */
  private HashMap<String, JTaskPaneGroup> tasks = new HashMap<String, JTaskPaneGroup>();
  private TaskViewPane taskView;

  public static ViewManager getInstance() {
    if (ViewManager.instance == null) {
      instance = new ViewManager();
      // Scripts reach the Notice-annotated methods through this binding, as in view.addView(...).
      ScriptManager.getInstance().getBindings().put("view", instance);
      // Views and tasks take their icons from the "icon" binding.
      IconManager.getInstance();

      // Docks the TaskViewPane built in the constructor as the view with ID "task", which every
      // addTask call then fills.
      ViewManager.instance.addView("task", "情報", "lightbulb", ViewManager.instance.taskView);

      ViewManager.instance.addTask("はじめに…", "book_open", ViewManager.class
          .getResource("ReadMe.txt"), false);

      ViewManager.instance.addTask("動作テストのお願い", "wrench_orange", ViewManager.class
          .getResource("TestOrder.txt"), false);
    }
    return ViewManager.instance;
  }

  private ViewManager() {
    mainFrame = new JDockingFrame("GameTable 6");
    navigateFrame = new NavigateFrame();
    taskView = new TaskViewPane();
  }

  @Notice(outline = "メインフレームを取得します。", sample = "view.getMainFrame()")
  public JDockingFrame getMainFrame() {
    return mainFrame;
  }

  @Notice(outline = "なびGateフレームを取得します。", sample = "view.getNavigateFrame()")
  public NavigateFrame getNavigateFrame() {
    return navigateFrame;
  }

  @Notice(
      outline = "新規ビューを作成し、コンポーネントを追加します。",
      sample = "view.addView('ビューのID','タブ名',component,'親のID','TOP',0.4)")
  public void addView(String id, String title, String icon, JComponent comp, String tragetID,
      String direction, double size) {
    // The icon name is placed between single quotes in the evaluated script source, so icon.get
    // receives it as a string literal.
    Icon imgicon = (Icon) Script.eval("icon.get('" + icon + "')");
    try {
      // A direction word matching none of the branches leaves dir null, and it is passed to
      // createView as is.
      Direction dir = null;
      if ("NORTH".equalsIgnoreCase(direction) || "UP".equalsIgnoreCase(direction)
          || "TOP".equalsIgnoreCase(direction)) {
        dir = Direction.UP;
      } else if (("SOUTH".equalsIgnoreCase(direction) || "BOTTOM".equalsIgnoreCase(direction))
          || "DOWN".equalsIgnoreCase(direction)) {
        dir = Direction.DOWN;
        // For DOWN and RIGHT the size is measured from the other side: BOTTOM with 0.4 passes 0.6
        // to createView, while TOP and LEFT pass 0.4 unchanged.
        size = 1.0 - size;
      } else if ("EAST".equalsIgnoreCase(direction) || "RIGHT".equalsIgnoreCase(direction)) {
        dir = Direction.RIGHT;
        size = 1 - size;
      } else if ("WEST".equalsIgnoreCase(direction) || "LEFT".equalsIgnoreCase(direction)) {
        dir = Direction.LEFT;
      }
      // Looks up the existing view whose area the new view is placed against.
      DockingWindow targetFrame = mainFrame.getViewMap().getView(tragetID);
      mainFrame.createView(id, title, imgicon, comp, targetFrame, dir, (float) size);
    } catch (Exception e) {
      // Errors are printed and swallowed, so a calling script sees no exception.
      e.printStackTrace();
    }
  }

  @Notice(outline = "新規ビューを作成し、コンポーネントを追加します。",
      sample = "view.addView('ビューのID','タブ名',component)")
  public void addView(String id, String title, String icon, JComponent comp) {
    Icon imgicon = (Icon) Script.eval("icon.get('" + icon + "')");
    try {
      mainFrame.createView(id, title, imgicon, comp);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Notice(outline = "バージョン情報を表示します。", sample = "view.showVersion()")
  public void showVersion() {
    VersionDialog dialog = new VersionDialog();
    dialog.setLocationRelativeTo(mainFrame);
    dialog.setVisible(true);
  }

  @Notice(outline = "ビューのタブに表示されるタイトルを変更します。",
      sample = "view.setViewTitle('task','情報')")
  public void setViewTitle(String viewID, String title) {
    mainFrame.setViewTitle(viewID, title);
  }

  @Notice(outline = "ビューを削除します。", sample = "view.removeView('ビューのID')")
  public void removeView(String id) {
    try {
      // A view that is found is closed first; the map entry and its menu item are removed even
      // when no view was found.
      View view = mainFrame.getViewMap().getView(id);
      if (view != null) {
        view.close();
      }
      mainFrame.getViewMap().removeView(id);
      // The cast needs the menu bar to be a DefaultDockingFrameMenuBar; otherwise the exception is
      // caught and printed below.
      DefaultDockingFrameMenuBar mBar = (DefaultDockingFrameMenuBar) mainFrame.getJMenuBar();
      mBar.removeViewItem(id);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Notice(outline = "ウインドウバーの表示/非表示を切り替えます。。",
      sample = "view.setWindowBarEnabled('UP',true)")
  public void setWindowBarEnabled(String direction, boolean state) {
    // Uses the same direction words as addView but leaves no size to adjust.
    Direction dir = null;
    if ("NORTH".equalsIgnoreCase(direction) || "UP".equalsIgnoreCase(direction)
        || "TOP".equalsIgnoreCase(direction)) {
      dir = Direction.UP;
    } else if (("SOUTH".equalsIgnoreCase(direction) || "BOTTOM".equalsIgnoreCase(direction))
        || "DOWN".equalsIgnoreCase(direction)) {
      dir = Direction.DOWN;
    } else if ("EAST".equalsIgnoreCase(direction) || "RIGHT".equalsIgnoreCase(direction)) {
      dir = Direction.RIGHT;
    } else if ("WEST".equalsIgnoreCase(direction) || "LEFT".equalsIgnoreCase(direction)) {
      dir = Direction.LEFT;
    }
    mainFrame.setWindowBarEnabled(dir, state);
  }

  @Notice(
      outline = "情報ビューにURLから読み込んだテキストを表示する新しいタスクを挿入します。",
      sample = "view.addTask('タイトル',icon,component,false)")
  public void addTask(String title, String iconName, URL url, boolean special) {
    JEditorPane tp = new JEditorPane();
    // matches needs the whole file part to end in .html or .htm in lower case, so "help.html?x" or
    // "HELP.HTM" loads as plain text.
    if (url.getFile().matches(".*\\.(html|htm)")) {
      tp.setContentType("text/html");
      try {
        ((HTMLDocument) tp.getDocument()).setBase(new URL(url, ".."));
      } catch (MalformedURLException ex) {}
      // Must follow setContentType("text/html"), because initHTMLStyle casts the document to
      // HTMLDocument.
      initHTMLStyle(tp);
    } else {
      tp.setContentType("text/plain");
    }
    tp.setDragEnabled(true);
    tp.setEditable(false);
    try {
      // A page that fails to load is ignored, and the empty pane is still added as a task.
      tp.setPage(url);
    } catch (IOException e) {}
    addTask(title, iconName, tp, special);
  }

  @Notice(outline = "情報ビューに新しいタスクを挿入します。",
      sample = "view.addTask('タイトル',icon,component,false)")
  public void addTask(String title, String iconName, JComponent comp, boolean special) {
    Icon icon = (Icon) Script.eval("icon.get('" + iconName + "')");
    JTaskPane taskpane = taskView.getJTaskPane();
    taskpane.setOpaque(false);
    // Both the pane and the component are made non-opaque, so the task pane background shows
    // through.
    comp.setOpaque(false);
    // A duplicate title asks the user; answering No leaves the group untouched, and only the
    // revalidate below runs.
    if (tasks.containsKey(title)) {
      int conformd = JOptionPane.showConfirmDialog(mainFrame, "指定されたタスクはすでに存在します。タスクを上書きしますか？",
          "タスクの挿入", JOptionPane.YES_NO_OPTION);
      if (conformd == JOptionPane.YES_OPTION) {
        JTaskPaneGroup task = tasks.get(title);
        Container c = task.getContentPane();
        c.removeAll();
        // No constraint is given, but the content pane already has a BorderLayout, which places
        // the component in CENTER.
        c.add(comp);
        task.setSpecial(special);
        task.setIcon(icon);
      }
    } else {
      JTaskPaneGroup task = new JTaskPaneGroup();
      task.setTitle(title);
      task.setSpecial(special);
      task.setIcon(icon);
      task.setScrollOnExpand(true);
      task.setAnimated(false);
      JComponent c = (JComponent) task.getContentPane();
      c.setLayout(new BorderLayout());
      // TODO Borderの調整
      System.out.println(c.getBorder());
      c.add(comp, BorderLayout.CENTER);
      // Map and pane are updated together, so removeTask can find this group by title.
      tasks.put(title, task);
      taskpane.add(task);
    }
    // Revalidates after every branch so the pane lays out added or replaced content.
    taskpane.revalidate();
  }

  @Notice(
      outline = "情報ビューから指定したタイトルのタスクを削除します。",
      sample = "view.removeTask('はじめに')")
  public void removeTask(String title) {
    // An unknown title does nothing.
    if (tasks.containsKey(title)) {
      JTaskPane taskpane = taskView.getJTaskPane();
      JTaskPaneGroup task = tasks.get(title);
      tasks.remove(title);
      taskpane.remove(task);
      taskpane.revalidate();
    }
  }

  @Notice(outline = "操作メニューにアイテムを追加します。",
      sample = "view.addMenuItem(item)")
  public void addMenuItem(JMenuItem item) {
    DefaultDockingFrameMenuBar mBar = (DefaultDockingFrameMenuBar) mainFrame.getJMenuBar();
    // Items are appended in call order to the operation menu, which is then revalidated.
    mBar.getOperationMenu().add(item);
    mBar.getOperationMenu().revalidate();
  }

  /**
   * Visits every style sheet linked to the document, last to first, and sets the body font of each
   * one that defines a body style to Dialog at 11pt.
   */
  private void initHTMLStyle(JEditorPane ep) {
    HTMLDocument doc = (HTMLDocument) ep.getDocument();
    StyleSheet ss = doc.getStyleSheet();
    StyleSheet[] sss = ss.getStyleSheets();
    for (int i = sss.length - 1; i >= 0; i--) {
      Style body = sss[i].getStyle("body");
      if (body != null) {
        body.addAttribute(StyleConstants.FontFamily, "Dialog");
        body.addAttribute(StyleConstants.FontSize, "11pt");
      }
    }
  }
}
