package gt;

import static org.junit.jupiter.api.Assertions.*;

import gt.docking.ViewManager;
import gt.remote.RemoteMenu;
import gt.remote.RemoteObjectManager;
import gt.remote.image.AbstractImageMapListener;
import gt.remote.image.ImageHandler;
import gt.remote.image.ImageMap;
import gt.remote.image.ImageMapImpl;
import gt.remote.image.ImageMapListener;
import gt.remote.image.ImageSharingManager;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Hosting and joining a session through the remote menu, remote scripts and shared images.
 */
class RemoteTest {

	PropertyManager property;
	RemoteMenu menu;

	@BeforeEach
	void start() throws Exception {
		Gui.start();
		property = PropertyManager.getInstance();
		// Same position as in MainTest: the first entry of the third menu.
		menu = (RemoteMenu) ViewManager.getInstance().getMainFrame().getJMenuBar().getMenu(2).getMenuComponent(0);
	}

	static String freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	/** Picks the menu item, answers its host dialog with localhost, and waits for the log line. */
	void join(String logged) throws Exception {
		// Item 1 joins a session; item 0 hosts one.
		JMenuItem join = menu.getItem(1);
		SwingUtilities.invokeLater(join::doClick);
		Gui.answer("localhost");
		// Polls for up to 100 × 50 ms = 5 s before the assertion fails.
		for (int i = 0; i < 100 && !Gui.log().contains(logged); i++) {
			Thread.sleep(50);
		}
		assertTrue(Gui.log().contains(logged), logged);
	}

