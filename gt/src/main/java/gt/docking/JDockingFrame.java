/*
 * Builds a Swing main window around an InfoNode RootWindow, in which views are registered by
 * string id in a StringViewMap and also listed in a DefaultDockingFrameMenuBar. The constructor
 * stores the theme and then calls init, which creates the menu bar, the view map and the root,
 * puts the theme's root properties under the root's own, and sets the tab buttons. Every
 * createView overload ends in the seven-argument version, which either adds the new view as a tab
 * next to a target or splits it off in a direction. write and read save the root's layout to a
 * file and load it back, and read then re-attaches any registered view that the loaded layout left
 * out. An inner listener turns off minimizing on split windows and docks a floating window again
 * when its dialog is closed.
 */
package gt.docking;

import gt.navigate.NavigateLogger;

import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

import net.infonode.docking.AbstractTabWindow;
import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.RootWindow;
import net.infonode.docking.SplitWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.WindowBar;
import net.infonode.docking.properties.DockingWindowProperties;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.StringViewMap;
import net.infonode.util.Direction;

public class JDockingFrame extends JFrame {

	/** シリアルバージョンUID(自動生成) */
	private static final long serialVersionUID = 366932901771242796L;

	/**
	 * このウィンドウのトップレベルウィンドウ
	 */
	RootWindow root;

	/**
	 * このウィンドウのビューマップ
	 */
	StringViewMap viewMap;

	/**
	 * Theme whose root window properties become a super object of the root's properties in init,
	 * so it must be assigned before init runs.
	 */
	DockingWindowsTheme theme;

	/**
	 * コンストラクタ
	 */
	public JDockingFrame(){
		// Empty title, no icon and a shaped gradient theme.
		this("",null,new ShapedGradientDockingTheme());
	}

	/**
	 * コンストラクタ
	 * @param title フレームタイトル
	 */
	public JDockingFrame(String title){
		this(title,null,new ShapedGradientDockingTheme());
	}
	
	/**
	 * コンストラクタ
	 * @param title フレームタイトル
	 * @param iconImage アイコン画像
	 */ 
	public JDockingFrame(String title,Image iconImage,DockingWindowsTheme theme){
		super(title);
		if(iconImage != null){
			setIconImage(iconImage);
		}
		this.theme = theme;
		// Turns recursive tabs off on the theme's properties; init then sets the root's own value
		// to true.
		this.theme.getRootWindowProperties().setRecursiveTabsEnabled(false);
		// init reads the theme field, so the assignment above has to come first.
		init();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		
		try{
			// Loads gticon.gif from this class's package on the classpath and replaces any icon
			// set from the iconImage argument; an IOException leaves the earlier icon in place.
			Image img = ImageIO.read(getClass().getResource("gticon.gif"));
			setIconImage(img);
		}catch(IOException e){
		}
		
	}
	
	private void init(){
		/*
		 * メニューバーを生成します。
		 */		
		DefaultDockingFrameMenuBar mbar = new DefaultDockingFrameMenuBar();
		// The menu bar is set first, because createView later finds it through getJMenuBar and
		// adds one item for each new view id.
		setJMenuBar(mbar);

		/*
		 * ルートごとのビューマップを生成します。
		 */
		viewMap = new StringViewMap();

		/*
		 * ルートを生成します。
		 */
		root = DockingUtil.createRootWindow(viewMap, true);
		
		/*
		 * ビューリスナを登録します。
		 */			
		root.addListener(new ViewListener());			
		
		/*
		 * セッティングを固定値で反映します。
		 */
		root.getRootWindowProperties().addSuperObject(
				theme.getRootWindowProperties());
		
		// These are the root's own properties, which sit above the theme's, so the changes below
		// apply to this root only.
		RootWindowProperties rwp = root.getRootWindowProperties();

		rwp.setRecursiveTabsEnabled(true);
		
		
		DockingWindowProperties dwp = rwp.getDockingWindowProperties();
		
		// Dropping a dragged window outside the root makes it float, which the ViewListener
		// handles in windowUndocked.
		dwp.setUndockOnDropEnabled(true);

		// Undock buttons are hidden in the focused, highlighted and normal tab states; the
		// minimize button shows only on the focused tab.
		dwp.getTabProperties().getFocusedButtonProperties()
				.getUndockButtonProperties().setVisible(false);
		dwp.getTabProperties().getHighlightedButtonProperties()
				.getUndockButtonProperties().setVisible(false);
		dwp.getTabProperties().getNormalButtonProperties()
				.getUndockButtonProperties().setVisible(false);
		dwp.getTabProperties().getFocusedButtonProperties()
				.getMinimizeButtonProperties().setVisible(true);
		dwp.getTabProperties().getHighlightedButtonProperties()
				.getMinimizeButtonProperties().setVisible(false);
		dwp.getTabProperties().getNormalButtonProperties()
				.getMinimizeButtonProperties().setVisible(false);
		// The root starts with no child window, and createView checks for that empty child when it
		// decides to build the first TabWindow.
		root.setWindow(null);
		// Users cannot close windows; createView still closes a replaced view in code.
		dwp.setCloseEnabled(false);

		this.getContentPane().add(root);	
	}
	
