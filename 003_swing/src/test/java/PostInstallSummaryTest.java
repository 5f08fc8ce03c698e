/*
 * Builds a Linux wizard, runs its install step and checks three things about the
 * postInstallSummary dialog. Its Swing handler must be the class compiled in this module, its text
 * must say the product was installed, and leaving it must move VAR_3DM2_STARTED from 0 to 1 when
 * no init script is present. System properties are cloned at construction and restored after the
 * test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** 003's own PostInstallSummary, as the start runs it after the install step. */
public class PostInstallSummaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Cloned when the test object is made, before the test sets any property.
     */
    private final Properties saved = (Properties) System.getProperties().clone();

    @After
    public void tearDown() {
        System.setProperties(saved);
    }

    @Test
    public void ownSummaryAfterInstallAndNoStartWithoutTheScript() throws Exception {
        System.setProperty("installer.registry", new File(tmp.getRoot(), "registry.properties").getPath());
        System.setProperty("installer.vpd", new File(tmp.getRoot(), "vpd").getPath());
        System.setProperty("os.name", "Linux");
        System.setProperty("os.version", "6.1.0");
        // VAR_3DM2_STARTED starts at 0, so a later "1" shows the exit handler set it.
        Wizard w = new Wizard(new String[] {"-V", "INSTALL_DIR=" + tmp.getRoot(), "-V", "VAR_3DM2_STARTED=0"});
        ((com.installshield.wizard.WizardAction) w.getWizardTree().getBean("getPlatformInfo"))
                .execute(new com.installshield.wizard.WizardBeanEvent(w));
        assertTrue(w.installStep());
        WizardDialog d = (WizardDialog) w.getWizardTree().getBean("postInstallSummary");
        assertEquals("com.installshield._dm2.event.dialog.swing.PanelPostInstallSummary", d.swing.getClass().getName());
        // The handler's code location must equal this test's location with test-classes changed to
        // classes. For example, target/test-classes/ becomes target/classes/, so the class comes
        // from this module's main output.
        assertEquals(PostInstallSummaryTest.class.getProtectionDomain().getCodeSource().getLocation().getPath().replace("test-classes", "classes"),
                d.swing.getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
        w.handle(d.swing, "initializeUIPostInstallSummary", d);
        assertTrue(d.panel.getISHtmlControl("summary").getText().contains("has been installed"));
        w.handle(d.swing, "queryExitPostInstallSummary", d);
        // Checked only when the init script is missing, since otherwise the start might succeed.
        if (!new File("/etc/init.d/tdm2").exists()) {
            assertEquals("1", w.getServices().resolveString("$V(VAR_3DM2_STARTED)"));
        }
    }
}
