/*
 * Keeps a string-keyed map of settings and a song list in memory, and stores it in one file under
 * external storage using Java serialization. The singleton constructor reads the file once into
 * the static map. The setters change only memory until save() rewrites the whole file. Reading
 * goes through an ObjectInputStream that resolves only classes accepted by isStoredType. If the
 * top object is not a HashMap, the file is deleted; any other read failure leaves the map empty
 * and the file in place.
 */
package com.oblevex.data;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyDataManager implements Serializable {
    /**
     * This instance field can use MYSAVAROOTPATH because static fields are initialised before any
     * instance exists.
     */
    private String SAVAPATHDIR = MYSAVAROOTPATH + "/music/loadData/";
    private String MySongListName = "songListName";
    private static MyDataManager mMyDataManager;
    private static final long serialVersionUID = 1L;
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> map = new HashMap();
    private String SAVALISTPATH = "MyMusicListPath.hai";
    public static String MYSAVAROOTPATH = Environment.getExternalStorageDirectory()
            + "/HaiMingYue/";
    public static String DOWNFILEDIR = MYSAVAROOTPATH + "file/";
    public static String DOWNMUSICFILEDIR = MYSAVAROOTPATH + "music/";
    public static String DOWNPHOTOFILEDIR = MYSAVAROOTPATH + "photo/";
    /**
     * Exact class names accepted on load, along with anything under the com.oblevex. package
     * prefix. Number and Enum are listed because resolveClass is also called for the serializable
     * superclasses of Integer, Long, enums and the like.
     */
    private static final List<String> STORED_TYPES = Arrays.asList(
            "java.util.HashMap", "java.util.LinkedHashMap", "java.util.ArrayList",
            "java.util.LinkedList", "java.lang.String", "java.lang.Number",
            "java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte",
            "java.lang.Double", "java.lang.Float", "java.lang.Boolean",
            "java.lang.Character", "java.lang.Enum");

    private MyDataManager() {
        getDataPath();
    }

    /**
     * The first call builds the instance, and with it reads the file, on the calling thread.
     */
    public static MyDataManager getInstance() {
        if (mMyDataManager == null) {
            mMyDataManager = new MyDataManager();
        }
        synchronized (mMyDataManager) {
            return mMyDataManager;
        }
    }

    /**
     * Returns the stored list only if it is an ArrayList. Otherwise it returns a new empty list
     * that is not put into the map, so changes to it are kept only if setMusicList stores it.
     */
    public ArrayList<String> getCurrentList() {
        Object obj = map.get(MySongListName);
        if (obj == null) {
            obj = new ArrayList<String>();
        } else {
            if (!(obj instanceof ArrayList<?>)) {
                obj = new ArrayList<String>();
            }
        }
        return (ArrayList<String>) obj;
    }

    @SuppressWarnings("unchecked")
    private void getDataPath() {
        File file = new File(SAVAPATHDIR + "/" + SAVALISTPATH);
        try {
            Log.d("hai", "getData by path=" + file.getPath());
            if (file.exists()) {
                // resolveClass is overridden so a class is checked by name before it is loaded.
                ObjectInputStream dis = new ObjectInputStream(new FileInputStream(
                        file)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        if (!isStoredType(desc.getName())) {
                            // InvalidClassException is an IOException, so it ends up in the
                            // IOException handler below and the map stays empty.
                            throw new InvalidClassException(desc.getName(),
                                    "Unexpected class in stored data");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // If the top object is not a HashMap, this cast throws ClassCastException, and the
                // handler below deletes the file.
                map = (HashMap) dis
                        .readObject();
                dis.close();
                Log.d("hai", "getDataPath");
            }
        } catch (ClassCastException e) {
            if (file.exists()) {
                file.delete();
                Log.d("hai", "ClassCastException by path=" + file.getPath() + "\t delete");
            }
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Array class names are reduced to their element type first. For example,
     * "[[Ljava.lang.String;" loses its brackets to become "Ljava.lang.String;", and then its
     * leading L and trailing semicolon to become "java.lang.String". A single letter left over,
     * such as "I" from "[I", is a primitive element and is accepted.
     */
    private static boolean isStoredType(String name) {
        String n = name.replaceFirst("^\\[+", "");
        if (!n.equals(name)) {
            if (n.length() == 1) {
                return true;
            }
            n = n.substring(1, n.length() - 1);
        }
        return n.startsWith("com.oblevex.") || STORED_TYPES.contains(n);
    }

    /**
     * The int is boxed to an Integer, and it reaches the file only on the next save().
     */
    public void setInt(String key, int value) {
        map.put(key, value);
        Log.d("hai", "setInt=" + value);
    }

    /**
     * Returns the stored value only if it is an Integer. A missing key, or a value of another type
     * such as Long, gives defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object obj = map.get(key);
        Log.d("hai", "getInt() key=" + key);

        if (obj != null) {
            Log.d("hai", "obj != null");
            if (obj instanceof Integer) {
                Log.d("hai", "obj instanceof Integer");
                Log.d("hai", "getInt()  Integer.parseInt(obj.toString()="
                        + Integer.parseInt(obj.toString()));
                defaultValue = Integer.parseInt(obj.toString());
            }
        }
        Log.d("hai", "getInt()  defaultValue=" + defaultValue);
        return defaultValue;
    }

    public void setString(String key, String value) {
        map.put(key, value);
        Log.d("hai", "setString by key=" + key + "\tvalue=" + value);
    }

    public void setObject(String key, Object obj) {
        map.put(key, obj);
        Log.d("hai", "setString by key=" + key + "\tobj=" + obj);
    }

    /**
     * Returns null for a missing key; a value that is not a String makes the cast throw
     * ClassCastException.
     */
    public String getString(String key) {
        Log.d("hai", "setStrin23131234123421412g by getString=" + key);
        Object obj = map.get(key);
        if (obj != null) {
            Log.d("hai", "obj != null   getString=" + key);
        }
        return (String) obj;
    }

    /**
     * The default is used only when the key is absent; a value that is present but not a String
     * still makes the cast throw.
     */
    public String getString(String key, String defaultValue) {
        Object obj = map.get(key);
        if (obj == null) {
            obj = defaultValue;
        }
        return (String) obj;
    }

    public Object getObject(String key) {
        return map.get(key);
    }

    /**
     * Writes the whole static map, not only the keys changed since the last load.
     */
    public void save() {
        saveData(map);
    }

    private void saveData(HashMap<String, Object> map) {
        try {
            ObjectOutputStream dos = new ObjectOutputStream(new FileOutputStream(
                    createSaveListFile(SAVAPATHDIR + "/" + SAVALISTPATH)));
            dos.writeObject(map);
            dos.flush();
            dos.close();
            Log.d("hai", " saveData eeeeeeeeeeeennnnnnnnnnnnndddddddd");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates any missing parent directories, deletes an existing file and creates an empty one. A
     * failure to create it is only printed, and the File is returned anyway.
     */
    private File createSaveListFile(String path) {
        File file = new File(path);
        File dirs = file.getParentFile();

        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The list is stored as given. getCurrentList returns it only if it is an ArrayList, and after
     * a reload it comes back only if its class passes isStoredType.
     */
    public void setMusicList(List<String> list) {
        map.put(MySongListName, list);
    }
}
