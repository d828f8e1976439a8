package map.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import map.MapModel;
import map.MapModel.Type;
import map.model.DefaultMapModel;
import map.model.SimpleUnit;
import map.model.StackableUnit;
import map.model.Unit;

/**
 * マップ表示パネル。
 */
public class MapPanel extends JPanel {
    /**
     * マップパネルを生成します。
     */
    public MapPanel() {
        super();
        setBorder(new EmptyBorder(5,5,5,5));

        MouseHandler mh = new MouseHandler();
        addMouseListener(mh);
        addMouseMotionListener(mh);
        try{
            // Starts with a built-in 20x20 hex map with stacking turned on, holding sample units;
            // setModel can replace it.
            mModel = new DefaultMapModel(20, 20, Type.HEX, true);

            mModel.addUnit(new StackableUnit("乗用馬", 2, 0, new ImageIcon(Unit.class.getResource("uma.png")), 1));
            mModel.addUnit(new StackableUnit("乗用馬", 4, 3, new ImageIcon(Unit.class.getResource("uma_brown.png")), 1));
            mModel.addUnit(new StackableUnit("軍馬", 3, 2, new ImageIcon(Unit.class.getResource("uma_black.png")), 2));

            mModel.addUnit(new SimpleUnit("人1", 1, 1, new ImageIcon(Unit.class.getResource("hito.png"))));
            mModel.addUnit(new SimpleUnit("人2", 5, 0, new ImageIcon(Unit.class.getResource("hito_blue.png"))));
            mModel.addUnit(new SimpleUnit("人3", 2, 3, new ImageIcon(Unit.class.getResource("hito_orange.png"))));
            mModel.addUnit(new SimpleUnit("人4", 3, 0, new ImageIcon(Unit.class.getResource("hito_red.png"))));
            mModel.addUnit(new SimpleUnit("人5", 0, 2, new ImageIcon(Unit.class.getResource("hito_yerrow.png"))));
            mModel.addUnit(new SimpleUnit("人6", 4, 1, new ImageIcon(Unit.class.getResource("hito_perple.png"))));

        }catch (RemoteException ex) {
            Logger.getLogger(MapPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * コンポーネントを描画します。
     * @param g 描画に使用するオブジェクトを指定します。
     */
     @Override
    protected void paintComponent(Graphics g) {
        Rectangle rect = getVisibleRect();
        g.clearRect(rect.x, rect.y, rect.width, rect.height);

        // Units are drawn first so the grid lines stay visible on top of the icons.
        drawUnit(g);
        drawGrid(g);
     }

    /**
     * コンポーネントの推奨サイズを返します。
     * @return 推奨サイズ。
     */
     @Override
    public Dimension getPreferredSize() {
        if(getModel() != null) {
            try {
                // The +1 leaves room for the closing grid line at the far edge; on hex maps the
                // extra half cell fits the shifted odd rows. With 20 cells of 64, w = 20*64+1+32 =
                // 1313.
                int h = getModel().getHeight() * mMapSize + 1;
                int w = Type.HEX.equals(getModel().getType())?
                    getModel().getWidth() * mMapSize + 1 + mMapSize / 2 : 
                    getModel().getWidth() * mMapSize + 1;
                return new Dimension(w, h);
            } catch (RemoteException ex) {
                Logger.getLogger(MapPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return super.getPreferredSize();
    }

    /**
     * コンポーネントの最小サイズを返します。
     * @return 最小サイズ。
     */
     @Override
    public Dimension getMinimumSize() {
        // Minimum equals preferred so layouts never shrink the map below its full size.
        return getPreferredSize();
    }

    /**
     * マウス位置から、マップ上の位置を算出します。
     * @param p マウスカーソル位置。
     * @return マップ上のユニット位置。
     */
    public Point getMapPosition(final Point p) {
        // Odd hex rows are shifted right by half a cell, so that half is taken off x before
        // dividing.
        try {
            int y = p.y / mMapSize;
            int x = Type.HEX.equals(getModel().getType())
                    && y % 2 == 1 ?
                    (p.x - mMapSize / 2) / mMapSize :
                    p.x / mMapSize;
            // Returns null to the right of and below the map, and in the empty half cell at the
            // start of odd rows.
            if(x < getModel().getWidth() && y < getModel().getHeight() && (y % 2 == 0 || p.getX() >= mMapSize / 2)) {
                return new Point(x, y);
            }
            return null;
        } catch (RemoteException ex) {
            Logger.getLogger(MapPanel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

    }

    /**
     * マウス位置から、マップ上の位置を算出します。
     * @param p マウスカーソル位置。
     * @return マップ上のユニット位置。
     */
    public Point getMapPos(final Point p) {
        // Same mapping as getMapPosition but with no bounds check, so results can lie outside the
        // map; used to find the range of cells to draw.
        try {
            int y = p.y / mMapSize;
            int x = Type.HEX.equals(getModel().getType())
                    && y % 2 == 1 ?
                 (p.x - mMapSize / 2) / mMapSize :
                 p.x / mMapSize;
            return new Point(x, y);
        } catch (RemoteException ex) {
            Logger.getLogger(MapPanel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

    }

    /**
     * マップにグリッドを描画します。
     * @param g 描画に使用するグラフィクスコンテキスト。
     */
    private void drawGrid(Graphics g) {
        Rectangle rect = getVisibleRect();
        try {
            switch(getModel().getType()) {
                case HEX: {
                    // Starts at the first cell boundary at or before the visible left edge, so
                    // partly visible cells still get their lines.
                    for(int x = rect.x / mMapSize * mMapSize; x <= rect.getMaxX(); x += mMapSize) {
                        for(int y = rect.y / mMapSize; y <= (rect.getMaxY() / mMapSize); ++y) {
                            // Vertical lines are drawn one row at a time so that odd rows can be
                            // offset by half a cell.
                            g.drawLine(x + (y % 2 * mMapSize / 2), y * mMapSize, x + (y % 2 * mMapSize / 2), (y + 1) * mMapSize);
                        }
                    }
                    for(int y = rect.y / mMapSize * mMapSize; y <= rect.getMaxY(); y += mMapSize) {
                        g.drawLine(rect.x, y, rect.x + rect.width, y);
                    }
                    break;
                }
                case SQUARE:
                default: {
                    for(int x = rect.x / mMapSize * mMapSize; x <= rect.getMaxX(); x += mMapSize) {
                        g.drawLine(x, rect.y, x, rect.y + rect.height);
                    }
                    for(int y = rect.y / mMapSize * mMapSize; y <= rect.getMaxY(); y += mMapSize) {
                        g.drawLine(rect.x, y, rect.x + rect.width, y);
                    }
                    break;
                }
            }
        } catch (RemoteException ex) {
            Logger.getLogger(MapPanel.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * マップにユニットを描画します。
     * @param g 描画に使用するグラフィクスコンテキスト。
     */
    private void drawUnit(Graphics g) {
        Rectangle rect = getVisibleRect();
        // Half a cell is added on the right so the shifted last cell of odd hex rows is included.
        Point max = getMapPos(new Point(rect.x + rect.width + mMapSize / 2, rect.y + rect.height));
        Point min = getMapPos(new Point(rect.x, rect.y));
        for(int y = min.y; y <= max.y; ++y) {
            for(int x = min.x; x <= max.x; ++x) {
                try {
                    // Cells outside the model are queried as well; what getUnit does for them
                    // depends on the model.
                    Unit u = getModel().getUnit(x, y);
                    if(u != null) {
                        u.getIcon().paintIcon(
                                this,
                                g,
                                Type.HEX.equals(getModel().getType()) && y % 2 == 1 ?
                                   x * mMapSize + (mMapSize - u.getIcon().getIconWidth() / 2) :
                                   x * mMapSize + mMapSize / 2 - u.getIcon().getIconWidth() / 2,
                                y * mMapSize + mMapSize / 2 - u.getIcon().getIconHeight() / 2);
                    }
                } catch (RemoteException ex) {
                    Logger.getLogger(MapPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * マップモデルを取得します。
     * @return マップモデル。
     */
    public MapModel getModel() {
        return mModel;
    }

    /**
     * マップモデルを設定します。
     * @param model マップモデル。
     */
    public void setModel(MapModel model) {
        this.mModel = model;
    }

    /** マップのサイズ。 */
    private int mMapSize = 64;
    /** マップモデル。 */
    private MapModel mModel;
}
