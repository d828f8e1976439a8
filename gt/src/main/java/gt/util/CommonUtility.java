package gt.util;

import gt.docking.ViewManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * ユーティリティクラスです。
 * 一般的によく使用される、入力ダイアログやファイル選択などが含まれます。
 *
 */
public class CommonUtility {

    /**
     * Aliases for JFileChooser and JOptionPane constants, so callers need not import Swing.
     */
    public final static int DIRECTRIES          = JFileChooser.DIRECTORIES_ONLY;
    public final static int FILES               = JFileChooser.FILES_ONLY;
    public final static int FILE_AND_DIRECTRIES = JFileChooser.FILES_AND_DIRECTORIES;

    public final static int YES      = JOptionPane.YES_OPTION;
    public final static int NO       = JOptionPane.NO_OPTION;
    public final static int CANCEL   = JOptionPane.CANCEL_OPTION;
    public final static int CLOSED   = JOptionPane.CLOSED_OPTION;
    
    /**
     * A single chooser is shared across calls, so it keeps the last directory; each call removes
     * the filter and preview it added.
     */
    JFileChooser  chooser = new JFileChooser(System.getProperty("user.dir"));

    /**
     *
     * 引数に与えられたタイトルとメッセージ、初期値で文字列を入力させるダイアログを表示します。
     * ユーザがキャンセルボタンを押した場合や、ダイアログを閉じた場合はnullが返ります。
     *
     * @param title 入力ダイアログに表示するタイトル
     * @param message ダイアログに表示するメッセージ
     * @param defaultValue 入力欄に初期表示される文字列
     * @return ユーザが入力した文字列
     */
    public String inputString(String title, String message, String defaultValue) {
        return (String) JOptionPane.showInputDialog(
                ViewManager.getInstance().getMainFrame(),message,title,JOptionPane.PLAIN_MESSAGE,
                null,null,defaultValue);
    }

    /**
     *
     * 引数に与えられたタイトルとメッセージ、初期値で数値を入力させるダイアログを表示します。
     * ユーザが数値以外の値を入力した場合や、入力を拒否した場合、nullが返ります。
     *
     * @param title 入力ダイアログに表示するタイトル
     * @param message ダイアログに表示するメッセージ
     * @param defaultValue 入力欄に初期表示される文字列
     * @return ユーザが入力した数値
     */
    public Number inputNumber(String title, String message, String defaultValue) {
        String str = inputString(title, message, defaultValue);
        Number value = null;
        try {
            // Any text that Double.valueOf rejects is turned into null, and so is a cancelled
            // dialog, so callers cannot tell the two apart.
            if (str != null) value = Double.valueOf(str);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     *
     * 引数に与えられた文字列を、タイトル付きの通知ウィンドウに表示します。
     *
     * @param title 通知ダイアログに表示するタイトル
     * @param message 通知するメッセージ
     */
    public void showMessage(String title, String message) {
        JOptionPane.showMessageDialog(
                ViewManager.getInstance().getMainFrame(), message, title, JOptionPane.PLAIN_MESSAGE);
    }

    /**
     *
     * 引数に与えられたタイトルとメッセージを、確認のダイアログに表示します。
     * タイトルとメッセージの内容に沿って、Yes/No,or Yes/No/Cancelのうちから、
     * いずれかを返します。
     *
     * @param title 確認ダイアログに表示するタイトル
     * @param message 選択を促すメッセージ
     * @param acceptCancel 前記の選択肢のうち、「中止する」ボタンを表示する場合はtrue
     * @return ユーザが選んだ意思表示
     */
    public int showConfirm(String title, String message, boolean acceptCancel) {
        // The result is one of YES, NO, CANCEL or CLOSED; CANCEL is only possible when
        // acceptCancel is true.
        int option = (acceptCancel) ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION;
        return JOptionPane.showConfirmDialog(
                ViewManager.getInstance().getMainFrame(), message, title, option, JOptionPane.PLAIN_MESSAGE,
                null);
    }

    /**
     *
     * 引数に与えられたタイトル,ファイルの選択条件からファイルを選択させるダイアログを表示
     * します。以降に説明する選択条件は、次に示す類型を参照してください。
     * <p>directries = 1
     * <p>files = 0
     * <p>files and directries = 2
     * <p>引数に与えられたファイルの選択条件から選択させるダイアログを表示します。
     * 引数のselectionModeは、ファイルを選択する際にディレクトリも選択させるか、
     * ファイルだけを選択させるかなどの条件を指定します。extentionには拡張子を
     * 指定します。
     * <p>返り値は、ユーザが選択させたファイルオブジェクトを示し、選択されなかった場合や
     * 適切に選択されなかった場合は、nullを返します。
     *
     * @param title ファイルを選択するダイアログに表示されるタイトル
     * @param selectionMode ファイル選択のタイプ、主にディレクトリのみか、
     * 　ファイルのみか、または双方かを示します
     * @param filtername ダイアログのタイプ名
     * @param extention ファイルの絞り込み拡張子
     * @return ユーザが選択したファイル
     */
    public File chooseFile(String title, int selectionMode, String filtername, String extention) {
        File value = null;
        ExtentionFileFilter filter = new ExtentionFileFilter(filtername, extention);
        chooser.addChoosableFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(selectionMode);
        chooser.setDialogTitle(title);
        // Cancelling or an error leaves value as null.
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(ViewManager.getInstance().getMainFrame())) {
            value = chooser.getSelectedFile();
        }
        // The filter is removed so that filters do not pile up on the shared chooser across calls.
        chooser.removeChoosableFileFilter(filter);
        return value;
    }

    /**
     *
     * 画像を選択させるダイアログを表示します。画像選択用のダイアログには、
     * 選択時にプレビューを表示させるアクセサリが付きます。
     * 画像ファイルがGIF,JPEG,PNG,BMPのいずれかで、ユーザがダイアログを
     * 問題なく閉じ(キャンセルを押さず)、かつ画像ファイルの選択に問題
     * (ロードに失敗などの)がない場合、返り値として画像オブジェクトを
     * ユーザに返します。そうでない場合、nullを返します。
     *
     * @return ユーザが選択した画像を構築しているBufferedImage
     */
    public BufferedImage chooseImage() {
        BufferedImage value = null;
        ExtentionFileFilter filter = new ExtentionFileFilter("画像ファイル（GIF/JPEG/PNG/BMP）",
                "gif", "jpg", "jpeg", "bmp", "png");
        chooser.addChoosableFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(FILES);
        chooser.setDialogTitle("画像を選択");

        ImagePreview previw = new ImagePreview();
        chooser.setAccessory(previw);
        chooser.addPropertyChangeListener(previw);

        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(ViewManager.getInstance().getMainFrame())) {
            File file = this.chooser.getSelectedFile();
            try {
                // ImageIO.read returns null for a format it cannot decode, and an IOException also
                // leaves value as null.
                value = ImageIO.read(file);
            } catch (IOException ex) {
            }
        }
        // The accessory and listener are removed so later chooseFile calls show no preview.
        chooser.removeChoosableFileFilter(filter);
        chooser.setAccessory(null);
        chooser.removePropertyChangeListener(previw);
        return value;
    }
    
