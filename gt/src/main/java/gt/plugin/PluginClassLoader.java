package gt.plugin;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * プラグインのjarごとのクラスローダーです。
 * プラグインの名前とIDを保持します。
 */
public class PluginClassLoader extends URLClassLoader {

    private final String name;
    private final String id;

    /**
     * コンストラクタ。
     * プラグインがgtのクラスを参照できるように、このプログラムのクラスローダーを親にします。
     * @param name プラグインの名前
     * @param id プラグインのID
     * @param urls プラグインのjar
     */
    public PluginClassLoader(String name, String id, URL[] urls) {
        // With this parent, a plugin's reference to Plugin resolves to the same Class object the
        // program uses. PluginManager's == check against Plugin.class needs that.
        super(urls, PluginClassLoader.class.getClassLoader());
        this.name = name;
        this.id = id;
    }

    /**
     * プラグインの名前を返します。
     * @return プラグインの名前
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * プラグインのIDを返します。
     * @return プラグインのID
     */
    public String getId() {
        return id;
    }
}
