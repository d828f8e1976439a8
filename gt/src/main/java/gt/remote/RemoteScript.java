package gt.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 遠隔会議システムのスクリプト実行インタフェースです。
 *
 */
public interface RemoteScript extends Remote {
    /**
     * このオブジェクトのあるプログラムでスクリプトを実行します。
     *
     * @param script 実行するスクリプト
     * @return スクリプトの実行結果
     * @throws java.rmi.RemoteException
     */
    public Object eval(String script) throws RemoteException;
}
