package gt.plugin;

import java.net.MalformedURLException;
import java.rmi.server.RMIClassLoader;
import java.rmi.server.RMIClassLoaderSpi;

/**
 * RMIのクラスローダープロバイダーです。
 * 標準のプロバイダーと同じ働きをし、そこで見つからないクラスは
 * 読み込んだプラグインのクラスローダーから探します。
 * Mainがシステムプロパティー java.rmi.server.RMIClassLoaderSpi に指定します。
 */
public class RMIPluginLoaderSpi extends RMIClassLoaderSpi {

    /** クラスローダーを指定して標準のプロバイダーでクラスを読み込む処理。 */
    private interface Load {
        Class<?> with(ClassLoader loader) throws MalformedURLException, ClassNotFoundException;
    }

    /**
     * まず指定されたクラスローダーで、見つからなければ各プラグインのクラスローダーで読み込みます。
     */
    private static Class<?> load(ClassLoader defaultLoader, Load load)
            throws MalformedURLException, ClassNotFoundException {
        // The default loader is always tried first, so a class it can resolve is never taken from
        // a plugin. Plugin loaders follow in load order, and the first that succeeds wins.
        try {
            return load.with(defaultLoader);
        } catch (ClassNotFoundException ex) {
            for (ClassLoader loader : PluginManager.getInstance().getLoaders()) {
                try {
                    // A MalformedURLException here is not caught and ends the search at once.
                    return load.with(loader);
                } catch (ClassNotFoundException e) {
                }
            }
            // If no plugin has the class, the caller sees the original exception from the default
            // loader.
            throw ex;
        }
    }

    @Override
    public Class<?> loadClass(String codebase, String name, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException {
        return load(defaultLoader,
                loader -> RMIClassLoader.getDefaultProviderInstance().loadClass(codebase, name, loader));
    }

    @Override
    public Class<?> loadProxyClass(String codebase, String[] interfaces, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException {
        return load(defaultLoader,
                loader -> RMIClassLoader.getDefaultProviderInstance().loadProxyClass(codebase, interfaces, loader));
    }

    @Override
    public ClassLoader getClassLoader(String codebase) throws MalformedURLException {
        return RMIClassLoader.getDefaultProviderInstance().getClassLoader(codebase);
    }

    @Override
    public String getClassAnnotation(Class<?> cl) {
        return RMIClassLoader.getDefaultProviderInstance().getClassAnnotation(cl);
    }
}
