/* Stand-in of the installer runtime (a host program no registry serves): the service hub: variables, string resolution ($V, $P, $L, $E, $PATH), services by name, log. */
package com.installshield.wizard.service;

import com.installshield.database.ISDatabase;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WizardServices {
    private static final Pattern MACRO = Pattern.compile("\\$(V|P|L|E|PATH)\\(");
    private final ISDatabase database = new ISDatabase();
    public final Map<String, Object> services = new HashMap<String, Object>();
    private final Wizard wizard;

    public WizardServices(Wizard wizard) {
        this.wizard = wizard;
    }

    public ISDatabase getISDatabase() {
        return database;
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("no such service: " + name);
        }
        return service;
    }

    public void logEvent(Object source, String type, Object message) {
        LogUtils.getLog().logEvent(source, type, message);
    }

    /** Resolves the innermost macro first, right to left, so results are never resolved again. */
    public String resolveString(String text) {
        if (text == null) {
            return null;
        }
        String s = text;
        int from = s.length();
        while (from >= 0) {
            int start = lastMacro(s, from);
            if (start < 0) {
                break;
            }
            Matcher m = MACRO.matcher(s);
            m.find(start);
            int close = s.indexOf(')', m.end());
            if (close < 0) {
                break;
            }
            String value = macro(m.group(1), s.substring(m.end(), close));
            s = s.substring(0, start) + value + s.substring(close + 1);
            from = start - 1;
        }
        return s;
    }

    private static int lastMacro(String s, int before) {
        int found = -1;
        Matcher m = MACRO.matcher(s);
        while (m.find() && m.start() <= before) {
            found = m.start();
        }
        return found;
    }

    private String macro(String kind, String body) {
        String[] args = body.split(",");
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
        }
        if (kind.equals("V")) {
            String v = database.variables.get(args[0]);
            return v == null ? "" : v;
        }
        if (kind.equals("E")) {
            String v = System.getenv(args[0]);
            return v == null ? "" : v;
        }
        if (kind.equals("PATH")) {
            StringBuilder path = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    path.append(File.separatorChar);
                }
                path.append(args[i].replace('/', File.separatorChar));
            }
            return path.toString();
        }
        if (kind.equals("L")) {
            String[] rest = new String[Math.max(0, args.length - 2)];
            System.arraycopy(args, 2, rest, 0, rest.length);
            return LocalizedStringResolver.resolve(args[0], args.length > 1 ? args[1] : "", rest);
        }
        String beanId = null;
        String property = body.trim();
        int dot = property.lastIndexOf('.');
        if (dot > 0) {
            beanId = property.substring(0, dot);
            property = property.substring(dot + 1);
        }
        Object bean = wizard.findBean(beanId);
        Object value = bean == null ? null : property(bean, property);
        return value == null ? "" : String.valueOf(value);
    }

    /** Reads a bean property through its getter (get or is), or null. */
    public static Object property(Object bean, String name) {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                Method m = bean.getClass().getMethod(prefix + cap);
                return m.invoke(bean);
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }
}
