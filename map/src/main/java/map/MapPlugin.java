package map;

/**
 * Empty class with no members and nothing to extend or implement.
 */
public class MapPlugin{

}
