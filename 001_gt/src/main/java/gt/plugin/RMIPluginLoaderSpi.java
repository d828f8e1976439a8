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

    @Override
    public Class<?> loadClass(String codebase, String name, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException {
        RMIClassLoaderSpi spi = RMIClassLoader.getDefaultProviderInstance();
        try {
            return spi.loadClass(codebase, name, defaultLoader);
        } catch (ClassNotFoundException ex) {
            for (ClassLoader loader : PluginManager.getInstance().getLoaders()) {
                try {
                    return spi.loadClass(codebase, name, loader);
                } catch (ClassNotFoundException e) {
                }
            }
            throw ex;
        }
    }

    @Override
    public Class<?> loadProxyClass(String codebase, String[] interfaces, ClassLoader defaultLoader)
            throws MalformedURLException, ClassNotFoundException {
        RMIClassLoaderSpi spi = RMIClassLoader.getDefaultProviderInstance();
        try {
            return spi.loadProxyClass(codebase, interfaces, defaultLoader);
        } catch (ClassNotFoundException ex) {
            for (ClassLoader loader : PluginManager.getInstance().getLoaders()) {
                try {
                    return spi.loadProxyClass(codebase, interfaces, loader);
                } catch (ClassNotFoundException e) {
                }
            }
            throw ex;
        }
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
