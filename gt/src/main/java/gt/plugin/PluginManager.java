/*
 * Finds plugin jars in the plugins folder under the working directory and makes their plugin
 * objects available to scripts. loadPlugin reads each jar's manifest and gives every jar that
 * names both a class and an ID its own PluginClassLoader, recording that loader. It then
 * instantiates the named class when it directly implements Plugin, binding the object under its ID
 * and logging through NavigateLogger. getLoaders hands out the recorded loaders for later class
 * lookups.
 */
package gt.plugin;

import gt.Script;
import gt.ScriptManager;
import gt.navigate.NavigateLogger;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class PluginManager {
    
    /**
     * Public and unguarded, so other code can read or replace the shared instance without going
     * through getInstance.
     */
    public static PluginManager instance;

    // プラグインごとのクラスローダー。RMIPluginLoaderSpiがプラグインのクラスを探します。
    private final List<ClassLoader> loaders = new ArrayList<ClassLoader>();
   
    
    /**
     * コンストラクタ。
     */
    private PluginManager(){
    }
    
    
    /**
     * インスタンスを返します。
     * @return 
     */
    public static PluginManager getInstance(){
        if (instance == null){
            instance = new PluginManager();
        }
        return instance;
    }
   
    
    /**
     * プラグインをロードします。
     */
    public void loadPlugin(){
        // The folder is resolved against user.dir, so which plugins load depends on the directory
        // the process was started from.
        String classpath = System.getProperty("user.dir") 
		    + File.separator + "plugins";
        File f = new File(classpath);
        String [] files = f.list();
        // plugins ディレクトリが無い場合は何もしない
        if (files == null){
            return;
        }
        // Declared outside the loop so the ClassNotFoundException handler can name the class that
        // failed to load.
        String className = null;
        for (int i = 0; i < files.length; i++){
            // The suffix test is case-sensitive, so a file named X.JAR is ignored.
            if (files[i].endsWith(".jar")){
                File file = new File(classpath + File.separator + files[i]);
                try {
					JarFile jar = new JarFile(file);
					Manifest manifest = jar.getManifest();
					// The jar is opened only to read its manifest and is closed at once; the class
					// loader reads the file again through its URL.
					jar.close();
                    // マニフェストの無いjarや、Plugin-ClassかPlugin-IDの無いjarはプラグインではないので読み飛ばします。
                    if (manifest == null) continue;
                    Attributes attr = manifest.getMainAttributes();
                    className = attr.getValue("Plugin-Class");
                    String pluginName = attr.getValue("Plugin-Name");
                    String pluginID = attr.getValue("Plugin-ID");
                    if (className == null || pluginID == null) continue;
                    // Plugin-Name is optional, so this line and the load message show null when it
                    // is absent.
                    System.out.println(pluginName +"(" +pluginID+ ")" + className);
                    URL url = file.getCanonicalFile().toURI().toURL();
                    ClassLoader loader = 
							new PluginClassLoader(pluginName,pluginID,new URL[]{url});
                    // The loader is recorded before the class is loaded, so it stays in the list
                    // even when loading fails or the class turns out not to be a plugin.
                    loaders.add(loader);
                    Class pluginClass = loader.loadClass(className);
                    // getInterfaces lists only interfaces declared directly on this class, so one
                    // that gets Plugin through a superclass or a sub-interface is loaded but never
                    // instantiated.
                    Class [] iface = pluginClass.getInterfaces();
                    for (Class c : iface){
                        if (c == Plugin.class){
                            // newInstance needs an accessible no-argument constructor; otherwise
                            // one of the handlers below reports a fatal message.
                            Object plugin = pluginClass.newInstance();
                            ScriptManager.getInstance().getBindings().put(pluginID, plugin);
                            NavigateLogger.getInstance().info("プラグインをロードしました：" + pluginName +
                                  "(" + pluginID + ") ");
                            break;
                        }
                    }
                } catch (InstantiationException ex) {
                    // Failures are logged by evaluating a log.fatal call through the script
                    // engine, which reaches NavigateLogger via its "log" binding; the loop then
                    // moves on to the next jar.
                    Script.eval("log.fatal('プラグインの読み込みに失敗しました。"
                            + "インスタンスの生成に失敗しました。')");
                } catch (IllegalAccessException ex) {
                    Script.eval("log.fatal('プラグインの読み込みに失敗しました。"
                            + "アクセス権がありません。')");
                } catch (ClassNotFoundException ex) {
                    Script.eval("log.fatal('プラグインの読み込みに失敗しました。"
                            + "クラスが見つかりません:" + className + "')");
                } catch (IOException ex) {
                    // Unreadable jars and URL conversion errors only print a stack trace and do
                    // not stop the scan.
                    ex.printStackTrace();
                }            
            }
            
        }
    }

    /**
     * 読み込んだプラグインのクラスローダーを返します。
     * @return プラグインのクラスローダー
     */
    public List<ClassLoader> getLoaders(){
        // Returns the live list, so loaders added by a later loadPlugin call are visible through a
        // reference obtained earlier.
        return loaders;
    }
    
   
    
}
