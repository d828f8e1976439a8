package map.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import map.MapModel;
import map.model.SimpleUnit;
import map.model.StackableUnit;
import map.model.Unit;
import map.model.UnitStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The map jobs, run with mouse clicks on the panel of a shown TestFrame.
 */
class MapJobsTest {

    static {
        // MouseEvent is initialised before any window shows: its initialiser takes the AWT lock,
        // and the X toolkit thread, holding that lock, may want the class for a pointer event.
        MouseEvent.getMouseModifiersText(0);
    }

    TestFrame frame;
    MapPanel panel;
    MapModel model;

    @BeforeEach
    void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new TestFrame();
            frame.setVisible(true);
        });
        // These fields are read only after invokeAndWait returns, so the frame built on the event
        // thread is fully set up by then.
        panel = frame.mapPanel1;
        model = panel.getModel();
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The menu selection manager is shared by all frames, so a popup left open here would
            // be the first path a later test sees.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame.dispose();
        });
    }

    /** Presses and releases button 1 in the middle of a cell, as a click does. */
    void click(int x, int y) throws Exception {
        // A cell's centre in pixels for 64-pixel cells, with odd rows shifted right by half a cell
        // as on a hex map: cell (6,7) gives px 6*64+32+32 = 448 and py 7*64+32 = 480.
        int px = x * 64 + 32 + (y % 2 == 1 ? 32 : 0);
        int py = y * 64 + 32;
        SwingUtilities.invokeAndWait(() -> {
            // Press and release go in one event-thread task, so the panel has handled the whole
            // click before the test reads the model or the cursor.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** The items of the popup menu that is open now. */
    List<JMenuItem> popupItems() throws Exception {
        List<JMenuItem> items = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            // Only a popup menu at the root of the selected path counts, and popupItems fails the
            // test when none is open.
            assertTrue(path.length > 0 && path[0] instanceof JPopupMenu, "no popup menu open");
            for (var c : ((JPopupMenu) path[0]).getComponents()) {
                if (c instanceof JMenuItem) items.add((JMenuItem) c);
            }
        });
        return items;
    }

    JMenuItem item(String text) throws Exception {
        for (var i : popupItems()) {
            if (i.getText().equals(text)) return i;
        }
        throw new AssertionError("no item " + text);
    }

    void choose(String text) throws Exception {
        var item = item(text);
        SwingUtilities.invokeAndWait(item::doClick);
    }

    String held() {
        var c = panel.getCursor();
        // A held unit is shown as a custom cursor named after it. Any other cursor type means
        // nothing is held.
        return c.getType() == Cursor.CUSTOM_CURSOR ? c.getName() : null;
    }

    @Test
    void startShowsTheSampleMap() throws Exception {
        assertEquals("スタックマップ試作バージョン", frame.getTitle());
        assertEquals(20, model.getWidth());
        assertEquals(20, model.getHeight());
        assertEquals(MapModel.Type.HEX, model.getType());
        assertTrue(model.isStackable());
        int horses = 0, people = 0;
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                Unit u = model.getUnit(x, y);
                if (u instanceof StackableUnit) horses++;
                if (u instanceof SimpleUnit) people++;
            }
        }
        assertEquals(3, horses);
        assertEquals(6, people);
        var horse = (StackableUnit) model.getUnit(2, 0);
        assertEquals("乗用馬", horse.getName());
        assertEquals(1, horse.getCapacity());
        assertEquals(2, ((StackableUnit) model.getUnit(3, 2)).getCapacity());
    }

    @Test
    void aUnitIsPickedUpAndPutOnAnotherCell() throws Exception {
        click(1, 1);
        assertEquals("人1", held());
        click(1, 1);
        assertEquals("人1", held(), "the same cell keeps it held");
        click(6, 7);
        assertNull(held());
        assertNull(model.getUnit(1, 1));
        assertEquals("人1", model.getUnit(6, 7).getName());
    }

    @Test
    void aUnitMergesIntoAHorseAndATakenOutMemberIsHeld() throws Exception {
        var horse = (StackableUnit) model.getUnit(2, 0);
        var icon = horse.getIcon();
        // Picking up 人4 and then clicking the horse's cell opens a drop menu instead of moving the
        // unit at once.
        click(3, 0);
        click(2, 0);
        assertNotNull(item("ここに移動"));
        choose("乗用馬に合流");
        assertNull(model.getUnit(3, 0));
        assertEquals(1, horse.getStackSize());
        assertEquals("人4", horse.getStacked()[0].getName());
        assertNotSame(icon, horse.getIcon(), "the icon is redrawn with the count");

        click(2, 0);
        // In a carrier's menu, the item that moves the whole stack comes before its members.
        assertEquals("まとめて移動", popupItems().get(0).getText());
        choose("人4");
        assertEquals("人4", held());
        assertEquals(0, horse.getStackSize());
        click(8, 8);
        assertEquals("人4", model.getUnit(8, 8).getName());
        assertSame(horse, model.getUnit(2, 0));
    }

    @Test
    void twoUnitsOnOneCellAreShownAsAStack() throws Exception {
        click(1, 1);
        click(5, 0);
        var stack = model.getUnit(5, 0);
        assertTrue(stack instanceof UnitStack);
        assertEquals("人1,人2", stack.getName());
        click(5, 0);
        var names = new ArrayList<String>();
        for (var i : popupItems()) names.add(i.getText());
        assertEquals(List.of("人1", "人2"), names);
        choose("人1");
        click(9, 9);
        assertEquals("人2", model.getUnit(5, 0).getName());
        assertEquals("人1", model.getUnit(9, 9).getName());
    }

    @Test
    void aUnitDroppedOnAStackOfHorsesMayJoinEachOfThem() throws Exception {
        var warHorse = (StackableUnit) model.getUnit(3, 2);
        click(4, 3);
        // Moving a person onto the war horse's cell keeps them apart as a UnitStack, so a later
        // drop there offers to join each horse in it.
        click(3, 2);
        choose("ここに移動");
        assertTrue(model.getUnit(3, 2) instanceof UnitStack);
        click(1, 1);
        click(3, 2);
        assertNotNull(item("乗用馬に合流"));
        choose("軍馬に合流");
        assertEquals("人1", warHorse.getStacked()[0].getName());
        assertNull(model.getUnit(1, 1));
    }

    /** 人4 rides 乗用馬, which then joins 軍馬; gives 軍馬. */
    StackableUnit nestInWarHorse() throws Exception {
        click(3, 0);
        click(2, 0);
        choose("乗用馬に合流");
        // Takes 乗用馬 up together with its rider, so 軍馬 then carries one member that is itself a
        // stack.
        click(2, 0);
        choose("まとめて移動");
        click(3, 2);
        choose("軍馬に合流");
        var warHorse = (StackableUnit) model.getUnit(3, 2);
        assertEquals(1, warHorse.getStackSize());
        return warHorse;
    }

    @Test
    void aNestedStackMovedAsAWholeLeavesTheStackThatHeldIt() throws Exception {
        var warHorse = nestInWarHorse();
        click(3, 2);
        // A nested stack shows as a submenu whose first item moves it whole.
        var whole = ((JMenu) item("乗用馬")).getItem(0);
        assertEquals("まとめて移動", whole.getText());
        SwingUtilities.invokeAndWait(whole::doClick);
        click(7, 5);
        assertEquals(0, warHorse.getStackSize());
        assertEquals("乗用馬", model.getUnit(7, 5).getName());
        assertSame(warHorse, model.getUnit(3, 2));
    }

    @Test
    void dropListShowsNestedStacksAndDisablesFullOnes() throws Exception {
        var warHorse = nestInWarHorse();

        // 人2 is picked up from (5,0). 乗用馬 already carries 人4 up to its capacity of 1, so only 軍馬
        // can take 人2.
        click(5, 0);
        click(3, 2);
        assertTrue(item("軍馬に合流").isEnabled());
        assertFalse(item("乗用馬に合流").isEnabled(), "a full stack can't be joined");
    }
}
