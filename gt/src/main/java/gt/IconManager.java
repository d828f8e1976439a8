package gt;

import gt.navigate.Notice;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * アイコンを名前で取得するマネージャです。
 * アイコンはこのクラスの隣の icon/名前.png から読み込みます。
 */
public class IconManager {

	private static IconManager instance;

	private IconManager() {
	}

	public static IconManager getInstance() {
		if (instance == null) {
			instance = new IconManager();
			// Bound as "icon" on first use, so scripts can call icon.get(name), as ViewManager
			// does when building views and tasks.
			ScriptManager.getInstance().getBindings().put("icon", instance);
		}
		return instance;
	}

	@Notice(
			outline = "名前を指定してアイコンを取得します。無い場合はnullを返します。",
			sample = "icon.get('lightbulb')")
	public Icon get(String name) {
		// Resolved relative to this class's package, so 'lightbulb' loads icon/lightbulb.png
		// beside IconManager.
		URL url = IconManager.class.getResource("icon/" + name + ".png");
		if (url == null) {
			return null;
		}
		return new ImageIcon(url);
	}
}
