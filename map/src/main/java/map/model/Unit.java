/*
 * Base for map units. It holds a name, a mutable position, string properties and a list of move
 * listeners. Subclasses move the unit through getPoint and then call fireUnitMoved with the
 * position held before the move.
 */
package map.model;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import map.event.UnitListener;

public abstract class Unit implements MapObject {

    private String name;
    private Point position;
    private Properties properties;
    private Vector<UnitListener> unitListeners;
    
    protected Unit(String name,int x,int y) {
        this.name = name;
        position = new Point(x,y);
        properties = new Properties();
        unitListeners = new Vector<UnitListener>();
    }

    public String getName(){
        return name;
    }
    
    public Point getPosition() {
        // Returns a copy, so callers cannot move the unit without the move event being fired.
        return new Point(position);
    }
    /**
     * Gives subclasses the live point to change in place.
     */
    protected final Point getPoint() {
        return position;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String[] getProperties() {
        return properties.keySet().toArray(new String[properties.size()]);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public void addUnitListener(UnitListener l) {
        // A unit added to the model again keeps one registration, so it reports each move once.
        if (!unitListeners.contains(l)) unitListeners.add(l);
    }

    public void removeUnitListener(UnitListener l) {
        unitListeners.remove(l);
    }

    /**
     * Notifies listeners in registration order.
     */
    protected void fireUnitMoved(Point oldPosition){
        for (UnitListener l : unitListeners) {
            try {
                l.unitMoved(this, oldPosition);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }
    
}
