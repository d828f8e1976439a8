/*
 * Holds an image as its type, width, height and int pixel array, so RMI can serialize it.
 */
package gt.remote.image;

import java.io.Serializable;

/**
 * RMIにより転送可能な形式に加工された画像のクラスです。
 *
 */
public class ImageSource implements Serializable{
    
    int imgtype;
    int width, height;
    int [] source;

    ImageSource(int type, int w, int h, int[] pixels){
        imgtype = type;
        width = w;
        height = h;
        source = pixels;
    }
}
