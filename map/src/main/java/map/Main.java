package map;

import map.gui.TestFrame;

/**
 * Entry point that only hands the arguments on to TestFrame.main.
 */
public class Main {
    public static void main(String[] args) {
        TestFrame.main(args);
    }
}