	/**
	 * ペインにウィンドウバーを追加・削除する
	 * @param dir バーの追加をするペインの方向
	 * @param state 追加か削除かのブーリアン
	 */
	public void setWindowBarEnabled(
			Direction dir,
			boolean state){
		// Turns on or off the bar on the given edge of the root; read adds restored views to the
		// DOWN bar.
		root.getWindowBar(dir).setEnabled(state);
	}
	
	public StringViewMap getViewMap(){
		return viewMap;
	}
	
	public RootWindow getRoot(){
		return root;
	}
	
	
	/**
	 * 
	 * @param compId　コンポーネント名称
	 * @param name　ウィンドウ名称
	 * @param icon　ウィンドウアイコン
	 * @param comp　挿入するコンポーネント
	 */
	public void createView(
			String compId,
			String name,
			Icon icon,
			JComponent comp){
		// With no target and no direction, the view goes into the root's top window as a tab.
		createView(compId, name, icon, comp,
				(DockingWindow)null,
				null,0);
	}
	
	/**
	 * 
	 * @param compId　コンポーネント名称
	 * @param name　ウィンドウ名称
	 * @param icon　ウィンドウアイコン
	 * @param comp　挿入するコンポーネント
	 * @param target　ポジション指定するターゲット
	 */
	public void createView(
			String compId,
			String name,
			Icon icon,
			JComponent comp,
			DockingWindow target){
		createView(compId, name, icon, comp,
				target,
				null,0);
	}
	
	/**
	 * 
	 * @param compId　コンポーネント名称
	 * @param name　ウィンドウ名称
	 * @param icon　ウィンドウアイコン
	 * @param comp　挿入するコンポーネント
	 * @param targetId　ポジション指定するターゲットのコンポーネント名称
	 */
	public void createView(
			String compId,
			String name,
			Icon icon,
			JComponent comp,
			String targetId){
		// The target is looked up by id; if the id is not registered the lookup gives null and the
		// view goes into the root's top window.
		createView(compId, name, icon, comp,
				viewMap.getView(targetId),
				null,0);
	}
	
	/**
	 * 
	 * @param compId　コンポーネント名称
	 * @param name　ウィンドウ名称
	 * @param icon　ウィンドウアイコン
	 * @param comp　挿入するコンポーネント
	 */
	public void createView(
			String compId,
			String name,
			Icon icon,
			JComponent comp,
			Direction direction,
			float size){
		// Splits the root's top window in the given direction, with size as the split ratio.
		createView(compId, name, icon, comp,
				(DockingWindow)null,
				direction,
				size);
	}
	
	/**
	 * 
	 * @param compId　コンポーネント名称
	 * @param name　ウィンドウ名称
	 * @param icon　ウィンドウアイコン
	 * @param comp　挿入するコンポーネント
	 * @param targetId　ポジション指定するターゲットのコンポーネント名称
	 */
	public void createView(
			String compId,
			String name,
			Icon icon,
			JComponent comp,
			String targetId,
			Direction direction,
			float size){
		createView(compId, name, icon, comp,
				viewMap.getView(targetId),
				direction,
				size);
	}
	
