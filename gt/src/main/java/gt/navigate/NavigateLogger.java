/*
 * Provides one shared logger that scripts reach under the name "log" and that appends styled text
 * to a Swing Document. getInstance creates it on first call, binds it into the script bindings and
 * reads its starting level. setDocument must supply the target document before any queued output
 * runs. Each level method compares the current level with its own constant, then queues a bold
 * coloured label followed by a black message line. Every public print variant funnels into the
 * private print, which hands the insertion to the Swing event thread.
 */
package gt.navigate;

import gt.PropertyManager;
import gt.ScriptManager;
import gt.docking.ViewManager;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class NavigateLogger {

    //instance
    private static NavigateLogger instance;

    //document
    private Document document;

    /**
     * Levels are ordered so that a smaller value is more severe; a level method prints only when
     * the current level is at least its constant.
     */
    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.FATAL)")
    public static final int FATAL = 0;

    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.ERROR)")
    public static final int ERROR = 1;

    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.WARN)")
    public static final int WARN = 2;

    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.INFO)")
    public static final int INFO = 3;

    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.DETAIL)")
    public static final int DETAIL = 4;

    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.DEBUG)")
    public static final int DEBUG = 5;

    /**
     * ALL equals DEBUG, the highest constant, so setting it enables every level method.
     */
    @Notice(outline = "ログレベル指定用の定数。", sample = "log.setLogLevel(log.ALL)")
    public static final int ALL = DEBUG;

    //ログレベル
    private int logLevel = INFO;

    /**
     * コンストラクタ。
     *
     */
    private NavigateLogger() {
    }

    /**
     * インスタンスを返します。
     *
     * @return
     */
    public static NavigateLogger getInstance() {
        if (instance == null) {
            instance = new NavigateLogger();
            ViewManager.getInstance();
            // Binding under "log" is what lets script code such as log.info(...), and the
            // log.fatal calls evaluated by the plugin loader, reach this object.
            ScriptManager.getInstance().getBindings().put("log", instance);
			// The level comes from the "log.level" property, with INFO as the default. A
			// non-numeric value makes parseInt throw, and this happens after "log" has already
			// been bound.
			instance.logLevel = Integer.parseInt(
					   PropertyManager.getInstance().get("log.level", String.valueOf(INFO)));
        }
        return instance;
    }

    /**
     * ログの表示処理。
     * タイムスタンプは追加されません。
     *
     * @param str
     */
    private void print(final String str,
            final int size,
            final Color color,
            final boolean italic,
            final boolean bold,
            final boolean underline){

		// The insertion is posted to the event dispatch thread rather than run here, so callers on
		// any thread return at once and text from one thread appears in the order it was posted.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				SimpleAttributeSet sas = new SimpleAttributeSet();
				StyleConstants.setFontSize(sas, size);
				StyleConstants.setBold(sas, bold);
				StyleConstants.setItalic(sas, italic);
				StyleConstants.setUnderline(sas, underline);
				StyleConstants.setForeground(sas, color);
				try {
					// A Swing document's end position sits one past its last character, so
					// inserting at that offset minus one places the text just before the closing
					// newline, after all earlier output; document must already be set when this
					// runs.
					document.insertString(document.getEndPosition().getOffset() - 1, str, sas);
				} catch (BadLocationException ex) {
					// A bad offset only prints a stack trace; that text is dropped and later
					// output still goes through.
					ex.printStackTrace();
				}
			}
		});
	}

	@Notice(outline = "文字列を出力します。改行は付加されません。", sample = "log.print('出力文字列')")
	public NavigateLogger print(String str) {
		// Delegates to the RGB overload with black (0,0,0), not bold and not italic, giving plain
		// size 11 text with no line break.
		print(str, 0, 0, 0, false, false);
		return this;
	}

	@Notice(outline = "文字列を出力します。末尾で改行されます。", sample = "log.print('出力文字列')")
	public NavigateLogger println(String str) {
		// Delegates to the RGB println overload, so the text is black, plain, size 11 and ends
		// with "\n".
		println(str, 0, 0, 0, false, false);
		return this;
	}

	@Notice(outline = "出力文字列、色(R,G,B)、太字、斜体を指定して文字列を出力します。改行は付加されません。",
			sample = "log.print('出力文字列',0,0,0,true,false)")
	public NavigateLogger print(String str, int r, int g, int b,
			               boolean bold,boolean italic){
		// Color rejects any component outside 0 to 255 with IllegalArgumentException, before
		// anything is queued.
		Color c = new Color(r,g,b);
		// The public parameters arrive as bold, italic, but the private print takes italic, bold,
		// so they are passed swapped here to line up.
		print(str,11,c,italic,bold,false);
		return this;
	}

	@Notice(outline = "出力文字列、色(R,G,B)、太字、斜体を指定して文字列を出力します。末尾で改行されます。",
			sample = "log.println('出力文字列',0,0,0,true,false)")
	public NavigateLogger println(String str, int r, int g, int b,
			               boolean bold,boolean italic){
		Color c = new Color(r,g,b);
		print(str + "\n",11,c,italic,bold,false);
		return this;
	}

	@Notice(outline = "重大な障害を示す文字列を出力します。", sample = "log.fatal('出力文字列')")
	public NavigateLogger fatal(String str) {
		// Only a negative level is below FATAL (0), so at the default INFO (3) this check never
		// returns early.
		if (logLevel < FATAL) {
			return this;
		}
		// Label and message are two separate queued insertions: a bold coloured prefix, then black
		// text ending in a newline.
		print("[重大な障害] ", 11, Color.RED, false, true, false);
		print(str + "\n", 11, Color.BLACK, false, false, false);
		return this;
	}

	@Notice(outline = "エラーを示す文字列を出力します。", sample = "log.error('出力文字列')")
	public NavigateLogger error(String str) {
		if (logLevel < ERROR) {
			return this;
		}
		print("[問題] ", 11, Color.RED, false, true, false);
		print(str + "\n", 11, Color.BLACK, false, false, false);
		return this;
	}

	@Notice(outline = "警告を示す文字列を出力します。", sample = "log.warn('出力文字列')")
	public NavigateLogger warn(String str) {
		if (logLevel < WARN) {
			return this;
		}
		print("[警告] ", 11, Color.MAGENTA, false, true, false);
		print(str + "\n", 11, Color.BLACK, false, false, false);
		return this;
	}

	@Notice(outline = "情報を示す文字列を出力します。", sample = "log.info('出力文字列')")
	public NavigateLogger info(String str) {
		if (logLevel < INFO) {
			return this;
		}
		print("[情報] ", 11, new Color(0, 0, 128), false, true, false);
		print(str + "\n", 11, Color.BLACK, false, false, false);
		return this;
	}

	@Notice(outline = "詳細情報を示す文字列を出力します。", sample = "log.detail('出力文字列')")
	public NavigateLogger detail(String str) {
		if (logLevel < DETAIL) {
			return this;
		}
		print("[詳細] ", 11, Color.GRAY, false, true, false);
		print(str + "\n", 11, Color.BLACK, false, false, false);
		return this;
	}

	@Notice(outline = "デバッグ情報を示す文字列を出力します。", sample = "log.debug('出力文字列')")
	public NavigateLogger debug(String str) {
		// At the default INFO (3), 3 < 5 holds, so debug output stays suppressed until the level
		// is raised to DEBUG or ALL.
		if (logLevel < DEBUG) {
			return this;
		}
		print("[デバッグ] ", 11, Color.PINK, false, true, false);
		print(str + "\n", 11, Color.BLACK, false, false, false);
		return this;
	}

	/**
	 * ログの出力先ドキュメントを指定します。
	 *
	 * @param doc
	 */
	void setDocument(Document doc) {
		// Must be called before any queued output is drained on the event thread, since the
		// private print dereferences document there.
		this.document = doc;
	}

	@Notice(outline = "ログレベルを指定します。", sample = "log.setLogLevel(log.FATAL)")
	public void setLevel(int logLevel) {
		// No range check: a value below FATAL silences every level method, any value above DEBUG
		// behaves like ALL, and print and println ignore the level entirely.
		this.logLevel = logLevel;
	}

	@Notice(outline = "ログレベルを取得します。", sample = "log.getLevel()")
	public int getLevel() {
		return logLevel;
	}
}
