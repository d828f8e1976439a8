package gt.remote.image;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * 遠隔会議システムのイメージMapへの共有イベントリスナです。
 *
 */
public interface ImageMapListener extends Remote{
    
    /**
     * ImageMapに変更があったときに送出されるイベントです。
     *
     * @param im 変更のあったImageMap
     * @throws java.rmi.RemoteException
     */
    public void imageMapChanged(ImageMap im)throws RemoteException;
}
