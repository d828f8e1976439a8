package gt.remote;

import gt.PropertyManager;

import java.io.Serializable;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * 遠隔会議システムで共有するリモートオブジェクトの表を管理します。
 * セッションの前はこのプログラムだけの表を使います。
 * セッションをホストするとその表をRMIレジストリに登録し、参加するとホストの表を使います。
 */
public class RemoteObjectManager {

    /** RMIレジストリに表を登録する名前です。 */
    private static final String BIND = "REMOTE_OBJECTS";
    /** 参加者ごとのRemoteScriptを持つRemoteMapのキーです。 */
    private static final String SCRIPT = "SCRIPT";
    private static RemoteObjectManager instance;

    private RemoteMap<String, Serializable> table;
    private Registry registry;

    private RemoteObjectManager() throws RemoteException {
        // Before any session the table is a local RemoteMapImpl, which is exported on
        // construction. That is why this can throw RemoteException.
        table = new RemoteMapImpl<String, Serializable>(String.class, Serializable.class);
    }

    /**
     * このインスタンスを取得します。
     *
     * @return RemoteObjectManagerのインスタンス
     */
    public static RemoteObjectManager getInstance() {
        if (instance == null) {
            try {
                instance = new RemoteObjectManager();
            } catch (RemoteException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return instance;
    }

    /**
     * 指定した名前のオブジェクトが表にあるときtrueを返します。
     */
    public boolean contains(String name) throws RemoteException {
        return table.containsKey(name);
    }

    /**
     * 指定した名前でオブジェクトを表に登録します。
     */
    public void put(String name, Serializable obj) throws RemoteException {
        table.put(name, obj);
    }

    /**
     * 指定した名前のオブジェクトを表から取得します。無いときはnullを返します。
     */
    public Serializable get(String name) throws RemoteException {
        return table.get(name);
    }

    /**
     * セッションをホストします。
     * プロパティー remote.port のポート(既定値1099)にRMIレジストリを作り、表を登録します。
     */
    public void host() throws RemoteException {
        // createRegistry throws when the port is already in use, so hosting twice in one process
        // fails.
        registry = LocateRegistry.createRegistry(getPort());
        registry.rebind(BIND, table);
        putScript();
    }

    /**
     * 指定したホストのセッションに参加し、以降はそのホストの表を使います。
     *
     * @param host ホスト名
     */
    @SuppressWarnings("unchecked")
    public void join(String host) throws RemoteException, NotBoundException {
        // The local table is replaced by the host's stub, so entries put before joining are not
        // carried over.
        table = (RemoteMap<String, Serializable>) LocateRegistry.getRegistry(host, getPort()).lookup(BIND);
        putScript();
    }

    private int getPort() {
        // A non-numeric remote.port makes parseInt throw NumberFormatException.
        return Integer.parseInt(PropertyManager.getInstance().get("remote.port", "1099"));
    }

    /**
     * このプログラムのRemoteScriptを、プロパティー remote.user のユーザ名
     * (既定値はOSのユーザ名)で表のSCRIPTに登録します。
     */
    @SuppressWarnings("unchecked")
    private void putScript() throws RemoteException {
        if (!contains(SCRIPT)) {
            put(SCRIPT, new RemoteMapImpl<String, Serializable>(String.class, Serializable.class));
        }
        // After joining, this is a stub for a remote map, so the put below reaches the shared map
        // rather than a copy.
        RemoteMap<String, Serializable> scripts = (RemoteMap<String, Serializable>) get(SCRIPT);
        // Entries are keyed by user name, so a second participant with the same name replaces the
        // first.
        scripts.put(PropertyManager.getInstance().get("remote.user", System.getProperty("user.name")),
                new RemoteScriptImpl());
    }
}
