/*
 * Builds the docking frame's menu bar and routes every menu action through one listener, this
 * class itself. Each item carries an action command, and actionPerformed dispatches on its prefix:
 * "file " commands save or load the layout through the enclosing JDockingFrame, "view " commands
 * show or hide a view, "windowbar " commands switch a window bar through ViewManager, and any
 * other text is evaluated by ScriptManager. File and view commands reach the frame through the
 * root pane's parent, so they need the bar to sit inside a JDockingFrame. The show/hide list
 * starts empty and is filled by calls to addViewItem.
 */
package gt.docking;

import gt.ScriptManager;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.script.ScriptException;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.infonode.docking.View;

/**
 *
 * JDockingFrameのデフォルトのメニューバー
 */
public class DefaultDockingFrameMenuBar extends JMenuBar implements ActionListener{
	
	private static final long serialVersionUID = 3435355014990401336L;
	
	/**
	 * A relative path, so it resolves against the process working directory; the quick save and
	 * restore items use it.
	 */
	public static final File DEFAULT_FILE=new File("DefaultLayout.dwp");
	
	/**
	 * actionPerformed tests these prefixes with startsWith in this order, so a command that starts
	 * with "file " never reaches the script branch.
	 */
	public static final String MENU_PREFIX_FILE="file ";
	public static final String MENU_PREFIX_EDIT="edit ";
	public static final String MENU_PREFIX_VIEW="view ";
	public static final String MENU_PREFIX_WINDOWBAR="windowbar ";
	
	/**
	 * Every file command starts with MENU_PREFIX_FILE, which routes it to doFileMenuCommand;
	 * FILE_SAVE is a prefix of FILE_SAVE_DEFAULT, so that method matches with equals rather than
	 * startsWith.
	 */
	public static final String FILE_SAVE_DEFAULT="file save default";
	public static final String FILE_SAVE="file save";
	public static final String FILE_LOAD_DEFAULT="file load default";
	public static final String FILE_LOAD="file load";
	
	public static final String EDIT_LOAD="file load";
	
	/**
	 * The show/hide and window bar submenus are kept as fields so that later add and remove calls
	 * can reach them.
	 */
	private JMenu viewList;
	private JMenu windowBarList;
	private JMenu fileMenu;
	private JMenu editMenu;
	private JMenu viewMenu;
	private JMenu helpMenu;
	private JMenu operationMenu;

	/**
	 * Save-as and load share this one chooser, so the folder last visited carries over between the
	 * two dialogs.
	 */
	JFileChooser chooser;

	/**
	 * initFileChooser runs first so that chooser exists; each init method adds its menu to this
	 * bar, so the call order sets the order left to right: file, edit, operation, view, help.
	 */
	DefaultDockingFrameMenuBar(){
		initFileChooser();
		
		fileMenu=initFileMenu();
		editMenu=initEditMenu();
		operationMenu=initOperationMenu();
		viewMenu=initViewMenu();
		helpMenu=initHelpMenu();
	}
	
	public JMenu getFileMenu(){
		return fileMenu;
	}
	public JMenu getEditMenu(){
		return editMenu;
	}
	public JMenu getViewMenu(){
		return viewMenu;
	}
	/**
	 * Overrides JMenuBar.getHelpMenu and returns the menu built by initHelpMenu.
	 */
	@Override
	public JMenu getHelpMenu(){
		return helpMenu;
	}
	public JMenu getOperationMenu(){
		return operationMenu;
	}
	
	private void initFileChooser(){
		// Starts in the working directory, the same place that DEFAULT_FILE resolves to.
		chooser=new JFileChooser(System.getProperty("user.dir"));
		chooser.addChoosableFileFilter(new FileFilter() {
			@Override
			public boolean accept(File f){
				// Folders pass as well, so the chooser can browse into them while it is selected.
				return f.isDirectory() || f.getName().endsWith(".dwp");
			}
			@Override
			public String getDescription(){
				return "ドッキングウインドウ用レイアウト（.dwp）";
			}
		});
		// With single, files-only selection, getSelectedFile yields exactly one file for
		// doFileMenuCommand.
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

	}
	/**
	 * ファイルメニュー
	 * @return ファイルメニュー
	 */
	private JMenu initFileMenu(){
		JMenu menu=new JMenu("ファイル");
		addItem(menu,"レイアウトを保存",FILE_SAVE_DEFAULT);
		addItem(menu,"レイアウトを別名で保存...",FILE_SAVE);
		menu.addSeparator();
		addItem(menu,"レイアウトを復帰",FILE_LOAD_DEFAULT);
		addItem(menu,"レイアウトを読込み...",FILE_LOAD);
		menu.addSeparator();
		// "property.save()" carries none of the prefixes, so actionPerformed passes it to the
		// script engine; the help items take the same path.
		addItem(menu,"プロパティーを保存","property.save()");
		this.add(menu);
		return menu;
	}

