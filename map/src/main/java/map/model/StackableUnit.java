/*
 * A movable unit that carries other units up to a capacity and moves them along with itself. Its
 * icon is rebuilt from the base icon after each change so that it shows the count. The stacked and
 * capacity properties record the current count and the limit.
 */
package map.model;

import java.awt.Point;
import java.util.Vector;

import javax.swing.ImageIcon;

import map.gui.IconFactory;

public class StackableUnit extends Unit implements Movable, Stackable<Unit> {

    private ImageIcon icon;
    private ImageIcon tmpIcon;
    private Vector<Unit> units;
    private int capacity; // スタックの最大値
    
    public StackableUnit(String name,int x,int y,ImageIcon icon,int capacity) {
        super(name,x,y);
        this.capacity = capacity;
        // tmpIcon and units must be set before createIcon runs, because it reads both.
        this.tmpIcon = icon;
        units = new Vector<Unit>();
        createIcon();
        setProperty(PROPERTY_STACKED, String.valueOf(0));
        setProperty(PROPERTY_CAPACTY, String.valueOf(capacity));
    }

    public ImageIcon getIcon() {
        return icon;
    }
    
    protected final void setIcon(ImageIcon i) {
        icon = i;
    }

    public void moveTo(int x, int y) {
        // getPosition returns a copy, so this keeps the old position after the live point moves.
        Point old = getPosition(); 
        getPoint().move(x, y);
        // Each carried movable unit is moved to the same cell and fires its own move event before
        // this unit fires its own.
        for (Unit unit : units) {
            if (unit instanceof Movable) ((Movable)unit).moveTo(x, y); 
        }
        fireUnitMoved(old);
    }

    public void moveTo(Point p) {
        Point old = getPosition();
        getPoint().setLocation(p);
        for (Unit unit : units) {
            if (unit instanceof Movable) ((Movable)unit).moveTo(p);
        }
        fireUnitMoved(old);
    }

    public int getStackSize() {
        return units.size();
    }

    public int getCapacity() {
        return capacity;
    }

    public void add(Unit u) {
        // A negative capacity means no limit. Otherwise the unit is added only while below
        // capacity: with capacity 2 and two units held, a third is dropped without notice. The
        // icon is rebuilt either way.
        if (capacity<0 ||capacity>units.size()) units.add(u);
        createIcon();
    }

    public void remove(Unit u) {
        units.remove(u);
        createIcon();
    }

    public Unit remove(String name) {
        // Removes the first unit with that name and returns at once, so iteration never continues
        // over the changed vector.
        for (Unit u : units) {
            if (u.getName().equals(name)){
                units.remove(u);
                createIcon();
                return u;
            }
        }
        return null;
    }

    public Unit[] getStacked() {
        return units.toArray(new Unit[units.size()]);
    }

    protected void createIcon(){
        // Redrawn after every change so the number on the icon, and the stacked property, match
        // the stack size.
        icon = IconFactory.createNumberedIcon(tmpIcon,capacity,getStackSize());
        setProperty(PROPERTY_STACKED, String.valueOf(getStackSize()));
    }
    

}
