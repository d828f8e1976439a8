package map.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import map.MapModel;
import map.event.UnitListener;

import org.junit.jupiter.api.Test;

class DefaultMapModelTest {

    /** Writes down what it is told. */
    static class Recorder implements UnitListener {
        final List<String> heard = new ArrayList<>();
        public void unitMoved(Unit unit, Point p) { heard.add("moved " + unit.getName() + " from " + p.x + "," + p.y); }
        public void unitPropertyChanged(Unit unit, String key) { heard.add("changed " + key); }
        public void unitAdded(Unit unit) { heard.add("added " + unit.getName()); }
        public void unitRemoved(Unit unit) { heard.add("removed " + unit.getName()); }
    }

    static SimpleUnit unit(String name, int x, int y) {
        return new SimpleUnit(name, x, y, new ImageIcon());
    }

    @Test
    void unitsAreFoundByCellAndSharedCellsGiveAStack() throws Exception {
        var model = new DefaultMapModel(4, 3);
        assertEquals(MapModel.Type.SQUARE, model.getType());
        assertEquals(4, model.getSize().width);
        assertEquals(3, model.getSize().height);
        var a = unit("a", 1, 2);
        var b = unit("b", 1, 2);
        model.addUnit(a);
        assertSame(a, model.getUnit(1, 2));
        assertNull(model.getUnit(2, 1));
        model.addUnit(b);
        var stack = (UnitStack) model.getUnit(1, 2);
        assertArrayEquals(new Unit[] {a, b}, stack.getStacked());
        // A stack formed by two units sharing a cell reports capacity -1, unlike a StackableUnit,
        // which keeps the capacity it was given.
        assertEquals(-1, stack.getCapacity());
        model.removeUnit(a);
        assertSame(b, model.getUnit(1, 2));
    }

    @Test
    void listenersAreToldOfAddsMovesAndRemoves() throws Exception {
        var model = new DefaultMapModel(5, 5, MapModel.Type.HEX, true);
        var rec = new Recorder();
        model.addUnitListener(rec);
        // The same listener is registered twice, yet each event reaches it once, as the list below
        // shows.
        model.addUnitListener(rec);
        var a = unit("a", 0, 0);
        model.addUnit(a);
        // the mouse adds a held unit again before it moves it
        model.addUnit(a);
        a.moveTo(3, 1);
        model.removeUnit(a);
        // The unit has left the model, so this move is not reported.
        a.moveTo(4, 4);
        assertEquals(List.of("added a", "added a", "moved a from 0,0", "removed a"), rec.heard);

        // a listener that comes later hears the units already there, until it leaves
        var late = new Recorder();
        var b = unit("b", 1, 1);
        model.addUnit(b);
        // A listener added after b still hears b's moves.
        model.addUnitListener(late);
        b.moveTo(2, 2);
        model.removeUnitListener(late);
        b.moveTo(3, 3);
        assertEquals(List.of("moved b from 1,1"), late.heard);
    }

    @Test
    void aStackableUnitCarriesItsMembersUpToItsCapacity() throws Exception {
        var horse = new StackableUnit("馬", 0, 0, new ImageIcon(Unit.class.getResource("uma.png")), 1);
        var a = unit("a", 0, 0);
        horse.add(a);
        // This add goes past capacity 1, so the stack size stays at 1.
        horse.add(unit("b", 0, 0));
        assertEquals(1, horse.getStackSize());
        // The capacity is also readable as a string property.
        assertEquals("1", horse.getProperty(Stackable.PROPERTY_CAPACTY));
        // Moving the carrier moves its members with it.
        horse.moveTo(new Point(2, 3));
        assertEquals(new Point(2, 3), a.getPosition());
        assertSame(a, horse.remove("a"));
        // Removing a name that is no longer a member gives null.
        assertNull(horse.remove("a"));
    }

    @Test
    void aCellWithoutItsOwnFloorHasTheDefaultFloor() throws Exception {
        var model = new DefaultMapModel(2, 2);
        // A cell without a floor of its own returns the default floor object itself.
        assertSame(model.getDefaultFloor(), model.getFloor(1, 1));
    }
}
