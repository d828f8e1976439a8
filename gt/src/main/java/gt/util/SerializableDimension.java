/*
 * Dimension subclass whose constructors only forward their arguments to Dimension; it adds no
 * state and declares Serializable explicitly.
 */
package gt.util;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * java.io.Serializableインタフェースを実装したDimensionクラスです。
 *
 *
 */
public class SerializableDimension extends Dimension implements Serializable{

    public SerializableDimension(){
	super();
    }

    public SerializableDimension(Dimension d){
    super(d);
    }

    public SerializableDimension(int width, int height){
    super(width, height);
    }
}
