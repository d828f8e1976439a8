package map.event;

import java.awt.Point;
import java.rmi.Remote;
import java.rmi.RemoteException;

import map.model.Unit;

/**
 * ユニット状態変更リスナーインターフェース。
 */
public interface UnitListener extends Remote {
    /**
     * ユニットの位置が移動したことを通知します。
     * @param unit ユニット。
     * @param p 移動後の位置。
     */
    void unitMoved(Unit unit, Point p) throws RemoteException;
    
    /**
     * ユニットのプロパティーが変更されたことを通知します。
     * @param unit ユニット。
     * @param key 変更されたプロパティーの名前。
     */
    void unitPropertyChanged(Unit unit, String key) throws RemoteException;

    /**
     * ユニットが追加されたことを通知します。
     * @param unit ユニット。
     */
    void unitAdded(Unit unit) throws RemoteException;

    /**
     * ユニットが削除されたことを通知します。
     * @param unit ユニット。
     */
    void unitRemoved(Unit unit) throws RemoteException;
}
