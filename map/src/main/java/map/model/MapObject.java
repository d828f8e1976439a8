package map.model;

import java.awt.Point;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Common view of anything placed on the map. It is Serializable so it can be passed by value over
 * RMI.
 */
public interface MapObject extends Serializable {
    
    /**
     * Name used by stacks to find and remove an element.
     */
    public String getName();
    /**
     * オブジェクト位置を取得します。
     * @return オブジェクト位置
     */
    public Point getPosition();

    /**
     * アイコン画像を取得します。
     * @return アイコン画像
     */
    public ImageIcon getIcon();


    /**
     * オブジェクトの設定値を取得します。
     * @param key キー
     * @return 設定値
     */
    public String getProperty(String key);

    /**
     * 設定値が存在するキーの列を取得します。
     * @return 設定値のキー
     */
    public String[] getProperties();


    /**
     * オブジェクトに設定値をセットします。
     * すでに同じキーの設定値が存在する場合は置き換わります。
     * @param key キー
     * @param value 設定値
     */
    public void setProperty(String key,String value);

}
