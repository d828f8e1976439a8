package gt;

import gt.docking.ViewManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Starts gt.Main once for all tests (in the working folder target/, with log.level 4), and works
 * the program's windows and dialogs.
 */
final class Gui {

	private static boolean started;

	static synchronized void start() throws Exception {
		if (!started) {
			// MouseEvent is initialised before any window shows: its initialiser takes the AWT
			// lock, and the X toolkit thread, holding that lock, may want the class.
			MouseEvent.getMouseModifiersText(0);
			Files.writeString(Path.of("DefaultProperties.properties"), "log.level=4\n");
			Main.main(new String[0]);
			started = true;
		}
		flush();
	}

	static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	static Object eval(String script) throws Exception {
		return edt(() -> Script.eval(script));
	}

	/** What the navigate frame's log tab shows now. */
	static String log() throws Exception {
		flush();
		return edt(() -> find(ViewManager.getInstance().getNavigateFrame(), JTextPane.class, null).getText());
	}

	/** The first component of the type under c whose text (for buttons) is the given one. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)
					&& (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a dialog of the type that holds a component of the given class to be shown. */
	static <T extends Window> T dialog(Class<T> type, Class<? extends Component> holding) throws Exception {
		for (int i = 0; i < 100; i++) {
			T found = edt(() -> {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing() && find(w, holding, null) != null) {
						return type.cast(w);
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	/** Answers the option dialog that is shown: types the text, if any, and presses OK or Yes. */
	static void answer(String text) throws Exception {
		JDialog d = dialog(JDialog.class, JOptionPane.class);
		edt(() -> {
			if (text != null) {
				find(d.getContentPane(), JTextField.class, null).setText(text);
			}
			find(d.getContentPane(), AbstractButton.class, null).doClick();
			return null;
		});
	}
}
