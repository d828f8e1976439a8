package gt.plugin;

/**
 * プラグインを示すマーカーインタフェースです。
 * PluginManagerは、このインタフェースを直接実装したクラスを生成し、
 * プラグインのIDでスクリプトに登録します。
 */
public interface Plugin {
}
