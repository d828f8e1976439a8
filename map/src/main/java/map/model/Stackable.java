package map.model;

/**
 * A map object that holds other objects.
 */
public interface Stackable<T extends MapObject> {

    /**
     * Property keys under which stacking units record their stack count and capacity.
     */
    public static final String PROPERTY_CAPACTY = "capacity";
    public static final String PROPERTY_STACKED = "stacked";
    
    /**
     * スタックに要素を追加します。
     * @param item 追加する要素
     */
    public void add(T item);

    /**
     * スタックから指定した要素を削除します。
     * 存在しない場合、処理は無視されます。
     * @param item 削除する要素
     */
    public void remove(T item);
    
    /**
     * スタックから指定した名前の要素を削除します。
     * @param name 要素の名前
     * @return 削除した要素か、存在しない場合は null
     */
    public T remove(String name);

    /**
     * スタック内の要素を配列取得します。
     * @return スタック内の要素
     */
    public T[] getStacked();

    /**
     * スタック数を取得します。
     * @return スタック数
     */
    public int getStackSize();

    /**
     * スタック可能数を取得します。
     * @return スタック可能数<br>
     * -1 の時はスタック値無限
     */
    public int getCapacity();
    
}
