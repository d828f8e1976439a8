package map.model;

import java.awt.Point;

/**
 * Lets an object be moved to a new position, by coordinates or by a point.
 */
public interface Movable {
    void moveTo(int x,int y);
    void moveTo(Point p);
}
