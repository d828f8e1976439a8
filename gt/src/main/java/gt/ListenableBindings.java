/*
 * Wraps a script Bindings map and mirrors its keys as a sorted Swing list. Every call goes through
 * to the wrapped map. put, putAll, remove and clear also send ListDataEvents to the registered
 * listeners. Each model from getListModel shares this object's listener list and reads the wrapped
 * map directly, so every model sees the same keys and the same events.
 */
package gt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.Bindings;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ListenableBindings implements Bindings{

	private Bindings bind;
	/**
	 * Shared by every model that getListModel returns; the model's add and remove methods change
	 * this list.
	 */
	private List<ListDataListener> listDataListener = new ArrayList<ListDataListener>();

	public ListenableBindings(Bindings bindings) {
		this.bind = bindings;
	}

	public boolean containsKey(Object key) {
		return bind.containsKey(key);
	}

	public Object get(Object key) {
		return bind.get(key);
	}

	/**
	 * 変数をバインディングする
	 */
	public Object put(String name, Object value) {
		// 既にある変数の値を変えたときは、要素が増えないので変更として通知する
		boolean exists = bind.containsKey(name);
		// The value is stored before the index is looked up, so a new key is found by getIndex.
		Object obj = bind.put(name, value);

		// The index is the key's place in sorted order, the same order getElementAt uses, so
		// listeners get a one-element interval at the key's position.
		ListDataEvent e = new ListDataEvent(this, exists ? ListDataEvent.CONTENTS_CHANGED : ListDataEvent.INTERVAL_ADDED, getIndex(name), getIndex(name));
		for (ListDataListener ldl : listDataListener) {
			if (exists) ldl.contentsChanged(e); else ldl.intervalAdded(e);
		}
		return obj;
	}

	/**
	 * Sorts a copy of the keys on every call and returns the key's position, or -1 if it is
	 * absent; for keys {util, img, property} the order is img, property, util, so getIndex("util")
	 * is 2.
	 */
	public int getIndex(String key) {
		Object[] array = bind.keySet().toArray();
		Arrays.sort(array);
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public void putAll(Map<? extends String, ? extends Object> map) {
		bind.putAll(map);

		// Reports the whole range 0 to size()-1 as changed once the map has taken all the new
		// entries.
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, 0, size() - 1);
		for (ListDataListener ldl : listDataListener) {
			ldl.contentsChanged(e);
		}
	}

	/**
	 * 変数の定義を解除する
	 */
	public Object remove(Object key) {
		Object obj = bind.remove(key);

		// The range covers the keys still present after the removal, not the removed key's old
		// position.
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, size() - 1);
		for (ListDataListener ldl : listDataListener) {
			ldl.intervalRemoved(e);
		}
		return obj;
	}

	public void clear() {
		bind.clear();

		// After clear the map is empty, so the range 0..0 only tells listeners to reload.
		ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, 0);
		for (ListDataListener ldl : listDataListener) {
			ldl.contentsChanged(e);
		}
	}

	public boolean containsValue(Object value) {
		return bind.containsValue(value);
	}

	public Set<Entry<String, Object>> entrySet() {
		return bind.entrySet();
	}

	public boolean isEmpty() {
		return bind.isEmpty();
	}

	public Set<String> keySet() {
		return bind.keySet();
	}

	public int size() {
		return bind.size();
	}

	public Collection<Object> values() {
		return bind.values();
	}

	public ListenableBindingsListModel getListModel() {
		ListenableBindingsListModel model = new ListenableBindingsListModel();
		return model;
	}

	/**
	 * Lists key names, not values, in sorted order, which matches the indexes sent by put.
	 */
	private class ListenableBindingsListModel implements ListModel {

		public void addListDataListener(ListDataListener l) {
			// A listener that is already registered is not added twice, so it gets each event
			// once.
			if (!listDataListener.contains(l)) {
				listDataListener.add(l);
			}
		}

		public Object getElementAt(int index) {
			Set<String> keys = bind.keySet();
			Object array[] = keys.toArray();
			Arrays.sort(array);
			// Any index outside 0..size-1 returns null instead of throwing.
			if (index >= 0 && index < bind.size()) {
				return array[index];
			} else {
				return null;
			}
		}

		public int getSize() {
			return bind.size();
		}

		public void removeListDataListener(ListDataListener l) {
			if (listDataListener.contains(l)) {
				listDataListener.remove(l);
			}
		}
	}
}
