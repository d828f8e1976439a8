/*
 * Base for remote imageMapChanged listeners; constructing one exports it through
 * UnicastRemoteObject.
 */
package gt.remote.image;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class AbstractImageMapListener extends UnicastRemoteObject implements ImageMapListener{

    public AbstractImageMapListener() throws RemoteException{}

}
