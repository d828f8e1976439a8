package map.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import map.model.StackableUnit;

/**
 * 数字表示可能なユニットアイコン生成クラス。
 */
public class IconFactory {

    /**
     * アイコンのインスタンスを生成します。
     * @param icon アイコン。
     * @param capacity キャパシティー。
     * @param stackSize スタックの数。
     * @return キャパシティーとスタックの数を数字イメージを用いて表記したアイコンオブジェクト。
     */
    public static ImageIcon createNumberedIcon(ImageIcon icon, int capacity, int stackSize) {
        // The source image must already be loaded, since getWidth(null) returns -1 while it is
        // not, and a negative size makes the BufferedImage constructor throw.
        var tmp = icon.getImage();
        // ARGB keeps the icon's transparency so the digits can be drawn over a copy without
        // changing the passed icon.
        var img = new BufferedImage(tmp.getWidth(null), tmp.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        var g = img.createGraphics();
        g.drawImage(tmp, 0, 0, null);
        // Digits are laid out right to left from the bottom-right corner; each glyph is 10 pixels
        // high, so y = height - 10 puts them on the bottom edge.
        var x = img.getWidth() - 1;
        var y = img.getHeight() - 10;
        Image n;
        // With capacity 0 or below, glyph 11 takes the place of a number, followed by separator
        // glyph 10.
        if(capacity > 0) {
            var s = String.valueOf(capacity);
            // Walks the decimal string from its last digit, moving x left by each glyph's width,
            // so 12 draws "2" first and then "1" to its left.
            for(int i = s.length(); i > 0; --i) {
                var num = Integer.parseInt(s.substring(i - 1, i));
                n = NUMBER_IMAGE[num];
                x -= n.getWidth(null);
                g.drawImage(n, x, y, null);
            }          
            // Separator glyph between the capacity on the right and the stack size on the left.
            n = NUMBER_IMAGE[10];
            x -= n.getWidth(null);
            g.drawImage(n, x, y, null);
        } else {
            n = NUMBER_IMAGE[11];
            x -= n.getWidth(null);
            g.drawImage(n, x, y, null);

            n = NUMBER_IMAGE[10];
            x -= n.getWidth(null);
            g.drawImage(n, x, y, null);
        }
        // A negative stackSize gives a '-' that parseInt rejects with NumberFormatException.
        var s = String.valueOf(stackSize);
        for(int i = s.length(); i > 0; --i) {
            var num = Integer.parseInt(s.substring(i - 1, i));
            n = NUMBER_IMAGE[num];
            x -= n.getWidth(null);
            g.drawImage(n, x, y, null);       
        }
        g.dispose();

        return new ImageIcon(img);
    }

    /** 数字イメージ。 */
    public final static Image[] NUMBER_IMAGE = new Image[12];
    static {
        try {
            var base = ImageIO.read(StackableUnit.class.getResource("number.png"));
            // Glyph 1 is 4 pixels wide and all others are 7, so x offsets run 0, 4, 11 ... 74 and
            // the strip is read 1-9, then 0, then 10 and 11.
            NUMBER_IMAGE[1] = base.getSubimage( 0, 0, 4, 10);
            NUMBER_IMAGE[2] = base.getSubimage( 4, 0, 7, 10);
            NUMBER_IMAGE[3] = base.getSubimage(11, 0, 7, 10);
            NUMBER_IMAGE[4] = base.getSubimage(18, 0, 7, 10);
            NUMBER_IMAGE[5] = base.getSubimage(25, 0, 7, 10);
            NUMBER_IMAGE[6] = base.getSubimage(32, 0, 7, 10);
            NUMBER_IMAGE[7] = base.getSubimage(39, 0, 7, 10);
            NUMBER_IMAGE[8] = base.getSubimage(46, 0, 7, 10);
            NUMBER_IMAGE[9] = base.getSubimage(53, 0, 7, 10);
            NUMBER_IMAGE[0] = base.getSubimage(60, 0, 7, 10);
            NUMBER_IMAGE[10] = base.getSubimage(67, 0, 7, 10);
            // If the image fails to load the exception is swallowed and every entry stays null, so
            // createNumberedIcon would then throw NullPointerException.
            NUMBER_IMAGE[11] = base.getSubimage(74, 0, 7, 10);
        } catch (IOException e) {
            
        }
    }

}
