package map.gui;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;

import map.model.MapObject;
import map.model.Movable;
import map.model.Stackable;
import map.model.Unit;
import map.model.UnitStack;

/**
 * マウスイベントハンドラクラス。
 */
public class MouseHandler implements MouseInputListener {
    /**
     * マウスボタン押下処理をします。
     * @param e マウスイベント。
     */
    public void mousePressed(MouseEvent e) {
        // A press with nothing held picks a unit up; a press while a unit is held drops it, so
        // moving takes two clicks.
        pressedAt = ((MapPanel)e.getSource()).getMapPosition(e.getPoint());
        if(dragTarget == null) {
            dragUnit(e);
        } else {
            dropUnit(e);
        }

    }

    /**
     * ユニットのドラッグの処理をします。
     * @param e マウスイベント。
     * @throws HeadlessException
     *           スクリーン、またはマウスが無効な場合。
     */
    private void dragUnit(MouseEvent e) throws IndexOutOfBoundsException, HeadlessException {
        // Only button 1 is handled; other buttons are ignored.
        if(MouseEvent.BUTTON1 == e.getButton()) {
            var panel = (MapPanel)e.getSource();
            var pos = panel.getMapPosition(e.getPoint());
            if(pos != null) {
                try {
                    var unit = panel.getModel().getUnit(pos.x, pos.y);
                    // Non-empty stacks open a menu to choose what to move instead of picking the
                    // whole stack up at once.
                    if(unit != null && unit instanceof Stackable && ((Stackable)unit).getStackSize() > 0) {
                        var popup = createDragPopup((Stackable)unit, panel);
                        popup.show(panel, e.getPoint().x, e.getPoint().y);
                    } else if(unit != null && unit instanceof Movable) {
                        dragTarget = unit;
                        var img = unit.getIcon().getImage() ;
                        panel.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(img, 
                                new Point(img.getWidth(null) / 2, img.getHeight(null) / 2), unit.getName()));
                    }
                } catch (RemoteException ex) {
                    Logger.getLogger(MouseHandler.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * ユニットのドロップの処理をします。
     * @param e マウスイベント。
     */
    private void dropUnit(MouseEvent e) {
        if(MouseEvent.BUTTON1 == e.getButton()) {
            var panel = (MapPanel)e.getSource();

            if(dragTarget != null) {
                var pos = panel.getMapPosition(e.getPoint());
                // Dropping onto the cell the unit came from does nothing and keeps the unit held.
                if(pos != null && !dragTarget.getPosition().equals(pos)) {
                    try {
                        var dropTarget = panel.getModel().getUnit(pos.x, pos.y);
                        // On a stackable target the user chooses between moving and merging. The
                        // drag ends only when a menu item is picked, because the method returns
                        // before finishDrag.
                        if(dropTarget != null && dropTarget instanceof Stackable) {
                            if(dropTarget instanceof UnitStack) {
                                var stack = (UnitStack)dropTarget;
                                for(var u : stack.getStacked()) {
                                    // The menu lists every stackable member of the stack.
                                    if(u instanceof Stackable) {
                                        createDropPopup(stack, panel, pos, (Movable)dragTarget).show(panel, e.getPoint().x, e.getPoint().y);
                                        return;
                                    }
                                }
                                // The unit is added to the model before moveTo so the model knows
                                // it when listeners hear of the move.
                                panel.getModel().addUnit(dragTarget);
                                ((Movable)dragTarget).moveTo(pos);
                                panel.repaint();
                            } else if(dropTarget instanceof Stackable) {
                                createDropPopup((Stackable)dropTarget, panel, pos, (Movable)dragTarget).show(panel, e.getPoint().x, e.getPoint().y);
                            }
                        } else {
                            panel.getModel().addUnit(dragTarget);
                            ((Movable)dragTarget).moveTo(pos);
                            panel.repaint();
                        }
                    } catch (RemoteException ex) {
                        Logger.getLogger(MouseHandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    // Clears the cursor and the held unit; this runs even after a RemoteException.
                    finishDrag(panel);
                }
            }
         }       
    }

    /**
     * ユニットメニューアイテムインナークラス。
     */
    private class UnitMenuItem extends JMenuItem implements ActionListener {
        /**
         * ユニットメニューアイテムを生成します。
         * @param u ユニット。
         * @param p マップパネル。
         */
        UnitMenuItem(final Unit u, final MapPanel p) {
            super(u.getName(), u.getIcon());
            unit = u;
            panel = p;
            addActionListener(this);
        }

        /**
         * アクションを実行します。
         * @param e アクションイベント。
         */
        public void actionPerformed(ActionEvent e) {
            // Makes the chosen unit the held one; the next press drops it.
            dragTarget = unit;
            var img = unit.getIcon().getImage() ;
            panel.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(img,
                    new Point(img.getWidth(null) / 2, img.getHeight(null) / 2), unit.getName()));
        }

        /** ユニット。 */
        Unit unit;
        /** マップパネル。 */
        MapPanel panel;
    }

    /**
     * ドロップメニューアイテムインナークラス。
     */
    private class DropMenuItem extends JMenuItem implements ActionListener {
        /**
         * ドロップメニューアイテムを生成します。
         * @param u ユニット。
         * @param p マップパネル。
         * @param tgt 配置するユニット。
         */
        DropMenuItem(final Stackable u, final MapPanel p, final Unit tgt) {
            super(((Unit)u).getName() + "に合流", ((Unit)u).getIcon());
            target = tgt;
            unit = u;
            panel = p;
            addActionListener(this);
        }

        /**
         * アクションを実行します。
         * @param e アクションイベント。
         */
        public void actionPerformed(ActionEvent e) {
            try {
                // The unit is taken off the map first so it exists only inside the stack after the
                // merge.
                panel.getModel().removeUnit(target);
                System.out.println(target);
                ((Movable)target).moveTo(((Unit)unit).getPosition());
                // Merging ignores capacity here; only createDropPopup disables full targets.
                unit.add(target);
                // A failed merge keeps the unit held, so it is not lost; the next drop puts it back.
                finishDrag(panel);
            } catch (RemoteException ex) {
                Logger.getLogger(MouseHandler.class.getName()).log(Level.SEVERE, null, ex);
            }
            panel.repaint();
        }
        
        /** ユニット。 */
        Stackable unit;
        /** マップパネル。 */
        MapPanel panel;
        /** 配置するユニット。 */
        Unit target;
    }

    /**
     * ドロップのポップアップモデルの準備をします。
     * @param stack スタック可能なユニット。
     * @param panel マップパネル。
     * @param p 配置先のマップ上の位置。
     * @param target 配置するユニット。
     * @return ポップアップモデル。
     */
    private JPopupMenu createDropPopup(final Stackable stack, final MapPanel panel, final Point p, final Movable target) {
        var parent = new JPopupMenu();
        var item = new JMenuItem("ここに移動");
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.getModel().addUnit((Unit)target);
                    target.moveTo(p);
                    finishDrag(panel);
                    panel.repaint();
                } catch (RemoteException ex) {
                    Logger.getLogger(MouseHandler.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        parent.add(item);
        parent.addSeparator();
            var list = new ArrayList<Stackable>();
            // A plain UnitStack is a container and is not offered as a target itself; only the
            // units it holds are.
            if(!(stack instanceof UnitStack)) {
                list.add(stack);
            }
            for(var obj : stack.getStacked()) {
                System.out.println(((Unit)obj).getName());
                // Nested stacks are listed before the stack that holds them.
                if(obj instanceof Stackable && ((Stackable)obj).getStackSize() > 0) {
                    getDropPopupList((Stackable)obj, list);
                }
                if(obj instanceof Stackable) {
                    System.out.println(">>追加しました。");
                    list.add((Stackable)obj);
                }
            }
            for(var s : list) {
                // Uses the field dragTarget rather than the target parameter, so the unit being
                // held must still be set when an item is picked.
                var dmi = new DropMenuItem(s, panel, dragTarget);
                // Capacity 0 or below means no limit; otherwise the item is disabled once the
                // stack is full.
                if(s.getCapacity() > 0 && s.getCapacity() <= s.getStackSize()){
                    dmi.setEnabled(false);
                }
                parent.add(dmi);
            }
        return parent;
    }

    /**
     * スタック可能なユニットの表示するリストを取得します。
     * @param stack スタック可能なユニット。
     * @param list 表示するリスト。
     */
    private void getDropPopupList(final Stackable stack, List<Stackable> list) {
        for(var obj : stack.getStacked()) {
            // Non-empty stacks are listed first and then searched recursively, so every level of
            // nesting appears in the list.
            if(obj instanceof Stackable && obj instanceof Unit && ((Stackable)obj).getStackSize() > 0) {
                list.add((Stackable)obj);
                getDropPopupList((Stackable)obj, list);
            } else if(obj instanceof Stackable) {
                list.add((Stackable)obj);
            }
        }
    }

    /**
     * マウスボタンを放した際の処理をします。
     * @param e マウスイベント。
     */
    public void mouseReleased(MouseEvent e) {
        // A release also drops, so press, move and release works as well as two separate clicks.
        // A release on the cell where the button went down does not: that press has picked up or
        // dropped there already, and a second drop would build and show its menu again.
        if(!Objects.equals(((MapPanel)e.getSource()).getMapPosition(e.getPoint()), pressedAt)) {
            dropUnit(e);
        }
    }

    /**
     * マウスカーソルが対象のコンポーネントに入るときの処理をします。
     * @param e マウスイベント。
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * マウスカーソルが対象のコンポーネントから出るときの処理をします。
     * @param e マウスイベント。
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * マウスのボタンをクリックしたときの処理をします。
     * @param e マウスイベント。
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * 対象のコンポーネント上でマウスカーソルがドラッグされたときの処理をします。
     * @param e マウスイベント。
     */
    public void mouseDragged(MouseEvent e) {

    }

    /**
     * マウスカーソルが動いたときの処理をします。
     * @param e マウスイベント。
     */
    public void mouseMoved(MouseEvent e) {

    }

    /**
     * ユニットのドラッグメニューアイテムインナークラス。
     */
    private class DragMenuItem extends JMenuItem implements ActionListener {
        /**
         * ユニットのドラッグメニューを生成します。
         * @param u ユニット。
         * @param p マップパネル。
         */
        DragMenuItem(final Unit u, final MapPanel p) {
            super(u.getName(), u.getIcon());
            unit = u;
            panel = p;
            addActionListener(this);
        }

        /**
         * ユニットのドラッグメニューアイテムを生成します。
         * @param u ユニット。
         * @param p マップパネル。
         * @param s スタックユニット。
         */
        DragMenuItem(final Unit u, final MapPanel p, final Stackable s) {
            super(u.getName(), u.getIcon());
            parent = s;
            unit = u;
            panel = p;
            addActionListener(this);
        }

        /**
         * アクションを実行します。
         * @param e アクションイベント。
         */
        public void actionPerformed(ActionEvent e) {
            if(parent != null) {
                try {
                    panel.getModel().addUnit(unit);
                    // The unit is put back on the map before it is taken out of its stack, so it
                    // is held in the model while being moved.
                    parent.remove(unit);
                } catch (RemoteException ex) {
                    // Not taken out of its stack, so it is not held either.
                    Logger.getLogger(MouseHandler.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            dragTarget = unit;
            var img = unit.getIcon().getImage() ;
            panel.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(img,
                    new Point(img.getWidth(null) / 2, img.getHeight(null) / 2), unit.getName()));
        }
        
        /** ユニット。 */
        Unit unit;
        /** スタックユニット。 */
        Stackable parent;
        /** マップパネル。 */
        MapPanel panel;
    }

    /**
     * ドラッグポップアップモデルを作成します。
     * @param stack ユニットまとめ可能なユニット。
     * @param parent 親メニュー。
     * @param panel マップパネル。
     * @param owner stack を持つスタック。
     */
    private void createDragPopup(final Stackable stack, JMenu parent, final MapPanel panel, final Stackable owner) {
        // Submenu version: a stack that can move is offered as a whole first, above its contents.
        // Moving it as a whole takes it out of the stack that holds it, as for any other member.
        if(stack instanceof Movable && stack instanceof Unit) {
            var item = new DragMenuItem((Unit)stack, panel, owner);
            item.setIcon(null);
            item.setText("まとめて移動");
            parent.add(item);
            parent.addSeparator();
        }
        for(var obj : stack.getStacked()) {
            // Non-empty stacks become nested submenus; other movable units become items that take
            // them out of the stack.
            if(obj instanceof Stackable && obj instanceof Unit && ((Stackable)obj).getStackSize() > 0 ) {
                var menu = new JMenu(obj.getName());
                menu.setIcon(obj.getIcon());
                createDragPopup((Stackable)obj, menu, panel, stack);
                parent.add(menu);
            } else if(obj instanceof Movable && obj instanceof Unit) {
                parent.add(new DragMenuItem((Unit)obj, panel, stack));
            }
        }
    }

    /**
     * ドラッグポップアップモデルを作成します。
     * @param stack ユニットまとめ可能なユニット。
     * @param panel マップパネル。
     * @return ポップアップモデル。
     */
    private JPopupMenu createDragPopup(final Stackable stack, final MapPanel panel) {
        var parent = new JPopupMenu();
        if(stack instanceof Movable && stack instanceof Unit) {
            var dmi = new DragMenuItem((Unit)stack, panel);
            // The whole-stack item has no icon and shows text only.
            dmi.setIcon(null);
            dmi.setText("まとめて移動");
            parent.add(dmi);
            parent.addSeparator();
        }
        for(var obj : stack.getStacked()) {
            if(obj instanceof Stackable && obj instanceof Unit && ((Stackable)obj).getStackSize() > 0) {
                var menu = new JMenu(obj.getName());
                menu.setIcon(obj.getIcon());
                createDragPopup((Stackable)obj, menu, panel, stack);
                parent.add(menu);
            } else if(obj instanceof Movable && obj instanceof Unit) {
                parent.add(new DragMenuItem((Unit)obj, panel, stack));
            }
        }
        return parent;
    }

    /**
     * 操作をリセットします。
     * @param panel マップパネル。
     */
    private void finishDrag(final MapPanel panel) {
        // Resets the cursor and releases the held unit, ending the current operation.
        panel.setCursor(Cursor.getDefaultCursor());
        dragTarget = null;
    }

    /** ドラッグのターゲット。 */
    private Unit dragTarget;
    /** ボタンを押したマップ上の位置。 */
    private Point pressedAt;
    /** スタック可能なユニット。 */
    private Stackable unitParent;
}
