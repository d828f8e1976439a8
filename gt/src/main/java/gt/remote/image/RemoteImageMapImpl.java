package gt.remote.image;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * A version of the image map without listeners; put and clear notify no one.
 */
public class RemoteImageMapImpl extends UnicastRemoteObject implements RemoteImageMap {

    private transient Map<String,ImageSource> map = new HashMap<String,ImageSource>();
    public RemoteImageMapImpl()throws RemoteException{}

    /**
     * Custom serialization because the map field is transient; this write order must match
     * readObject.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException{
        out.writeInt(map.size());
        for(String key: map.keySet()){
            out.writeObject(key);
            out.writeObject(map.get(key));
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException{
        map = new HashMap<String,ImageSource>();
        // Reads exactly as many pairs as the leading count; a count of zero or less gives an empty
        // map.
        for(int i = in.readInt(); i > 0; i--){
            String key = (String) in.readObject();
            ImageSource value = (ImageSource)in.readObject();
            map.put(key, value);
        }
    }

    @Override
    public void put(String key, ImageSource value) throws RemoteException {
        map.put(key, value);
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
    }
}
