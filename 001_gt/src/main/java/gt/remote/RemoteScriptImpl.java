package gt.remote;

import gt.Script;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * 他の参加者から呼ばれて、このプログラムでスクリプトを実行します。
 */
public class RemoteScriptImpl extends UnicastRemoteObject implements RemoteScript {

    public RemoteScriptImpl() throws RemoteException {}

    @Override
    public Object eval(String script) throws RemoteException {
        return Script.eval(script);
    }
}
