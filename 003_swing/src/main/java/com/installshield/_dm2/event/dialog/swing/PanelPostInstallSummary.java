/*
 * Drives a post-install summary panel through three dialog callbacks. On initialization it stores
 * the lower-cased OS name in a static field and fills the panel's HTML control with a product
 * summary. In the exit-query callback it may run a platform-specific start command for a
 * background agent, record the outcome in VAR_3DM2_STARTED, and open a local browser page. On exit
 * it deletes a backup of the registry's VPD properties file. The query callback relies on
 * initialization having set the OS name first, because an empty name matches no platform branch.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogExitContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.util.BrowserLauncher;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class PanelPostInstallSummary {
  private int type = 2;
  private final String productURL = "/product.xml";
  private static final String HTML_CONTROL_ID = "summary";
  /**
   * This field is shared by all instances and set only in initializeUIPostInstallSummary, so it
   * stays empty until that runs.
   */
  private static String osName = "";

  public void initializeUIPostInstallSummary(ISDialogContext context) {
    // The name is lower-cased here so that later comparisons against lower-case literals ignore
    // case.
    osName = context.resolveString("$V(VAR_OS_NAME)").toLowerCase();

    try {
      Properties summary = ((ProductService) context.getService("productService")).getProductSummary(productURL, type, "html");
      // Only the summary.msg property is shown; if it is absent, getProperty returns null and that
      // is what setText receives.
      String htmlSummary = summary.getProperty("summary.msg");
      ISHtmlControl html = context.getISPanel().getISHtmlControl(HTML_CONTROL_ID);
      html.setContentType(2);
      html.setText(htmlSummary);
    } catch (ServiceException se) {
      // On failure the panel's HTML control is left without summary text; the error is logged.
      context.getServices().logEvent(this, "err", se);
    }
  }
  
  public void queryExitPostInstallSummary(ISDialogQueryContext context) {
    // Agent startup and browser launch happen only when feature1 is active, but the reboot notice
    // at the end is checked either way.
    if (context.resolveString("$P(feature1.active)").toLowerCase().matches("true")) {
      // Each matches call needs the whole name to equal the word, so "linux" passes but "mac os x"
      // does not. Once this test passes, one of the four branches below always sets boot.
      if(osName.toLowerCase().matches("linux")|| osName.toLowerCase().matches("freebsd") || osName.toLowerCase().matches("mac") || osName.toLowerCase().matches("solaris")) {
        try { 
  
          File boot = null;
          String[] command = new String[] {null} ;
  
          if(osName.toLowerCase().matches("linux")) {
            boot = new File("/etc/init.d/tdm2");
            command = new String[] {"/etc/init.d/tdm2","start"};
          }
          else if(osName.toLowerCase().matches("freebsd")) {
            boot = new File("/etc/rc.d/tdm2");
            command = new String[] {"/etc/rc.d/tdm2", "forcestart"};
          }
          else if(osName.toLowerCase().matches("mac")) {
            boot = new File("/Library/LaunchDaemons/com.3ware.3dm2.plist");
            command = new String[] { "3dm2" };
          }
          else if(osName.toLowerCase().matches("solaris")) {
            boot = new File("/etc/init.d/tdm2");
            command = new String[] { "/usr/sbin/3dm2" };
          }
  
          // Start the 3dm2 agent and wait for it to start up
          if(!boot.exists()) {
            context.getServices().getISDatabase()
                .setVariableValue("VAR_3DM2_STARTED", "1");
          }
          else {
            // exec runs the array as a command with its arguments. waitFor blocks until that
            // command exits, and only exit code 0 is stored as started, "0".
            Process tdm2 = Runtime.getRuntime().exec(command);
            int exitcode = tdm2.waitFor();
            if (exitcode == 0) {
              context.getServices().getISDatabase()
                  .setVariableValue("VAR_3DM2_STARTED", "0");
            }
            else {
              context.getServices().getISDatabase()
                  .setVariableValue("VAR_3DM2_STARTED", "1");
            }
            // Wait for tdm2 to start up
            Thread.sleep(3000);
          }
        } catch (ISDatabaseException e) {
          context.getServices().logEvent(this, "err", e);
        } catch (IOException ie) {
          context.getServices().logEvent(this, "err", ie);
        } catch (InterruptedException ie) {
          context.getServices().logEvent(this, "err", ie);
        } catch (ServiceException se) {
          context.getServices().logEvent(this, "err", se);
        } catch (Exception e) {
          context.getServices().logEvent(this, "err", e);
        }
      }
      if (context.getServices().resolveString("$V(VAR_CONNECT3DM)").
               equalsIgnoreCase("true")) {
        // "0" means the startup command returned 0. Any other value, including "1" for a missing
        // startup file, leads to the failure dialog.
        if (context.resolveString("$V(VAR_3DM2_STARTED)").matches("0")) {
          String url = ""; //URL to display in browser
          String port = context.getServices().resolveString("$V(VAR_3DM2_PORT)");
          try {
            if(osName.toLowerCase().matches("mac")) {
              url = "https://127.0.0.1:"+port+"/index.html";
              BrowserLauncher.openURL(url);
            }
            else {
              url = "https://127.0.0.1:" + port;
              BrowserLauncher.openURL(url);
            }
          } 
          catch (IOException e) {
            context.getServices().logEvent(this, "err", e);
            JOptionPane.showMessageDialog(null,
                                          "Unable to launch browser with URL " + "https://localhost:" +
                                          port, null,
                                          JOptionPane.WARNING_MESSAGE);
          }
        }
        else {
          JOptionPane.showMessageDialog(null,
                                        "3DM2 failed to start, browser unable to connect",
                                        null,
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }

    // Unlike the exact matches above, indexOf accepts any name containing "mac", and this notice
    // is shown even when feature1 is inactive.
    if (osName.toLowerCase().indexOf("mac") > -1) {
      JOptionPane.showMessageDialog(null,
                                    "Reboot is required for installation to complete.", null,
                                    JOptionPane.WARNING_MESSAGE);
    }
  }

  public void exitedPostInstallSummary(ISDialogExitContext context) {
    try {
      RegistryService registry = (RegistryService) context.getServices().
          getService("registryService");
      String vpdname = registry.getVpdFileName();
      FileService fs = (FileService) context.getService("fileService");
  
      // For a VPD name of /var/vpd, the file deleted is /var/vpd.properties.bak; the properties
      // file itself is left in place.
      File vpdFile = new File(vpdname.concat(".properties"));
      File vpdBackup = new File(vpdFile.toString().concat(".bak"));
      if (vpdBackup.exists()) {
        try {
          fs.deleteFile(vpdBackup.toString());
        }
        catch (ServiceException se) {
          context.getServices().logEvent(this, "err", se);
        }
      }
    }
    catch (ServiceException se) {
      context.getServices().logEvent(this, "err", se);
    }
    
  }

}