	@Test
	void participantsRunScriptsAndShareImagesThroughTheSession() throws Exception {
		// A fresh port each time keeps this session apart from any earlier one.
		property.put("remote.port", freePort());
		property.put("remote.user", "alice");
		Gui.edt(() -> {
			menu.getItem(0).doClick();
			return null;
		});
		assertTrue(Gui.log().contains("[情報] セッションをホストしました。"));
		// Changing the user before joining lets one process be both host alice and participant
		// bob.
		property.put("remote.user", "bob");
		join("[情報] セッションに参加しました：localhost");
		// the table is now the host's, reached through RMI
		assertTrue(Proxy.isProxyClass(RemoteObjectManager.getInstance().get("SCRIPT").getClass()));

		assertEquals(3, ((Number) Script.eval("alice", "1 + 2")).intValue());
		// the logger that log.info gives back can't travel: the call still succeeds
		assertNull(Script.eval("alice", "log.info('told alice')"));
		assertTrue(Gui.log().contains("[情報] told alice\n"));
		assertFalse(Gui.log().contains("失敗しました：alice"));
		// A user not in the session is left out of the result map and logged as a problem, while
		// the others still run.
		Map<?, ?> some = Script.eval(new String[] {"alice", "nobody", "bob"}, "'ok'");
		assertEquals(Map.of("alice", "ok", "bob", "ok"), some);
		assertTrue(Gui.log().contains("[問題] スクリプトの遠隔実行に失敗しました：nobody:'ok'"));
		// evalAll runs on every participant, so the keys are all users in the session.
		assertEquals(Set.of("alice", "bob"), Script.evalAll("alice", "2 * 3").keySet());

		assertNull(Gui.eval("image.get('nothing')"));
		// Two pixels are set so the comparison checks both position and color after the round
		// trip.
		BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0xff0000);
		img.setRGB(2, 1, 0x00ff80);
		ImageSharingManager.getInstance().put("a", img);
		assertTrue(Proxy.isProxyClass(RemoteObjectManager.getInstance().get("IMAGE_SHARING").getClass()));
		BufferedImage back = (BufferedImage) Gui.eval("image.get('a')");
		assertEquals(BufferedImage.TYPE_INT_RGB, back.getType());
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 3; x++) {
				assertEquals(img.getRGB(x, y), back.getRGB(x, y));
			}
		}
		Gui.eval("image.put('b', img)");
		assertEquals(64, ((Image) Gui.eval("image.get('b')")).getWidth(null));
		// Putting other images leaves a missing key still giving null.
		assertNull(Gui.eval("image.get('nothing')"));
	}

	@Test
	void joiningWhereNothingListensLogsAnError() throws Exception {
		property.put("remote.port", freePort());
		join("[問題] セッションに参加できませんでした：localhost");
	}

	@Test
	void anImageMapTellsItsListenersOfEachChange() throws Exception {
		ImageMapImpl map = new ImageMapImpl();
		List<ImageMap> heard = new ArrayList<>();
		AbstractImageMapListener listener = new AbstractImageMapListener() {
			public void imageMapChanged(ImageMap im) {
				heard.add(im);
			}
		};
		map.addImageMapListener(listener);
		// The same listener added twice is told once per change: three changes give three entries.
		map.addImageMapListener(listener);
		map.put("a", ImageHandler.getImageSource(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
		assertNotNull(map.remove("a"));
		map.clear();
		assertEquals(List.of(map, map, map), heard);
		map.removeImageMapListener(listener);
		// After removal the listener hears nothing more. A null value is still accepted by put.
		map.put("b", null);
		assertEquals(3, heard.size());
	}

	@Test
	void anImageMapGoesOnTellingWhenAListenerJoinsOrIsGone() throws Exception {
		ImageMapImpl map = new ImageMapImpl();
		List<String> heard = new ArrayList<>();
		AbstractImageMapListener late = new AbstractImageMapListener() {
			public void imageMapChanged(ImageMap im) {
				heard.add("late");
			}
		};
		// another listener joins while this one is told
		map.addImageMapListener(new AbstractImageMapListener() {
			public void imageMapChanged(ImageMap im) throws RemoteException {
				heard.add("first");
				im.addImageMapListener(late);
			}
		});
		// a participant that has left: its stub reaches nothing
		AbstractImageMapListener gone = new AbstractImageMapListener() {
			public void imageMapChanged(ImageMap im) {
				heard.add("gone");
			}
		};
		// The stub is registered, then the object behind it is unexported, so every call through
		// the stub fails.
		map.addImageMapListener((ImageMapListener) UnicastRemoteObject.toStub(gone));
		UnicastRemoteObject.unexportObject(gone, true);
		map.put("a", null);
		map.put("b", null);
		// The late listener is first told on the change after the one during which it joined. The
		// failing stub doesn't stop the others from being told.
		assertEquals(List.of("first", "first", "late"), heard);
	}

	@Test
	void anImageOfCustomTypeComesBackAsArgb() {
		// red, green and blue in the reverse of ARGB's order: no predefined type fits
		DirectColorModel cm = new DirectColorModel(32, 0xff, 0xff00, 0xff0000, 0xff000000);
		BufferedImage img = new BufferedImage(cm, cm.createCompatibleWritableRaster(2, 1), false, null);
		img.setRGB(0, 0, 0xffff0000);
		assertEquals(BufferedImage.TYPE_CUSTOM, img.getType());
		BufferedImage back = (BufferedImage) ImageHandler.getImage(ImageHandler.getImageSource(img));
		assertEquals(0xffff0000, back.getRGB(0, 0));
		// The pixel never set comes back as 0, fully transparent.
		assertEquals(0, back.getRGB(1, 0));
	}

	@Test
	void anImageThatIsNoBufferedImageComesBackAsAToolkitImage() {
		// A Toolkit image built from a 2×2 MemoryImageSource, which is no BufferedImage.
		Image img = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(2, 2, new int[] {-1, 0, 0, -1}, 0, 2));
		Image back = ImageHandler.getImage(ImageHandler.getImageSource(img));
		assertFalse(back instanceof BufferedImage);
		assertEquals(2, back.getWidth(null));
		// Both conversions pass null through as null.
		assertNull(ImageHandler.getImageSource(null));
		assertNull(ImageHandler.getImage(null));
	}
}
