/*
 * Holds the single JavaScript engine. On first use it puts a ListenableBindings wrapper over the
 * engine-scope bindings. All local evaluation goes through this engine. The bindings returned by
 * getBindings are the same map that the UI list models and the other managers write into.
 */
package gt;

import java.io.Reader;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class ScriptManager {

	private static ScriptManager instance;
	private static final ScriptEngine scriptEngine;

	static {
		ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
		// Requires a JavaScript engine on the runtime; the engine is chosen once, when the class
		// is first loaded.
		scriptEngine = scriptEngineManager.getEngineByExtension("js");
	}

	private ScriptManager() {
		Bindings bind = scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE);
		// Installing the wrapper is what lets getBindings cast to ListenableBindings.
		scriptEngine.setBindings(new ListenableBindings(bind), ScriptContext.ENGINE_SCOPE);
		for (String key : bind.keySet()) {
			System.out.println("key=" + key);
		}
		try {
			// Runs an empty script once while the instance is built; any ScriptException it raises
			// is ignored.
			scriptEngine.eval("");
		} catch (ScriptException e) {
		}
	}

	public static ScriptManager getInstance() {
		if (instance == null) {
			instance = new ScriptManager();
		}
		return instance;
	}

	public Object eval(String script) throws ScriptException {
		// Runs in the engine's default context, so it reads and writes the listenable bindings.
		return scriptEngine.eval(script);
	}

	public Object eval(String target, String script) throws ScriptException {
		return scriptEngine.eval(script);
	}

	public Object eval(Reader reader) throws ScriptException {
		return scriptEngine.eval(reader);
	}

	public ListenableBindings getBindings() {
		return (ListenableBindings) scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE);
	}
}
