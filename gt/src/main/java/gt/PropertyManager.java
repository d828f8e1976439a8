/*
 * Holds the application's default properties in one lazily created instance that scripts reach as
 * "property". Values are kept in memory. They are read from and written to
 * DefaultProperties.properties in the working directory, using Shift_JIS. It also reports which
 * plugin a class belongs to by checking the class's loader.
 */
package gt;

import gt.navigate.Notice;
import gt.plugin.PluginClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyManager {

	private final Properties properties;
	private static PropertyManager instance;
	private File defaultPropertiesFile;

	private PropertyManager() {
		properties = new Properties();
		// A relative path, so the file is resolved against the working directory.
		defaultPropertiesFile = new File("DefaultProperties.properties");
		try {
			if (!defaultPropertiesFile.exists()) {
				// Creating an empty file lets the first load succeed on a fresh install.
				defaultPropertiesFile.createNewFile();
			}
		} catch (Exception ex) {
			Logger.getLogger(PropertyManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	public static PropertyManager getInstance() {
		if (instance == null) {
			instance = new PropertyManager();
			// Bound before load runs, so a load error still leaves the object reachable from
			// scripts.
			ScriptManager.getInstance().getBindings().put("property", instance);
			instance.load();
		}
		return instance;
	}

	@Notice(
			outline = "標準プロパティーを取得します。",
			sample = "property.get('chat.serverPort')")
	public String get(String name) {
		return properties.getProperty(name);
	}

	@Notice(
			outline = "デフォルト値を指定して標準プロパティーを取得します。",
			sample = "property.get('chat.serverPort','6666')")
	public String get(String name, String defaultValue) {
		// Returns defaultValue only when the key is absent; a stored empty string is returned as
		// is.
		return properties.getProperty(name, defaultValue);
	}

	@Notice(
			outline = "標準プロパティーを保存します。",
			sample = "property.save()")
	public void save() {
		try (OutputStreamWriter out = new OutputStreamWriter(
				new FileOutputStream(defaultPropertiesFile), "Shift_JIS")) {
			properties.store(out, "GameTable6 Default Properties");
		} catch (IOException ex) {
			Logger.getLogger(PropertyManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Notice(
			outline = "標準プロパティーを読み込みます。",
			sample = "property.load()")
	public void load() {
		try (InputStreamReader in = new InputStreamReader(
				new FileInputStream(defaultPropertiesFile), "Shift_JIS")) {
			// Adds entries to the ones already in memory: loaded keys overwrite existing ones, and
			// keys missing from the file are kept.
			properties.load(in);
		} catch (Exception ex) {
			Logger.getLogger(PropertyManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	@Notice(
			outline = "標準プロパティーに値を登録します。",
			sample = "property.put('chat.serverPort','6666')")
	public void put(String name, String value) {
		// The change stays in memory until save is called.
		properties.put(name, value);

	}

	@Notice(
			outline = "クラスが所属するプラグインの名前を取得します。",
			sample = "property.getPluginName(ChatPlugin.class)")
	public String getPluginName(Class c) {
		ClassLoader loader = c.getClassLoader();
		if (loader instanceof PluginClassLoader) {
			PluginClassLoader pcl = (PluginClassLoader) loader;
			return pcl.getName();
		}
		// Classes loaded outside the plugin loader, such as core classes, count as the main
		// application.
		return "GameTable6";
	}

	@Notice(
			outline = "クラスが所属するプラグインのIDを取得します。",
			sample = "property.getPluginID(ChatPlugin.class)")
	public String getPluginID(Class c) {
		ClassLoader loader = c.getClassLoader();
		if (loader instanceof PluginClassLoader) {
			PluginClassLoader pcl = (PluginClassLoader) loader;
			return pcl.getId();
		}
		// Same loader check as getPluginName, with "gt" as the ID for non-plugin classes.
		return "gt";
	}
}