	/**
	 * 
	 * @param compId　コンポーネント名称
	 * @param name　ウィンドウ名称
	 * @param icon　ウィンドウアイコン
	 * @param comp　挿入するコンポーネント
	 * @param target　ポジション指定するターゲット
	 */
	public void createView(
			String compId,
			String name,
			Icon icon,
			JComponent comp,
			DockingWindow target,
			Direction direction,
			float size){

		// Registers the view under compId, then places it by these rules: with no target (or the
		// RootWindow) it uses the root's top window; with a WindowBar it adds a tab to the bar;
		// otherwise it works from the target's parent. A non-null direction means split, a null
		// one means tab.
		View view = new View(name, icon, comp);
		// A null id falls back to the title, so createView(null, "Log", ...) registers the view
		// under "Log".
		if(compId == null){
			compId = name;
		}
		// If the id is already used, the old view is closed and replaced. If that old view was the
		// target, the target is cleared so placement starts from the root. The menu item is added
		// only for ids not seen before, so ids never repeat in the menu.
		if(getViewMap().getView(compId) != null){
			if(getViewMap().getView(compId).equals(target)){
				target = null;
			}
			getViewMap().getView(compId).close();
		}else{
			/*
			 * メニューバーにアイテムを追加します。
			 */
			if(this.getJMenuBar() instanceof DefaultDockingFrameMenuBar){
				DefaultDockingFrameMenuBar mbar = (DefaultDockingFrameMenuBar)this.getJMenuBar();
				mbar.addViewItem(compId, name);
			}
		}
		// The ratio must lie strictly between 0 and 1: a size of 0 or 1.2 becomes 0.5, while 0.3
		// stays. It is checked only when a split is asked for.
		if(direction != null){
			if(size <= 0 || size >= 1){
				size = 0.5f;
			}
		}
		/*
		 * ビューマップに対してコンポーネントを登録します。
		 */
		viewMap.addView(compId, view);

		/*
		 * ビューに対してコンポーネントを登録します。
		 */
		if(target == null || target instanceof RootWindow){
			// The debug messages below follow each branch of the placement decision.
			NavigateLogger.getInstance().debug("ターゲットがnullなのでターゲットを検索する。まずはrootから。");
			// Empty root: the first view goes into a new TabWindow that becomes the root's child.
			if(root.getWindow() == null){
				NavigateLogger.getInstance().debug("rootの直下がnullなのでまだウインドウはないと判断しルートに追加する。");
				TabWindow tab = new TabWindow();
				root.setWindow(tab);
				tab.addTab(view);
			}else{
				NavigateLogger.getInstance().debug("rootの直下がnullではないのでそれをターゲットとして追加モード別に分岐。");
				target = root.getWindow();
				if(direction != null){
					NavigateLogger.getInstance().debug("追加モードはスプリット。ターゲットをそのままスプリットする。");
					target.split(view, direction, size);
				}else{
					NavigateLogger.getInstance().debug("追加モードはタブ。ターゲットがタブウインドウかどうかををチェックする。");
					// A top window that is not a tab window, such as a SplitWindow after an
					// earlier split, is wrapped in a new TabWindow holding the old top window and
					// then the new view.
					if(!(target instanceof AbstractTabWindow)){
						NavigateLogger.getInstance().debug("ターゲットがタブウインドウでない場合はタブウインドウを生成する。");
						TabWindow tab = new TabWindow(new DockingWindow[]{target,view});
						NavigateLogger.getInstance().debug("ターゲットをタブウインドウで置き換えてから、ターゲット、生成したビューの順で追加。");
						root.setWindow(tab);
					}else{
						NavigateLogger.getInstance().debug("ターゲットがタブウインドウの場合はそのまま追加する。");
						((AbstractTabWindow)target).addTab(view);
					}					
				}
			}
		}else{
			// A window bar takes the view as a tab, and direction and size are ignored.
			if(target instanceof WindowBar){
				NavigateLogger.getInstance().debug("ターゲットがウィンドウバーなのでdirectionは無視して追加する");
				((WindowBar)target).addTab(view);
			}else{
				NavigateLogger.getInstance().debug("ターゲットがビューなので追加モード別に分岐。");
				if(direction != null){
					NavigateLogger.getInstance().debug("追加モードはスプリットなので親がタブウインドウかどうかををチェックする。");
					// When the target is a tab in a tab window, the whole tab window is split, so
					// the new view sits beside the group rather than inside it.
					DockingWindow parent = target.getWindowParent();
					if(!(parent instanceof AbstractTabWindow)){
						NavigateLogger.getInstance().debug("親がタブウインドウでない場合はターゲットをそのままスプリットしてビューを追加。");
						target.split(view, direction, size);
					}else{
						NavigateLogger.getInstance().debug("親がタブウインドウの場合はタブウインドウをスプリットしてビューを追加。");
						parent.split(view, direction, size);
					}
				}else{
					NavigateLogger.getInstance().debug("追加モードはタブなので親がタブウインドウかどうかををチェックする。");
					DockingWindow parent = target.getWindowParent();
					if(!(parent instanceof AbstractTabWindow)){
						NavigateLogger.getInstance().debug("親がタブウインドウでない場合はタブウインドウを生成する。");
						TabWindow tab = new TabWindow();
						NavigateLogger.getInstance().debug("ターゲットをタブウインドウで置き換えてから、ターゲット、生成したビューの順で追加。");
						// The target is replaced by a new tab window first, then the target and
						// the view are added in that order, so the target stays the first tab.
						parent.replaceChildWindow(target, tab);
						tab.addTab(target);
						tab.addTab(view);
					}else{
						NavigateLogger.getInstance().debug("親がタブウインドウの場合はそのまま追加する。");
						((AbstractTabWindow)parent).addTab(view);
					}					
				}
			}
		}
		
		// Prints the window tree to standard output after every createView.
		System.out.println(" ");
		System.out.println("ツリーのチェック");
		checkWindowTree(root,0);

		System.out.println(" ");
		
		
	}
	
