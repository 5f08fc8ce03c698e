/* Stand-in of the installer runtime (a host program no registry serves): the wizard variables. */
package com.installshield.database;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.wizard.service.ServiceException;

import java.util.LinkedHashMap;
import java.util.Map;

public class ISDatabase {
    public final Map<String, String> variables = new LinkedHashMap<String, String>();
    private final ISDatabaseDef def = new ISDatabaseDef();

    public String getVariableValue(String name) throws ServiceException {
        String value = variables.get(name);
        if (value == null) {
            throw new ServiceException("variable not defined: " + name);
        }
        return value;
    }

    public void setVariableValue(String name, String value) throws ServiceException {
        variables.put(name, value);
    }

    public ISDatabaseDef getDatabaseDef() {
        return def;
    }
}
