package gt.remote.image;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 遠隔会議システムのイメージMapです。
 *
 */
public interface RemoteImageMap extends Remote{
    /**
     * 指定されたキーと値のマッピングをこのマップに登録します。
     * このマップに指定したキーと等しいキーが既に含まれている場合、
     * そのキーに対する古い値は置換されます。
     *
     * @param key このマップ内において指定の値に関連付けられているキー
     * @param value 指定のキーに関連付けられている値
     * @throws java.rmi.RemoteException
     */
    public void put(String key,ImageSource value) throws RemoteException;

    /**
     * 指定したキーに対して、このマップによってマッピングされた値を返します。
     *
     * @param key 値が要求されたキー
     * @return 指定されたキーがマップ内の値にマップされている場合はその値,それ以外はnullを返す
     * @throws java.rmi.RemoteException
     */
    public ImageSource get(String key) throws RemoteException;

    /**
     * このマップが指定したキーにマップを含んでいる場合のみtrueを返します。
     *
     * @param key 存在がテストされるキー
     * @return 指定したキーがこのマップ内に存在する場合はtrue
     * @throws java.rmi.RemoteException
     */
    public boolean containsKey(String key) throws RemoteException;

    /**
     * このマップが指定した値と1つ以上のキーをマッピングしている場合のみtrueを返します。
     *
     * @param value 検索される値
     * @return 指定した値を1つ以上のキーがマップする場合はtrue
     * @throws java.rmi.RemoteException
     */
    public boolean containsValue(ImageSource value) throws RemoteException;

    /**
     * このマップ内のキー/値マッピングの数を返します。
     *
     * @return このマップ内のキー/値マッピングの数
     * @throws java.rmi.RemoteException
     */
    public int size() throws RemoteException;

    /**
     * このマップに含まれる値のCollectionビューを返します。
     *
     * @return このマップに含まれる値のCollectionビュー
     * @throws java.rmi.RemoteException
     */
    public ImageSource[] getValues() throws RemoteException;

    /**
     * このマップに含まれるキーのSetビューを返します。
     *
     * @return このマップに含まれるキーのSetビュー
     * @throws java.rmi.RemoteException
     */
    public String[] getKeys() throws RemoteException;

    /**
     * このマップに含まれるすべてのキーを削除します。
     *
     * @throws java.rmi.RemoteException
     */
    public void clear() throws RemoteException;
}
