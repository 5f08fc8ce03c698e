/* Stand-in of the installer runtime (a host program no registry serves): file operations on this machine through java.io. */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileService {
    public boolean fileExists(String name) {
        return new File(name).exists();
    }

    public void deleteFile(String name) throws ServiceException {
        File f = new File(name);
        if (f.exists() && !f.delete()) {
            throw new ServiceException("cannot delete " + name);
        }
    }

    public void copyFile(String source, String target, boolean overwrite) throws ServiceException {
        try {
            if (overwrite) {
                Files.copy(new File(source).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(new File(source).toPath(), new File(target).toPath());
            }
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    public void moveFile(String source, String target, boolean overwrite) throws ServiceException {
        copyFile(source, target, overwrite);
        deleteFile(source);
    }
}
