/*
 * Describes a serializable floor tile by its paint and its grid position.
 */
package map.model;

import java.awt.Paint;
import java.awt.Point;
import java.io.Serializable;

public interface Floor extends Serializable {
    Paint getPaint();
    Point getPosition();
    
}
