/*
 * Holds a map's size, Type value, stacking flag, floors and units, and serves them to remote
 * callers as a MapModel. Cells are looked up by scanning the floor or unit list for a matching
 * position. When several units share a cell, they are wrapped in a new UnitStack. Each listener
 * registered on the model hears about added and removed units and is also registered on every
 * unit, so the units report their own moves to the same listeners.
 */
package map.model;

import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Vector;

import map.MapModel;
import map.event.UnitListener;

public class DefaultMapModel extends UnicastRemoteObject implements MapModel {
    
    // フィールド
    
    private Dimension size;
    private Type type;
    private boolean stackable;
    private Floor defaultFloor;
    private Vector<Floor> floors;
    private Vector<Unit> units;
    private Vector<UnitListener> unitListeners;
    
    public DefaultMapModel(int w,int h) throws RemoteException {
        this(w,h,Type.SQUARE,true);
    }

    public DefaultMapModel(int w,int h,Type t,boolean stack) throws RemoteException {
        size = new Dimension(w,h);
        type = t;
        stackable = stack;
        floors = new Vector<Floor>();
        units = new Vector<Unit>();
        unitListeners = new Vector<UnitListener>();
    }


    public Dimension getSize() throws RemoteException {
        // Returns a copy, so a caller that changes the returned Dimension does not resize the
        // model.
        return new Dimension(size);
    }

    public int getWidth() throws RemoteException {
        return size.width;
    }

    public int getHeight() throws RemoteException {
        return size.height;
    }

    public boolean isStackable() throws RemoteException {
        return stackable;
    }

    public void setStackable(boolean stack) throws RemoteException {
        stackable = stack;
    }

    public Type getType() throws RemoteException {
        return type;
    }

    public void setType(Type t) throws RemoteException {
        type = t;
    }

    public Floor getFloor(int x, int y) throws RemoteException {
        // その位置のフロアを返し、無ければデフォルトのフロアを返す。
        for (Floor f : floors){
            Point pos = f.getPosition();
            if (pos.x==x && pos.y==y) return f;
        }
        return defaultFloor;
    }

    public Floor getDefaultFloor() throws RemoteException {
        return defaultFloor;
    }

    public Unit getUnit(int x, int y) throws RemoteException {
        // ユニットが0個、1個、かそれ以上かどうか調べ、0ならnull、1なら要素、2以上の場合スタックを返す。
        ArrayList<Unit> list = new ArrayList<Unit>();
        // RMIの呼び出しは別々のスレッドで来るので、走査の間は追加と削除を待たせる。
        synchronized (units) {
            for (Unit u : units){
                Point pos = u.getPosition();
                if (pos.x==x && pos.y==y) list.add(u);
            }
        }
        if (list.size()==1) return list.get(0);
        // The stack is a new object built from the snapshot list on each call. Adding to it or
        // removing from it leaves the model's units unchanged. For example, units a and b both at
        // (3,4) come back as a stack named "a,b".
        if (list.size()>1) return new UnitStack(list,x,y);
        return null;
    }

    public void addUnit(Unit unit) throws RemoteException {
        // A unit that is already present is not listed twice, but listeners are still told again.
        // Unit.addUnitListener skips the repeat registration.
        if (!units.contains(unit)) units.add(unit);
        for (UnitListener ul:unitListeners) {
            ul.unitAdded(unit);
            // Registering each model listener on the unit is what lets that unit's later moves
            // reach the listener.
            unit.addUnitListener(ul);
        }
    }

    public void removeUnit(Unit unit) throws RemoteException {
        units.remove(unit);
        for (UnitListener ul:unitListeners){
            ul.unitRemoved(unit);
            // Detaching the listeners stops a removed unit from reporting further moves.
            unit.removeUnitListener(ul);
        }
    }

    public void addUnitListener(UnitListener listener) throws RemoteException {
        if (!unitListeners.contains(listener)) unitListeners.add(listener);
        // Units already on the map report their moves to the new listener too.
        synchronized (units) {
            for (Unit u : units) u.addUnitListener(listener);
        }
    }

    public void removeUnitListener(UnitListener listener) throws RemoteException {
        if (unitListeners.contains(listener)) unitListeners.remove(listener);
        synchronized (units) {
            for (Unit u : units) u.removeUnitListener(listener);
        }
    }

    
}