	/**
	 * ヘルプメニュー
	 * @return ヘルプメニュー
	 */
	private JMenu initHelpMenu(){
		JMenu menu=new JMenu("ヘルプ");
		// "view.showVersion()" begins with "view." rather than "view ", so it misses
		// MENU_PREFIX_VIEW and is evaluated as a script.
		addItem(menu,"バージョン","view.showVersion()");
		menu.addSeparator();
		addItem(menu,"なびGateを開く(開発者用)","view.getNavigateFrame().setVisible(true);");

		this.add(menu);
		return menu;
	}
	
	/**
	 * オペレーションメニュー
	 * @return オペレーションメニュー
	 */
	private JMenu initOperationMenu(){
		JMenu menu=new JMenu("操作");
		
		// The operation menu starts with only a separator, and items added through
		// addOperationMenuItem go below it.
		menu.addSeparator();

		this.add(menu);
		return menu;
	}
	
	/**
	 * @return 編集メニュー
	 */
	private JMenu initEditMenu(){
		JMenu menu=new JMenu("編集");
		this.add(menu);
		return menu;
	}

	/**
	 * @return ビューメニュー
	 */
	private JMenu initViewMenu(){
		JMenu menu=new JMenu("ビュー");
		//ビュー表示項目
		viewList=new JMenu("表示/非表示");
		menu.add(viewList);
		//ウインドウバー項目
		windowBarList=new JMenu("ウインドウバー...");
		// The direction word becomes the command suffix, e.g. "windowbar UP", which
		// actionPerformed cuts back to "UP" for ViewManager.
		addWindowBarItem("UP", "上");
		addWindowBarItem("RIGHT", "右");
		addWindowBarItem("DOWN", "下");
		addWindowBarItem("LEFT", "左");
		menu.add(windowBarList);
		
		this.add(menu);
		return menu;
	}
	
	/**
	 * オペレーションメニュー項目追加
	 * @param item メニュー項目
	 */
	public void addOperationMenuItem(JMenuItem item){
		operationMenu.add(item);
		// Validating after the change makes the menu lay out its new contents.
		operationMenu.validate();
	}

	/**
	 * オペレーションメニュー項目削除
	 * @param item メニュー項目
	 */
	public void removeOperationMenuItem(JMenuItem item){
		operationMenu.remove(item);
		operationMenu.validate();
	}

	/**
	 * ビューメニューに項目追加
	 * @param id コード
	 * @param title タイトル
	 */
	public void addViewItem(String id,String title){
		// Items start checked. The command is "view " plus the id, e.g. id "log" gives "view log",
		// and doViewMenuCommand looks the view up by that id.
		JMenuItem item=new JCheckBoxMenuItem(title,true);
		item.setActionCommand(MENU_PREFIX_VIEW+id);
		item.addActionListener(this);
		viewList.add(item);
	}
	public void addWindowBarItem(String direction,String title){
		JMenuItem item=new JCheckBoxMenuItem(title,false);
		item.setActionCommand(MENU_PREFIX_WINDOWBAR+direction);
		item.addActionListener(this);
		windowBarList.add(item);
	}
	/**
	 * ビューメニューから項目削除
	 * @param id コード
	 */
	public void removeViewItem(String id){
		System.out.println("ビューメニューのアイテムをチェック");
		// Compares each item's command with "view " plus the id and removes the item that matches.
		for(int i=0;i<viewList.getItemCount();i++){
			JMenuItem item=viewList.getItem(i);
			System.out.println(item.getActionCommand());
			if(item!=null){
				if(item.getActionCommand().equals(MENU_PREFIX_VIEW+id)){
					viewList.remove(item);
				}
			}
		}
	}

	/**
	 * メニュー項目を追加する
	 * @param parent 親
	 * @param msg メッセージ
	 * @param cmd コマンド
	 */
	private void addItem(JMenu parent, String msg, String cmd){
		JMenuItem item = new JMenuItem(msg);
		item.setActionCommand(cmd);
		item.addActionListener(this);
		parent.add(item);
	}

	/**
	 * JDockingFrameオブジェクトを返す
	 * @return JDockingFrame
	 */
	private JDockingFrame getFrame(){
		// Returns null when the root pane's parent is not a JDockingFrame.
		if(!(this.getRootPane().getParent() instanceof JDockingFrame)) return null;
		return (JDockingFrame)this.getRootPane().getParent();
	}


