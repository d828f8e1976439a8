package gt.remote.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Converts between AWT images and the serializable pixel form sent over RMI.
 */
public class ImageHandler {

    /**
     * コンストラクタ対応タイプを示します。
     *
     * @see #getImage(ImageSource) 
     */
    public static final int TYPE_TOOLKIT_IMAGE = -1;
    
    /**
     * 引数に指定された、ImageSourceを元にImageのインスタンスを構築します。
     * <p>なお、ImageSourceがnullのときも、生成されたImageがnullのときも、nullを返します。
     *
     *
     * @param source オリジナル画像
     * @return ImageSourceから生成された{@link java.awt.Image}
     * 
     */
    public static Image getImage (ImageSource source){
	if(source != null){
	    Toolkit tk = Toolkit.getDefaultToolkit();
	    ColorModel cm = ColorModel.getRGBdefault();
	    // Pixels are read as default ARGB with scan width equal to width, so source.length must be
	    // at least width*height.
	    Image img = tk.createImage(new MemoryImageSource(source.width, source.height, cm, source.source, 0, source.width));
	    
	    // TYPE_TOOLKIT_IMAGE (-1) is not a BufferedImage type, so it must return before the
	    // BufferedImage constructor, which would reject it.
	    if(source.imgtype == TYPE_TOOLKIT_IMAGE) return img;
	    
	    // Redrawing into a BufferedImage of the recorded type gives back the same kind of image
	    // that was captured. TYPE_CUSTOM (0) can't be built by the constructor, so such an image
	    // comes back as TYPE_INT_ARGB, the form its pixels travel in.
	    BufferedImage bi = new BufferedImage(source.width, source.height,
		    source.imgtype == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.imgtype);
	    Graphics g = bi.getGraphics();
	    g.drawImage(img, 0, 0, null);
	    return bi;
	}
	return null;
    }

    /**
     * 引数に指定された{@link java.awt.Image}から、ImageSourceのインスタンスを構築します。
     * <p>対応するタイプは、型型化されていないイメージの「{@link #TYPE_TOOLKIT_IMAGE}」と
     * {@link java.awt.image.BufferedImage}の提供する各型です。
     * <p>なお、引数のimageがnullのときも、生成されたImageSourceがnullのときも、nullを返します。
     *
     * @param img イメージソースを構築する元の{@link java.awt.Image}
     * @return 引数のimageから生成したImageSource
     * 
     */
    public static ImageSource getImageSource (Image img){
	if(img != null){
	    try {
		// With a null observer, an image not yet loaded reports -1 here, and the array size below
		// would then be negative.
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		// Example: a 100x50 image needs 5000 ints, one ARGB value per pixel.
		int [] pixels = new int[w * h];
		int type;
		if(img instanceof BufferedImage ) type = ((BufferedImage)img).getType();
		else type = TYPE_TOOLKIT_IMAGE;
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
		// A failed or aborted grab yields null rather than a partly filled image.
		if (!pg.grabPixels()) {
		    return null;
		}
		return new ImageSource(type, w, h, pixels);
	    } catch (InterruptedException ex) {
		return null;
	    }
	}
	return null;
    }
}
