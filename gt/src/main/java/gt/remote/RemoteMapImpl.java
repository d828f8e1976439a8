package gt.remote;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * 遠隔会議システムのMapです。
 * キーと値の配列は、コンストラクタに指定した型の配列で返します。
 */
public class RemoteMapImpl<K extends Serializable, V extends Serializable> extends UnicastRemoteObject implements RemoteMap<K, V> {

    private final Map<K, V> map = new HashMap<K, V>();
    private final Class<K> keyType;
    private final Class<V> valueType;

    /**
     * コンストラクタ。
     * @param keyType キーの型
     * @param valueType 値の型
     * @throws java.rmi.RemoteException
     */
    public RemoteMapImpl(Class<K> keyType, Class<V> valueType) throws RemoteException {
        // The types are kept because arrays of K and V cannot be created after erasure. getKeys
        // and getValues use them, so a String key type yields a String[].
        this.keyType = keyType;
        this.valueType = valueType;
    }

    @Override
    public void put(K key, V value) throws RemoteException {
        map.put(key, value);
    }

    @Override
    public V get(K key) throws RemoteException {
        return map.get(key);
    }

    @Override
    public boolean containsKey(K key) throws RemoteException {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(V value) throws RemoteException {
        return map.containsValue(value);
    }

    @Override
    public int size(K key) throws RemoteException {
        return map.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public V[] getValues() throws RemoteException {
        // Given a zero-length typed array, toArray allocates a new one of the right size. An empty
        // map gives a zero-length array.
        return map.values().toArray((V[]) Array.newInstance(valueType, 0));
    }

    @Override
    @SuppressWarnings("unchecked")
    public K[] getKeys() throws RemoteException {
        return map.keySet().toArray((K[]) Array.newInstance(keyType, 0));
    }

    @Override
    public void clear() throws RemoteException {
        map.clear();
    }
}
