/*
 * Calls the dialog handlers of a Swing-mode wizard and checks what they do to variables, bean
 * activity, panel controls and files. setUp gives each test a fresh wizard with Linux amd64
 * properties, registry and product-registry files in a temporary folder, and getPlatformInfo
 * already executed, so handlers see the platform variables. A PaneAnswers thread answers each pane
 * and keeps its message. Most tests call handle with a dialog's swing handler and an event name;
 * click drives a dialog's real frame, and the console test starts a separate JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardDialog;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The 002 dialog jobs, through the wizard as its start loads them (run under a display, e.g. xvfb-run). */
public class DialogJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Filled in setUp before any property change and put back whole in tearDown.
     */
    private final Properties saved = new Properties();
    /** Messages of the option panes that were answered Yes. */
    private final PaneAnswers answers = new PaneAnswers();
    private final List<Object> messages = answers.messages;
    private Wizard w;

    @Before
    public void setUp() throws Exception {
        saved.putAll(System.getProperties());
        System.setProperty("installer.registry", new File(tmp.getRoot(), "registry.properties").getPath());
        System.setProperty("installer.vpd", new File(tmp.getRoot(), "vpd").getPath());
        System.setProperty("os.name", "Linux");
        System.setProperty("os.version", "6.1.0");
        System.setProperty("os.arch", "amd64");
        // Started before the wizard is built, so panes shown at any point are answered. JUnit
        // makes a new instance per test, so each thread is started only once.
        answers.start();
        w = new Wizard(new String[] {"-V", "INSTALL_DIR=" + tmp.getRoot()});
        ((WizardAction) w.getWizardTree().getBean("getPlatformInfo")).execute(new WizardBeanEvent(w));
    }

    @After
    public void tearDown() {
        answers.finish();
        System.setProperties(saved);
    }

    private WizardDialog dialog(String id) {
        return (WizardDialog) w.getWizardTree().getBean(id);
    }

    /**
     * Reads the variable through string resolution with $V(...) and returns the text.
     */
    private String var(String name) {
        return w.getServices().resolveString("$V(" + name + ")");
    }

    @Test
    public void featureChoiceActivatesBeansAndPanels() throws Exception {
        WizardDialog d = dialog("feature");
        // With the default features active, the exit is allowed. bean22 and the email, security
        // and browser panels become active, and command logging is set to "1".
        ISDialogQueryContext q = (ISDialogQueryContext) w.handle(d.swing, "queryExitFeature", d);
        assertTrue(q.getReturnValue());
        assertEquals("true", w.getServices().resolveString("$P(bean22.active)"));
        assertTrue(w.getWizardTree().getBean("emailConfiguration").isActive());
        assertTrue(w.getWizardTree().getBean("securityConfiguration").isActive());
        assertTrue(w.getWizardTree().getBean("launchBrowser").isActive());
        assertEquals("1", var("VAR_COMMANDLOG"));
    }

    @Test
    public void featurePanelNeedsOneFeature() throws Exception {
        WizardDialog d = dialog("feature");
        // Deactivating these four feature beans leaves no feature chosen, so the exit is refused
        // and the warning pane appears.
        for (String id : new String[] {"feature1", "bean64414", "bean4069", "bean44384"}) {
            w.getServices().getService("productService");
            ((com.installshield.product.service.product.ProductService) w.getServices().getService("productService"))
                    .setProductBeanProperty("/product.xml", id, "active", Boolean.FALSE);
        }
        ISDialogQueryContext q = (ISDialogQueryContext) w.handle(d.swing, "queryExitFeature", d);
        assertFalse(q.getReturnValue());
        assertTrue(messages.contains("At least one feature must be selected"));
    }

    @Test
    public void changeHttpShowsThePortFieldAndUncheckingRestoresThePort() throws Exception {
        WizardDialog d = dialog("securityConfiguration");
        w.handle(d.swing, "initializeUISecurityConfiguration", d);
        assertFalse(d.panel.getTextField("NewHttpPort").isVisible());
        // Ticking ChangeHttp shows and enables the port field and its label. Unticking puts both
        // the port variable and the field back to 888, even after the variable was set to 9999,
        // and hides the field.
        d.panel.getCheckBoxControl("ChangeHttp").doClick();
        assertTrue(d.panel.getTextField("NewHttpPort").isVisible() && d.panel.getTextField("NewHttpPort").isEnabled());
        assertTrue(d.panel.getFlowLabelControl("NewHttpText4").isVisible());
        w.getServices().getISDatabase().setVariableValue("VAR_3DM2_PORT", "9999");
        d.panel.getCheckBoxControl("ChangeHttp").doClick();
        assertEquals("888", var("VAR_3DM2_PORT"));
        assertEquals("888", d.panel.getTextField("NewHttpPort").getText());
        assertFalse(d.panel.getTextField("NewHttpPort").isVisible());
        // Leaving the panel then stores VAR_REMOTE_ACCESS as "0".
        w.handle(d.swing, "queryExitSecurityConfiguration", d);
        assertEquals("0", var("VAR_REMOTE_ACCESS"));
    }

    @Test
    public void preInstallFrameButtonsDriveTheWizard() throws Exception {
        final WizardDialog d = dialog("preInstallSummary");
        // Each button ends showDialog with its own result: back gives "back", install gives "next"
        // and cancel gives "cancel".
        assertEquals("back", click(d, "back"));
        assertEquals("next", click(d, "install"));
        assertTrue(d.panel.getISHtmlControl("summary").getText().contains("will be installed"));
        assertEquals("cancel", click(d, "cancel"));
    }

    @Test
    public void preInstallSummaryRunsTheVcUpdateAndFindsTheFirmwareImage() throws Exception {
        File update = new File(tmp.newFolder("set up"), "vcredist_x64");
        File ran = new File(tmp.getRoot(), "ran");
        java.nio.file.Files.write(update.toPath(), ("#!/bin/sh\ntouch " + ran + "\n").getBytes());
        update.setExecutable(true);
        // An empty firmware image goes in the fw folder and an installed copy in the temp root,
        // which is INSTALL_DIR.
        File image = new File(tmp.newFolder("fw"), "prom0006.img");
        image.createNewFile();
        File installed = tmp.newFile("prom0006.img");
        // user.dir points four folders below the temp root, and the handler must still find the
        // image in the root's fw folder.
        System.setProperty("user.dir", tmp.newFolder("a", "b", "c", "d").getPath());
        for (String[] v : new String[][] {{"VAR_OS_NAME", "windows 10"}, {"VAR_OS_ARCH", "x64"}, {"VAR_VCUPDATE", "1"},
                {"SETUP_DIR", update.getParent()}}) {
            w.getServices().getISDatabase().setVariableValue(v[0], v[1]);
        }
        ProductService products = (ProductService) w.getServices().getService("productService");
        // With bean19668 active, the exit activates bean213 as well.
        products.setProductBeanProperty("/product.xml", "bean19668", "active", Boolean.TRUE);
        WizardDialog d = dialog("preInstallSummary");
        w.handle(d.swing, "queryExitPreInstallSummary", d);
        assertTrue(ran.exists());
        assertTrue(var("VAR_PROM0006_IMG_PATH").endsWith("fw/prom0006.img"));
        assertEquals(Boolean.TRUE, products.getProductBeanProperty("/product.xml", "bean213", "active"));
        // The installed copy must be gone and a .bak file present beside it.
        assertFalse(installed.exists());
        assertTrue(new File(tmp.getRoot(), "prom0006.img.bak").exists());
    }

    private String click(final WizardDialog d, final String button) throws Exception {
        ExecutorService run = Executors.newSingleThreadExecutor();
        // showDialog blocks until a button is chosen, so it runs on another thread while this one
        // waits for the frame.
        Future<String> nav = run.submit(() -> w.showDialog(d));
        // Polls until the button is on screen, since a click before that would hit a frame that is
        // not shown yet.
        while (!d.frame.getButton(button).isShowing()) {
            Thread.sleep(50);
        }
        // The click runs on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> d.frame.getButton(button).doClick());
        // Gives up after 10 seconds with a TimeoutException, which fails the test.
        String result = nav.get(10, TimeUnit.SECONDS);
        run.shutdown();
        return result;
    }

    @Test
    public void consoleWelcomeSetsTheKillallPathAndExitsOnAnUnsupportedSystem() throws Exception {
        Wizard console = new Wizard(new String[] {"-console"});
        ((WizardAction) console.getWizardTree().getBean("getPlatformInfo")).execute(new WizardBeanEvent(console));
        WizardDialog d = (WizardDialog) console.getWizardTree().getBean("welcome");
        console.handle(d.console, "consoleInteractionWelcome", d);
        // The console welcome sets the killall folder to /bin when /bin/killall exists, else to
        // /usr/bin.
        assertEquals(new File("/bin/killall").exists() ? "/bin" : "/usr/bin",
                console.getServices().resolveString("$V(VAR_KILLALL_PATH)"));

        // A separate JVM runs the wizard's main with AIX as the installer OS, and waitFor reads
        // its exit status. jdk.unsupported is patched from the patch folder built beside this
        // project, and the registry and product-registry paths come from this JVM's properties.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--patch-module", "jdk.unsupported=../stubs/target/patch", "-Dinstaller.os.name=AIX", "-Dinstaller.os.version=7.2",
                "-Dinstaller.registry=" + System.getProperty("installer.registry"),
                "-Dinstaller.vpd=" + System.getProperty("installer.vpd"),
                "-cp", System.getProperty("java.class.path"), "com.installshield.wizard.Wizard", "-console")
                .redirectErrorStream(true).start();
        // Closing stdin gives the console prompts end of input at once.
        p.getOutputStream().close();
        // Reads all output up to end of stream before waitFor, so a full output pipe cannot block
        // the child.
        String out = new java.util.Scanner(p.getInputStream()).useDelimiter("\\A").next();
        assertEquals(1, p.waitFor());
        assertTrue(out, out.contains("Your operating system is not supported by this installer."));
    }

    @Test
    public void summariesListTheFeatures() throws Exception {
        WizardDialog post = dialog("postInstallSummary");
        // The post-install text must name the alarm program, and the post-uninstall text must say
        // the features have been removed.
        w.handle(post.swing, "initializeUIPostInstallSummary", post);
        assertTrue(post.panel.getISHtmlControl("summary").getText().contains("Alarm program"));
        WizardDialog un = dialog("postUninstallSummary");
        w.handle(un.swing, "initializeUIPostUninstallSummary", un);
        assertTrue(un.panel.getISHtmlControl("summary").getText().contains("have been removed"));
    }
}
