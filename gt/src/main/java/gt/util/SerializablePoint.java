/*
 * Point subclass whose three constructors pass their arguments straight to Point; it adds no
 * fields and declares Serializable.
 */
package gt.util;

import java.awt.Point;
import java.io.Serializable;

/**
 * java.io.Serializableインタフェースを実装したPointクラスです。
 *
 *
 */
public class SerializablePoint extends Point implements Serializable{

    public SerializablePoint(){
	super();
    }

    public SerializablePoint(int x, int y){
        super(x, y);
    }

    public SerializablePoint(Point p){
        super(p);
    }
}
