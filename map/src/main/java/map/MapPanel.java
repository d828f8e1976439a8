package map;

/**
 * Empty class with no members; the panel that is drawn is map.gui.MapPanel.
 */
public class MapPanel{

}
