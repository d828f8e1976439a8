package gt.remote;

import gt.Script;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * 他の参加者から呼ばれて、このプログラムでスクリプトを実行します。
 */
public class RemoteScriptImpl extends UnicastRemoteObject implements RemoteScript {

    public RemoteScriptImpl() throws RemoteException {}

    /**
     * スクリプトを実行し、その結果を返します。
     * 送れない(Serializableでない)結果はnullとして返します。
     */
    @Override
    public Object eval(String script) throws RemoteException {
        Object result = Script.eval(script);
        return result instanceof Serializable ? result : null;
    }
}
