/*
 * Rectangle subclass that adds no fields; each constructor only forwards to the matching Rectangle
 * constructor, so origin and size follow Rectangle's rules.
 */
package gt.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * java.io.Serializableインタフェースを実装したRectangleクラスです。
 *
 *
 */
public class SerializableRectangle extends Rectangle implements Serializable{

    public SerializableRectangle(){
	super();
    }

    public SerializableRectangle(Dimension d){
        super(d);
    }

    /**
     * The origin stays at 0,0, so (4, 3) spans x 0 to 4 and y 0 to 3.
     */
    public  SerializableRectangle(int width, int height){
        super(width, height);
    }

    public  SerializableRectangle(int x, int y, int width, int height){
        super(x, y, width, height);
    }

    /**
     * Width and height are zero here.
     */
    public SerializableRectangle(Point p){
        super(p);
    }

    public SerializableRectangle(Point p, Dimension d){
        super(p, d);
    }

    public SerializableRectangle(Rectangle r){
        super(r);
    }
}
