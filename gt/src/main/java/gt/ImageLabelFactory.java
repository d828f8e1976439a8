/*
 * Wraps a BufferedImage in an ImageIcon and returns it on a new JLabel.
 */
package gt;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

final class ImageLabelFactory {

	public JLabel getRemoteImageLabel(BufferedImage img) {
		JLabel l = new JLabel();
		l.setIcon(new ImageIcon(img));
		return l;
	}
}
