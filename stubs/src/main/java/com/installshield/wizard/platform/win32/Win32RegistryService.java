/* Stand-in of the installer runtime (a host program no registry serves): a Windows registry kept in the plain file named by the system property installer.registry. */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class Win32RegistryService {
    public static final String[] ROOTS = {"HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG", "HKEY_CURRENT_USER",
        "HKEY_DYN_DATA", "HKEY_LOCAL_MACHINE", "HKEY_USERS"};

    /** The file the registry is kept in: a key is "KEY ROOT\path", a value "VAL ROOT\path|name". */
    public static File file() {
        return new File(System.getProperty("installer.registry",
                System.getProperty("user.home") + File.separator + ".installer" + File.separator + "registry.properties"));
    }

    private static Map<String, String> load() throws ServiceException {
        Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        File f = file();
        if (f.exists()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new ServiceException(e);
            }
            for (String k : p.stringPropertyNames()) {
                map.put(k, p.getProperty(k));
            }
        } else {
            // A new registry holds the startup Run key, as each Windows installation does.
            putKey(map, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run");
        }
        return map;
    }

    /** Adds the key with each of its parents. */
    private static void putKey(Map<String, String> map, String full) {
        for (int i = full.indexOf('\\'); i > 0; i = full.indexOf('\\', i + 1)) {
            map.put("KEY " + full.substring(0, i), "");
        }
        map.put("KEY " + full, "");
    }

    private static void save(Map<String, String> map) throws ServiceException {
        Properties p = new Properties();
        p.putAll(map);
        File f = file();
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "registry");
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    private static String key(int root, String path) throws ServiceException {
        if (root < 0 || root >= ROOTS.length) {
            throw new ServiceException("invalid registry root: " + root);
        }
        return ROOTS[root] + "\\" + path;
    }

    public boolean keyExists(int root, String key) throws ServiceException {
        return load().containsKey("KEY " + key(root, key));
    }

    public boolean valueExists(int root, String key, String name) throws ServiceException {
        return load().containsKey("VAL " + key(root, key) + "|" + name);
    }

    private String read(int root, String key, String name, String type) throws ServiceException {
        String v = load().get("VAL " + key(root, key) + "|" + name);
        if (v == null || !v.startsWith(type)) {
            throw new ServiceException("registry value not found: " + key(root, key) + " " + name);
        }
        return v.substring(type.length());
    }

    private void write(int root, String key, String name, String value) throws ServiceException {
        Map<String, String> map = load();
        String full = key(root, key);
        putKey(map, full);
        if (name != null) {
            map.put("VAL " + full + "|" + name, value);
        }
        save(map);
    }

    public String getStringValue(int root, String key, String name, boolean expand) throws ServiceException {
        return read(root, key, name, "S:");
    }

    public int get32BitValue(int root, String key, String name) throws ServiceException {
        return Integer.parseInt(read(root, key, name, "D:"));
    }

    public void setStringValue(int root, String key, String name, boolean expand, String value) throws ServiceException {
        write(root, key, name, "S:" + value);
    }

    public void set32BitValue(int root, String key, String name, int value) throws ServiceException {
        write(root, key, name, "D:" + value);
    }

    public void createKey(int root, String parent, String sub) throws ServiceException {
        write(root, parent + "\\" + sub, null, null);
    }

    public void deleteValue(int root, String key, String name, boolean ignoreMissing) throws ServiceException {
        Map<String, String> map = load();
        if (map.remove("VAL " + key(root, key) + "|" + name) == null && !ignoreMissing) {
            throw new ServiceException("registry value not found: " + key(root, key) + " " + name);
        }
        save(map);
    }

    /** Deletes parent\sub with its subkeys and values. */
    public void deleteKey(int root, String parent, String sub, boolean ignoreMissing) throws ServiceException {
        Map<String, String> map = load();
        String full = key(root, parent + "\\" + sub);
        if (!map.containsKey("KEY " + full) && !ignoreMissing) {
            throw new ServiceException("registry key not found: " + full);
        }
        List<String> gone = new ArrayList<String>();
        for (String k : map.keySet()) {
            String path = k.substring(4);
            if (path.equalsIgnoreCase(full) || path.regionMatches(true, 0, full + "\\", 0, full.length() + 1)
                    || path.regionMatches(true, 0, full + "|", 0, full.length() + 1)) {
                gone.add(k);
            }
        }
        map.keySet().removeAll(gone);
        save(map);
    }
}