    /**
     * このクラスはユーティリティ内で使用されます。
     * 外部からは使用されません。
     */
    private class ExtentionFileFilter extends FileFilter {

        private String[] extention;
        private String description;

        /**
         * コンストラクタに拡張子の絞り込み条件を与えて、構築します。
         * @param description フィルタの名前
         * @param extention 可変長引数で与えられる絞り込みの拡張子文字列
         */
        public ExtentionFileFilter(String description, String... extention) {
            this.extention = extention;
            this.description = description;
        }

        /**
         *
         * 
         * @see javax.swing.filechooser.FileFilter#accept(java.io.File) 
         *
         * @param f ファイル
         * @return fを選択できる場合にtrue、しない場合はfalse
         */
        @Override
        public boolean accept(File f) {
            // Directories are always accepted so the user can browse into them.
            if (f.isDirectory()) {
                return true;
            }
            // Matching ignores case and needs a dot before the extension, so "PNG" matches
            // photo.png and not "xpng".
            for (String e:extention) {
                if (f.getName().toLowerCase().endsWith("." + e.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
    
    /**
     * このクラスはユーティリティ内で使用されます。
     * 外部からは使用されません。
     */
    private class ImagePreview extends JComponent implements PropertyChangeListener {

        /**
         * The preferred width is 160 plus a 5 pixel margin; the height of 50 is only a minimum
         * hint.
         */
        private final int PREVIEW_WIDTH = 160;
        private final int PREVIEW_MARGINE = 5;
        private File file;
        private ImageIcon icon;

        ImagePreview() {
            setPreferredSize(new Dimension(PREVIEW_WIDTH + PREVIEW_MARGINE, 50));
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            boolean update = false;
            String prop = e.getPropertyName();
            if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
                file = null;
                update = true;
            } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
                file = (File) e.getNewValue();
                update = true;
            }
            if (update) {
                icon = null;
                // The image loads only while the preview is visible; otherwise paintComponent
                // loads it lazily because icon is null.
                if (isShowing()) {
                    loadImage();
                    repaint();
                }
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (icon == null) {
                loadImage();
            }
            if (icon != null) {
                // Centers the icon; an icon larger than the component gets negative offsets.
                int x = getWidth() / 2 - icon.getIconWidth() / 2;
                int y = getHeight() / 2 - icon.getIconHeight() / 2;
                icon.paintIcon(this, g, x, y);
            }
        }

        private void loadImage() {
            if (file == null) {
                icon = null;
                return;
            }
            ImageIcon tmp = new ImageIcon(file.getPath());
            if (tmp == null) {
                return;
            }
            // Keeps a 10 pixel margin: for a 165 wide preview, wider images are scaled to 155
            // wide, and -1 keeps the aspect ratio.
            if (tmp.getIconWidth() > getWidth() - 10) {
                Image img = tmp.getImage().getScaledInstance(getWidth() - 10, -1, Image.SCALE_DEFAULT);
                icon = new ImageIcon(img);
            }
            // Scales to the height limit only if the width-scaled icon, when there is one, is
            // still too tall.
            if (tmp.getIconHeight() > getHeight() - 10 && (icon == null || icon.getIconHeight() > getHeight() - 10)) {
                Image img = tmp.getImage().getScaledInstance(-1, getHeight() - 10, Image.SCALE_DEFAULT);
                icon = new ImageIcon(img);
            }
            if (icon == null) {
                icon = tmp;
            }
        }
    }
}