	/**
	 * Prints target indented by two full-width spaces per level, then recurses only into children
	 * that have children of their own. For root → TabWindow → View, the root prints at level 0 and
	 * the TabWindow at level 1, but the View, which has no children, is not printed.
	 */
	public void checkWindowTree(DockingWindow target,int level){
		for(int i = 0 ; i < level ; i ++){
			System.out.print("　　");
		}
		System.out.println(target+" ("+target.getClass().getName()+")");
		for(int i = 0 ; i < target.getChildWindowCount() ; i ++){
			if(target.getChildWindow(i).getChildWindowCount() > 0 ){
				checkWindowTree(target.getChildWindow(i),level+1);
			}
		}
	}
	
	public void setViewTitle(
			String compId,
			String newTitle){
		// compId must already be registered in viewMap.
		viewMap.getView(compId).getViewProperties().setTitle(newTitle);
	}

	/**
	 * バイナリファイルにコンポーネントデータをダンプします。
	 * @param file　：　書きだすファイル
	 */
	public void write(File file){
		// Errors are printed, not thrown, so the caller cannot tell whether the layout was
		// written.
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
				fos = new FileOutputStream(file);
				out = new ObjectOutputStream(fos);
				root.write(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
			out.close();
			} catch (Exception e) {
			e.printStackTrace();
			}
			try {
			fos.close();
			} catch (Exception e) {
			e.printStackTrace();
			}			
		}		
	}
	
	/**
	 * バイナリファイルからコンポーネントデータを復元します。
	 * @param file　：　読み込むファイル
	 */
	public void read(File file){
		// Replaces the root's layout with the one saved by write; errors are printed, not thrown.
		FileInputStream fis = null;
		ObjectInputStream in = null;
		try {
			fis = new FileInputStream(file);
			in  = new ObjectInputStream(fis);
			root.read(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
		}
		// A registered view with no root window after loading is missing from the saved layout. It
		// is added as a tab to the top window, wrapping that window in a new TabWindow if needed,
		// and is then added to the bottom window bar.
		for(int i = 0 ; i < viewMap.getViewCount() ; i ++){
			View view = viewMap.getViewAtIndex(i);
			if(view.getRootWindow()==null){
				DockingWindow target = root.getWindow();
				if(target instanceof TabWindow){
					TabWindow tab = (TabWindow)target;
					tab.addTab(view);
				}else{
					TabWindow tab = new TabWindow(target);
					root.setWindow(tab);
					tab.addTab(view);
				}
				root.getWindowBar(Direction.DOWN).addTab(view);
			}
		}
	}
	
	/**
	 * ビューリスナ
	 */
	private class ViewListener extends DockingWindowAdapter {

		/**
		 * Split windows cannot be minimized; tab windows and views keep their default properties.
		 */
		public void windowAdded(DockingWindow to, DockingWindow added) {
			DockingWindowProperties dwp = added.getWindowProperties();
			if (!(added instanceof TabWindow)) {
				if (added instanceof SplitWindow) {
					dwp.setMinimizeEnabled(false);
				} else if (added instanceof View) {
				}
			}
		}

		public void windowShown(DockingWindow window) {
		}
		public void windowDocked(DockingWindow window) {
		}
		public void windowUndocked(DockingWindow window){
			// A window undocked by dropping it outside the root sits in a JDialog. Closing that
			// dialog docks the window back into the root instead of closing it.
			JDialog dialog = (JDialog)window.getRootPane().getParent();
				dialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					window.dock();
				}
			});
		}

	}
}