	@Override
	public void actionPerformed(ActionEvent e){

		String cmd = e.getActionCommand();
		// An event without a command is ignored.
		if(cmd==null) return;
		//メニューを振り分け
		if(cmd.startsWith(MENU_PREFIX_FILE)){
			//ファイルメニュー
			doFileMenuCommand(cmd);
		}else if(cmd.startsWith(MENU_PREFIX_EDIT)){
			//編集メニュー
			doEditMenuCommand(cmd);
		}else if(cmd.startsWith(MENU_PREFIX_VIEW)){
			//ビューメニュー
			doViewMenuCommand(cmd);
		}else if(cmd.startsWith(MENU_PREFIX_WINDOWBAR)){
			//選択されたウインドウバーを表示/非表示にします。
			JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();
			// The checkbox state after the click is passed as the enabled flag, so checking the
			// item shows the bar and unchecking it hides it.
			boolean chk = item.isSelected();
			ViewManager.getInstance().setWindowBarEnabled(cmd.substring(MENU_PREFIX_WINDOWBAR.length()),chk);
		}else{
			//その他はスクリプトに渡す
			try {
				// Any command without a known prefix is run as script text; a ScriptException is
				// only logged.
				ScriptManager.getInstance().eval(cmd);
			} catch (ScriptException ex) {
				Logger.getLogger(DefaultDockingFrameMenuBar.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	private void doEditMenuCommand(String cmd){
	}

	private void doViewMenuCommand(String cmd){
		View view;
		// Unlike getFrame, this cast assumes the bar sits inside a JDockingFrame.
		JDockingFrame frm = (JDockingFrame)this.getRootPane().getParent();

		System.out.println(cmd);
		if(frm.getViewMap().getView(cmd.substring(MENU_PREFIX_VIEW.length())) != null){
			view = frm.getViewMap().getView(cmd.substring(MENU_PREFIX_VIEW.length()));
			// An undocked view whose dialog is hidden is docked again, and a docked view is
			// undocked and its dialog hidden; an undocked view with a visible dialog is left as it
			// is.
			if(view.isUndocked()){
				JDialog dialog=(JDialog)view.getRootPane().getParent();
				if(!dialog.isVisible()){
					view.dock();
				}
			}else{
		        // An x of -1000 puts the floating window off-screen before it is hidden.
		        view.undock(new Point(-1000, 0));
				JDialog dialog=(JDialog)view.getRootPane().getParent();
				dialog.setVisible(false);
			}
		}

	}

	private void doFileMenuCommand(String cmd){
		if(FILE_SAVE_DEFAULT.equals(cmd)){
			this.getFrame().write(DEFAULT_FILE);
		}else if(FILE_SAVE.equals(cmd)){
			//レイアウトを別名で保存...
			JDockingFrame frm = this.getFrame();
			//切り替え(選択)ダイアログオープン (保存用ダイアログ)
			if(chooser.showSaveDialog(this.getParent()) != JFileChooser.CANCEL_OPTION){
				// Readable but not writable means an existing read-only file, so the save stops
				// with an error; readable and writable means an existing file, so the user is
				// asked to confirm overwriting it; a new file fails canRead and is written without
				// a prompt.
				File file = chooser.getSelectedFile();	//選択したファイル取得
				//選択したファイルに書き込みが出来るかチェック
				if (file.canRead() && !file.canWrite()) {
					JOptionPane.showMessageDialog(frm, "選択されたファイルは書き込み出来ません。", "書き込みエラー", JOptionPane.ERROR_MESSAGE);
					return;	//中止
				} else if (file.canRead() && file.canWrite()) {
					//ファイルが存在した場合はメッセージ表示(上書き確認)
					String[] message = {"指定されたファイルはすでに存在します。", "上書きして保存しますか？" };
					int option = JOptionPane.showConfirmDialog(frm, message, "上書き確認", JOptionPane.OK_CANCEL_OPTION);
					if (option != JOptionPane.OK_OPTION)
						return;	//中止
				}
				frm.write(file);

			}
		}else if(FILE_LOAD_DEFAULT.equals(cmd)){
			this.getFrame().read(DEFAULT_FILE);
		}else if(FILE_LOAD.equals(cmd)){
			//レイアウトを別名で開く...
			JDockingFrame frm = this.getFrame();

			// Any result other than cancel, including an error result, goes on to read the
			// selected file.
			if(chooser.showOpenDialog(this.getParent()) != JFileChooser.CANCEL_OPTION){
				//ファイルを選択した場合
				File file=chooser.getSelectedFile();

				// An unreadable choice, such as a name typed in for a file that does not exist,
				// falls back to loading DEFAULT_FILE before the error message is shown.
				if(!file.canRead()){
					frm.read(DEFAULT_FILE);	//強制的にロード
					JOptionPane.showMessageDialog(frm, "選択されたファイルから読み込み出来ません。", "読み込みエラー", JOptionPane.ERROR_MESSAGE);
				}else{
					frm.read(file);
				}
			}
		}
	}


}
