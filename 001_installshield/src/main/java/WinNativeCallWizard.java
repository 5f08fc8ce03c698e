/*
 * Sets VAR_VCUPDATE by asking the Windows Installer, through the NativeCall library, whether
 * either of two product codes is installed: "0" if one is, "1" if neither is. Failures are logged
 * and leave the variable as it was.
 */
import com.eaio.nativecall.IntCall;
import com.eaio.nativecall.NativeCall;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

import sun.misc.ServiceConfigurationError;

public class WinNativeCallWizard extends WizardAction {
    public void execute(WizardBeanEvent event) {
        try {
            // A failed init only shows a warning dialog, and execution still continues to the
            // query.
            NativeCall.init();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Unable to initialize NativeCall due to " + e.getMessage(), null, JOptionPane.WARNING_MESSAGE);
        }
        try {
            IntCall msiQuery = new IntCall("msi.dll", "MsiQueryProductStateA");
            // 5 = INSTALLSTATE_DEFAULT, the product is installed
            if (msiQuery.executeCall(new Object[]{"{FF66E9F6-83E7-3A3E-AF14-8DE9A809A6A4}"}) == 5) {
                getServices().getISDatabase().setVariableValue("VAR_VCUPDATE", "0");
            } else if (msiQuery.executeCall(new Object[]{"{350AA351-21FA-3270-8B7A-835434E766AD}"}) == 5) {
                getServices().getISDatabase().setVariableValue("VAR_VCUPDATE", "0");
            } else {
                getServices().getISDatabase().setVariableValue("VAR_VCUPDATE", "1");
            }
            msiQuery.destroy();
        } catch (Exception e) {
            getServices().logEvent(this, "err", e);
        } catch (UnsatisfiedLinkError ulr) {
            getServices().logEvent(this, "err", ulr);
        } catch (ServiceConfigurationError sce) {
            getServices().logEvent(this, "err", sce);
        }
    }

    public void build(WizardBuilderSupport support) {
        support.putRequiredService("win32RegistryService");
    }
}
