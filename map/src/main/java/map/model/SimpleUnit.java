package map.model;

import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * シンプルなユニットを表すクラスです。<br>
 * 移動可能なユニットです。
 * @see map.model.Movable
 */
public class SimpleUnit extends Unit implements Movable {

    /**
     * Icon stays fixed. Unlike stacks, it is not redrawn with a count.
     */
    private ImageIcon icon;
    
    /**
     * 新しい SimpleUnit オブジェクトを生成します。
     * @param name 名前
     * @param x X座標
     * @param y Y座標
     * @param icon アイコン画像
     */
    public SimpleUnit(String name,int x,int y,ImageIcon icon) {
        super(name,x,y);
        this.icon = icon;
    }

    /**
     * アイコン画像を取得します。
     * @return アイコン画像
     */
    public ImageIcon getIcon() {
        return icon;
    }

    /**
     * 指定した座標にユニットを移動します。
     * @param x 移動座標
     * @param y 移動座標
     */
    public void moveTo(int x, int y) {
        // The previous position is taken as a copy before moving, so listeners receive where the
        // unit came from.
        Point old = getPosition();
        getPoint().move(x, y);
        fireUnitMoved(old);
    }

    /**
     * 指定した座標にユニットを移動します。
     * @param p 移動座標
     */
    public void moveTo(Point p) {
        Point old = getPosition();
        getPoint().setLocation(p);
        fireUnitMoved(old);
    }

}
