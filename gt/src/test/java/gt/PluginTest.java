package gt;

import static org.junit.jupiter.api.Assertions.*;

import gt.plugin.Plugin;
import gt.plugin.PluginManager;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.server.RMIClassLoader;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plug-in jars in ./plugins, and RMI finding a plug-in's class.
 */
class PluginTest {

	@TempDir
	Path build;
	/**
	 * Relative to the working directory, where loadPlugin looks for jars.
	 */
	Path plugins = Path.of("plugins");

	@AfterEach
	void removePlugins() throws Exception {
		// Only plain files are expected in here, since Files.delete fails on a directory that
		// isn't empty.
		for (Path p : Files.list(plugins).toList()) {
			Files.delete(p);
		}
		Files.delete(plugins);
	}

	/** Compiles the classes p.Hello and p.Locked (whose constructor is private) against gt. */
	Path compile() throws Exception {
		Path src = Files.createDirectories(build.resolve("src/p"));
		Files.writeString(src.resolve("Hello.java"),
				"package p; public class Hello implements gt.plugin.Plugin { public String hi() { return \"hi\"; } }");
		Files.writeString(src.resolve("Locked.java"),
				"package p; public class Locked implements gt.plugin.Plugin { private Locked() {} }");
		Path classes = build.resolve("classes");
		// The class path is wherever gt's classes were loaded from, a jar or a directory, so the
		// sources can implement gt.plugin.Plugin.
		String gt = Path.of(Plugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		// The null streams make the compiler use System.in, System.out and System.err; 0 means
		// success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
				"-cp", gt, src.resolve("Hello.java").toString(), src.resolve("Locked.java").toString()));
		return classes;
	}

	void jar(String file, Path classes, String pluginClass, String name, String id) throws Exception {
		Manifest mf = new Manifest();
		Attributes attr = mf.getMainAttributes();
		attr.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Without Plugin-Class the jar is passed over, even though it holds the classes.
		if (pluginClass != null) attr.putValue("Plugin-Class", pluginClass);
		attr.putValue("Plugin-Name", name);
		attr.putValue("Plugin-ID", id);
		try (OutputStream out = Files.newOutputStream(plugins.resolve(file));
				JarOutputStream jar = new JarOutputStream(out, mf)) {
			// Every jar holds both classes. Only the manifest decides which class is loaded.
			for (String c : new String[] {"p/Hello.class", "p/Locked.class"}) {
				jar.putNextEntry(new JarEntry(c));
				jar.write(Files.readAllBytes(classes.resolve(c)));
			}
		}
	}

	@Test
	void aPluginJarIsBoundUnderItsIdAndFailuresAreLoggedAsFatal() throws Exception {
		Gui.start();
		Path classes = compile();
		Files.createDirectories(plugins);
		jar("hello.jar", classes, "p.Hello", "挨拶", "hello");
		// p.Missing is in no jar, so loading fails with the class-not-found message.
		jar("missing.jar", classes, "p.Missing", "欠落", "missing");
		// The private constructor makes loading fail with the access message. Nothing is bound
		// under locked.
		jar("locked.jar", classes, "p.Locked", "施錠", "locked");
		// jars that are no plug-ins are passed over
		jar("classless.jar", classes, null, "無名", "classless");
		// This jar has no manifest at all.
		new JarOutputStream(Files.newOutputStream(plugins.resolve("plain.jar"))).close();
		PluginManager.getInstance().loadPlugin();

		Object hello = ScriptManager.getInstance().getBindings().get("hello");
		assertTrue(hello instanceof Plugin);
		assertEquals("hi", Gui.eval("hello.hi()"));
		assertEquals("挨拶", Gui.eval("property.getPluginName(hello.getClass())"));
		assertEquals("hello", PropertyManager.getInstance().getPluginID(hello.getClass()));
		// Classes that come from no plug-in report the id gt.
		assertEquals("gt", PropertyManager.getInstance().getPluginID(Main.class));
		assertNull(ScriptManager.getInstance().getBindings().get("missing"));
		assertNull(ScriptManager.getInstance().getBindings().get("locked"));
		String log = Gui.log();
		assertTrue(log.contains("[情報] プラグインをロードしました：挨拶(hello)"));
		assertTrue(log.contains("[重大な障害] プラグインの読み込みに失敗しました。クラスが見つかりません:p.Missing"));
		assertTrue(log.contains("[重大な障害] プラグインの読み込みに失敗しました。アクセス権がありません。"));

		// RMI loads classes through the provider that Main names, which knows the plug-ins
		assertSame(hello.getClass(), RMIClassLoader.loadClass((String) null, "p.Hello"));
		// A name no plug-in holds still throws ClassNotFoundException.
		assertThrows(ClassNotFoundException.class, () -> RMIClassLoader.loadClass((String) null, "p.Nothing"));
	}
}
