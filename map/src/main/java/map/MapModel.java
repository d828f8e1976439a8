package map;

import java.awt.Dimension;
import java.rmi.Remote;
import java.rmi.RemoteException;

import map.event.UnitListener;
import map.model.Floor;
import map.model.Unit;

/**
 * マップモデル
 */
public interface MapModel extends Remote {
    /** マップの種類 */
    enum Type {
        /**
         * Square grid: every row starts at x = 0, so cells line up in columns.
         */
        SQUARE,
        /**
         * Hex grid: MapPanel shifts odd rows right by half a cell, so width and hit testing depend
         * on this value.
         */
        HEX
    };

    /**
     * マップサイズを取得します。
     * @return マップサイズ。
     */
    Dimension getSize() throws RemoteException;

    /**
     * 横幅を取得します。
     * @return 横幅。
     */
    int getWidth() throws RemoteException;

    /**
     * 縦幅を取得します。
     * @return 縦幅。
     */
    int getHeight() throws RemoteException;

    /**
     * ユニットを重ねることをサポートするかを返します。
     * @return ユニット重ねるサポートする場合はtrue、しない場合はfalse。
     */
    boolean isStackable() throws RemoteException;

    /**
     * ユニットを重ねることのサポートを設定します。
     * @param stackable サポートの有無。
     */
    void setStackable(boolean stackable) throws RemoteException;

    /**
     * マップの種類を取得します。
     * @return マップの種類。
     */
    Type getType() throws RemoteException;

    /**
     * マップの種類を設定します。
     * @param type マップの種類。
     */
    void setType(Type type) throws RemoteException;

    /**
     * 特定のマップにあるフロアを取得します。
     * @param x 横の位置。
     * @param y 縦の位置。
     * @return フロア。
     */
    Floor getFloor(int x, int y) throws RemoteException;

    /**
     * デフォルトのフロアを取得します。
     * @return デフォルトのフロア。
     */
    Floor getDefaultFloor() throws RemoteException;

    /**
     * ユニットを取得します。
     * @param x 横の位置。
     * @param y 縦の位置。
     * @return ユニット。指定された位置にユニットがない場合はnull。
     */
    Unit getUnit(int x, int y) throws RemoteException;

    /**
     * ユニットを追加します。
     * @param unit ユニット。
     */
    void addUnit(Unit unit) throws RemoteException;

    /**
     * ユニットを削除します。
     * @param unit ユニット。
     */
    void removeUnit(Unit unit) throws RemoteException;

    /**
     * ユニット状態変化イベントリスナーを追加します。
     * @param l ユニット状態変化イベントリスナー。
     */
    void addUnitListener(UnitListener l) throws RemoteException;

    /**
     * ユニット状態変化イベントリスナーを削除します。
     * @param l ユニット状態変化イベントリスナー。
     */
    void removeUnitListener(UnitListener l) throws RemoteException;
}
