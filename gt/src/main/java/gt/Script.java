/*
 * Static helpers that run script text, either on the local engine or on other users' engines
 * through the "SCRIPT" remote map. Each helper logs the script when the navigate log level is at
 * least DETAIL. It reports a failure through the logger and returns null rather than throwing.
 * escape and unescape turn text into and back from a form that can be placed inside quoted script
 * strings.
 */
package gt;

import gt.navigate.NavigateLogger;
import gt.remote.RemoteMap;
import gt.remote.RemoteObjectManager;
import gt.remote.RemoteScript;
import gt.remote.RemoteScriptImpl;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptException;

public class Script {

	public static Object eval(String script) {
		try {
			if (NavigateLogger.getInstance().getLevel() >= NavigateLogger.DETAIL) {
				NavigateLogger.getInstance().print("[実行] ", 0, 64, 64, true, false);
				NavigateLogger.getInstance().println(script);
			}
			return ScriptManager.getInstance().eval(script);
		} catch (ScriptException ex) {
			NavigateLogger.getInstance().error("スクリプトの実行に失敗しました：" + script);
			ex.printStackTrace();
			// Callers cannot tell a failed script from one that returned null.
			return null;
		}
	}

	public static Object eval(String user, String script) {
		try {
			if (NavigateLogger.getInstance().getLevel() >= NavigateLogger.DETAIL) {
				NavigateLogger.getInstance().print("[遠隔実行] ", 0, 64, 64, true, false);
				NavigateLogger.getInstance().println(script);
			}
			// Looks up the user's remote engine by name; a missing user or a remote error lands in
			// the catch and gives null.
			RemoteMap<String, RemoteScriptImpl> map = (RemoteMap<String, RemoteScriptImpl>) RemoteObjectManager.getInstance().get("SCRIPT");
			RemoteScript rs = map.get(user);
			return rs.eval(script);
		} catch (Exception ex) {
			NavigateLogger.getInstance().error("スクリプトの遠隔実行に失敗しました：" + user + ":" + script);
			ex.printStackTrace();
			return null;
		}
	}

	public static Map eval(String[] user, String script) {
		try {
			Map returns = new HashMap();
			if (NavigateLogger.getInstance().getLevel() >= NavigateLogger.DETAIL) {
				NavigateLogger.getInstance().print("[選択実行] ", 0, 64, 64, true, false);
				NavigateLogger.getInstance().println(script);
			}
			RemoteMap<String, RemoteScriptImpl> map = (RemoteMap<String, RemoteScriptImpl>) RemoteObjectManager.getInstance().get("SCRIPT");
			for (String name : user) {
				// Each user has its own try, so one failure doesn't stop the rest; failed users
				// simply have no key in the result.
				try {
					RemoteScript rs = map.get(name);
					returns.put(name, rs.eval(script));
				} catch (Exception ex) {
					NavigateLogger.getInstance().error("スクリプトの遠隔実行に失敗しました：" + name + ":" + script);
					ex.printStackTrace();
				}
			}
			return returns;
		} catch (Exception ex) {
			NavigateLogger.getInstance().error("スクリプトの一斉実行に失敗しました：" + script);
			ex.printStackTrace();
			return null;
		}
	}

	public static Map evalAll(String user, String script) {
		try {
			Map returns = new HashMap();
			if (NavigateLogger.getInstance().getLevel() >= NavigateLogger.DETAIL) {
				NavigateLogger.getInstance().print("[遠隔実行] ", 0, 64, 64, true, false);
				NavigateLogger.getInstance().println(script);
			}
			RemoteMap<String, RemoteScriptImpl> map = (RemoteMap<String, RemoteScriptImpl>) RemoteObjectManager.getInstance().get("SCRIPT");

			// Runs on every user registered in the remote map, keyed by user name in the result.
			for (String name : map.getKeys()) {
				try {
					RemoteScript rs = map.get(name);
					returns.put(name, rs.eval(script));
				} catch (Exception ex) {
					NavigateLogger.getInstance().error("スクリプトの遠隔実行に失敗しました：" + name + ":" + script);
					ex.printStackTrace();
				}
			}
			return returns;
		} catch (Exception ex) {
			NavigateLogger.getInstance().error("スクリプトの一斉実行に失敗しました：" + script);
			ex.printStackTrace();
			return null;
		}
	}

	public static String escape(String text) {
		// In a replaceAll replacement "\\\\'" becomes a literal backslash and quote, so it's
		// becomes it\'s.
		text = text.replaceAll("'", "\\\\'");
		text = text.replaceAll("\"", "\\\\\"");
		text = text.replaceAll("\n", "<BR>");
		// Line feeds are replaced before carriage returns are removed, so "a\r\nb" becomes
		// "a<BR>b".
		text = text.replaceAll("\r", "");
		return text;
	}

	public static String unescape(String text) {
		text = text.replaceAll("\\\\'", "'");
		text = text.replaceAll("\\\\\"", "\"");
		// The removed carriage returns are not restored, so "a\r\nb" comes back as "a\nb", and a
		// literal "<BR>" in the original text also becomes a line break.
		text = text.replaceAll("<BR>", "\n");
		return text;
	}
}
