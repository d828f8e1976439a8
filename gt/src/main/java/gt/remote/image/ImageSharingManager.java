/*
 * Shares images by storing them, converted to ImageSource, in an ImageMap registered with
 * RemoteObjectManager under one fixed key. A single lazily created instance is also put into the
 * script bindings as "image", so scripts can call it. put creates and registers the map on first
 * use, then stores the converted image. get returns null until some put has registered the map;
 * otherwise it looks up the entry and rebuilds an Image through ImageHandler.
 */
package gt.remote.image;

import gt.ScriptManager;
import gt.plugin.Plugin;
import gt.remote.RemoteObjectManager;

import java.awt.Image;
import java.rmi.RemoteException;

/**
 *
 * 遠隔会議システムの画像共有マネージャです。
 *
 */
public class ImageSharingManager implements Plugin{
    
    private static final String IMGBIND = "IMAGE_SHARING";
    private static ImageSharingManager instance;
    
    private ImageSharingManager(){}

    /**
     *
     * このインスタンスを取得します。
     * 
     * @return ImageSharingManagerのインスタンス
     */
    public static ImageSharingManager getInstance(){
        if(instance == null) {
            instance = new ImageSharingManager();
            ScriptManager.getInstance().getBindings().put("image", instance);
        }
        return instance;
    }

    /**
     * 引数に指定した名前で共有された画像を、引数にとってくるImage型のオブジェクトに構築します。
     * 存在しないキーのときはnullが返ってきます。
     *
     * @param name ImageMapに登録またはロードするImageMap中のキー
     * @return ImageSourceから構築したImage
     * @throws java.rmi.RemoteException
     */
    public Image get(String name)throws RemoteException{
        RemoteObjectManager rom = RemoteObjectManager.getInstance();
        // If no map is registered, nothing has been shared yet, so null is returned and no map is
        // created.
        if(rom.contains(IMGBIND)){
            ImageMap map = (ImageMap)rom.get(IMGBIND);
            ImageSource source = map.get(name);
            return ImageHandler.getImage(source);
        }
        return null;
    }

    /**
     * 引数に与えられた名前をキーにして、画像をImageMapに登録します。
     *
     * @param name ImageMapに登録するImageMap中のキー
     * @param img ImageMapに保存する画像イメージ
     * @throws java.rmi.RemoteException
     */
    public void put(String name, Image img) throws RemoteException{
        RemoteObjectManager rom = RemoteObjectManager.getInstance();
        if (!rom.contains(IMGBIND)) {
            rom.put(IMGBIND, new ImageMapImpl());
        }
        ImageMap map = (ImageMap) rom.get(IMGBIND);
        map.put(name, ImageHandler.getImageSource(img));
    }
}
