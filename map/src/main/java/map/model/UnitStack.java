/*
 * Groups the units that share one cell into an unnamed stack with no capacity limit. The map model
 * builds one when a cell holds more than one unit. Its name joins the members' names with commas,
 * and its icon is a stack image numbered with the member count.
 */
package map.model;

import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;

import map.gui.IconFactory;

/**
 * ユニットスタックを表すクラスです。
 */
public class UnitStack extends Unit implements Stackable<Unit> {

    private Vector<Unit> units;
    private ImageIcon tmpIcon = new ImageIcon(UnitStack.class.getResource("stack.png"));
    private ImageIcon icon;

    /**
     * 新しい UnitStack オブジェクトを生成します。
     * @param unit スタックするユニット
     * @param x X座標
     * @param y Y座標
     */
    public UnitStack(Collection<Unit> unit,int x,int y) {
        // The name passed up is null because getName is overridden to build the name from the
        // members.
        super(null,x,y);
        // Copies the collection, so later changes to the caller's list do not alter the stack.
        units = new Vector<Unit>(unit);
        createIcon();
    }

    @Override
    public String getName() {
        StringBuilder sb = new StringBuilder();
        for (Unit u : units) {
            sb.append(',').append(u.getName());
        }
        // Drops the leading comma: members a and b give ",a,b", which becomes "a,b". An empty
        // stack gives "".
        return sb.length() > 0 ? sb.substring(1) : "";
    }

    public void add(Unit u) {
        units.add(u);
        createIcon();
    }

    public void remove(Unit u) {
        units.remove(u);
        createIcon();
    }

    public Unit remove(String name) {
        for (Unit u : units) {
            // Removes the first match and returns at once, so the loop never continues over the
            // changed vector.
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

    public int getStackSize() {
        return units.size();
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public int getCapacity() {
        // -1 marks the capacity as unlimited, so add never refuses a unit.
        return -1;
    }

    protected void createIcon(){
        icon = IconFactory.createNumberedIcon(tmpIcon,getCapacity(),getStackSize());
    }

}
