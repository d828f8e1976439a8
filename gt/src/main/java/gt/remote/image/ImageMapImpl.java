package gt.remote.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared image map that notifies registered remote listeners after every change.
 */
public class ImageMapImpl extends UnicastRemoteObject implements ImageMap {

    /**
     * Both fields are transient and rebuilt in readObject, which writes and reads an explicit
     * count followed by the entries. Each RMI call runs on its own thread, so the map is
     * synchronized and the listeners are iterated over a copy that adds and removes do not touch.
     */
    private transient Map<String,ImageSource> map = Collections.synchronizedMap(new HashMap<String,ImageSource>());
    private transient List<ImageMapListener> listeners = new CopyOnWriteArrayList<ImageMapListener>();

    public ImageMapImpl() throws RemoteException{}
    
    protected void fireImageMapChanged() throws RemoteException{
        // Listeners are called one by one on the caller's thread; one that can no longer be reached
        // (a participant that left) is dropped, and the rest are still told.
        for(ImageMapListener l: listeners){
            try {
                l.imageMapChanged(this);
            } catch (RemoteException ex) {
                listeners.remove(l);
            }
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException{
        out.writeInt(map.size());
        // The write order (count, then key and value pairs, then count, then listeners) must match
        // readObject exactly.
        for(String key: map.keySet()){
            out.writeObject(key);
            out.writeObject(map.get(key));
        }
        out.writeInt(listeners.size());
        for(ImageMapListener l: listeners){
            out.writeObject(l);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException{
        map = Collections.synchronizedMap(new HashMap<String,ImageSource>());
        // Counts down from the stored count, so a count of zero or less reads no entries.
        for(int i = in.readInt(); i > 0; i--){
            String key = (String) in.readObject();
            ImageSource value = (ImageSource)in.readObject();
            map.put(key, value);
        }
        listeners = new CopyOnWriteArrayList<ImageMapListener>();
        for(int i = in.readInt(); i > 0; i--){
            ImageMapListener l = (ImageMapListener)in.readObject();
            listeners.add(l);
        }
    }

    @Override
    public void put(String key, ImageSource value) throws RemoteException {
        map.put(key, value);
        fireImageMapChanged();
    }

    @Override
    public ImageSource get(String key) throws RemoteException {
        return map.get(key);
    }

    @Override
    public boolean containsKey(String key) throws RemoteException {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(ImageSource value) throws RemoteException {
        return map.containsValue(value);
    }

    @Override
    public int size() throws RemoteException{
        return map.size();
    }

    @Override
    public ImageSource[] getValues() throws RemoteException {
	return map.values().toArray(new ImageSource [0]);
    }

    @Override
    public String[] getKeys() throws RemoteException {
	return map.keySet().toArray(new String [0]);
    }

    @Override
    public void clear() throws RemoteException {
        map.clear();
        fireImageMapChanged();
    }

    @Override
    public void addImageMapListener(ImageMapListener l) throws RemoteException {
        // Registering the same listener twice has no effect, so it is notified once per change.
        if(!listeners.contains(l)) listeners.add(l);
    }

    @Override
    public void removeImageMapListener(ImageMapListener l) throws RemoteException {
        if(listeners.contains(l)) listeners.remove(l);
    }

    @Override
    public ImageSource remove(String key) throws RemoteException {
        // The old value is read first so it can be returned; a missing key still fires a change
        // and returns null.
        ImageSource s = map.get(key);
        map.remove(key);
        fireImageMapChanged();
        return s;
    }

}
