import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The 001 jobs, each through the wizard as its start loads it from /wizard.xml and /product.xml. */
public class WizardJobsTest {
    private static final String UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
    private static final String SETTINGS = ".DEFAULT\\Software\\3ware\\3DM2";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Properties saved = new Properties();
    private final Win32RegistryService registry = new Win32RegistryService();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final InputStream in = System.in;
    private final PrintStream stdout = System.out;

    @Before
    public void setUp() throws Exception {
        saved.putAll(System.getProperties());
        System.setProperty("installer.registry", tmp.newFile("registry.properties").getPath());
        System.setProperty("installer.vpd", new File(tmp.getRoot(), "vpd").getPath());
        System.setProperty("os.version", "10.0");
    }

    @After
    public void tearDown() {
        System.setProperties(saved);
        System.setIn(in);
        System.setOut(stdout);
    }

    private Wizard wizard(String answers, String... args) throws Exception {
        System.setIn(new ByteArrayInputStream(answers.getBytes()));
        System.setOut(new PrintStream(out, true));
        return new Wizard(args);
    }

    private static String var(Wizard w, String name) throws ServiceException {
        return w.getServices().getISDatabase().getVariableValue(name);
    }

    private static void execute(Wizard w, String id) {
        ((WizardAction) w.getWizardTree().getBean(id)).execute(new WizardBeanEvent(w));
    }

    @Test
    public void platformInfoOfWindows() throws Exception {
        System.setProperty("os.name", "Windows 10");
        System.setProperty("os.arch", "amd64");
        Wizard w = wizard("", "-console");
        execute(w, "getPlatformInfo");
        assertEquals("windows", var(w, "VAR_OS_NAME"));
        assertEquals("10.0", var(w, "VAR_OS_VER"));
        assertEquals("x64", var(w, "VAR_OS_ARCH"));
    }

    @Test
    public void consoleInstallWritesTheRegistryThenUninstallRemovesIt() throws Exception {
        String answers = "1\nmail.example.com\nnas@example.com\nops@example.com\n1\n2\n9090\n1\n1\n";
        Wizard w = wizard(answers, "-console", "-V", "INSTALL_DIR=" + tmp.getRoot());
        assertTrue(w.run());
        assertEquals("mail.example.com", registry.getStringValue(5, SETTINGS, "EmailServer", false));
        assertEquals(9090, registry.get32BitValue(5, SETTINGS, "Port"));
        assertEquals("-p 9090", registry.getStringValue(4, "SYSTEM\\CurrentControlSet\\Services\\3dm2", "StartArguments", false));
        String info = UNINSTALL + "8c793da9f0aa7e94d3b4faba721006ff-1001563592";
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
                registry.getStringValue(4, info, "InstallDate", false));
        Wizard again = wizard("", "-console");
        execute(again, "get3dm2RegistryKeys");
        assertEquals("9090", var(again, "VAR_3DM2_PORT"));

        Wizard u = wizard("0\n1\n1\n", "-console", "-uninstall");
        assertTrue(u.run());
        assertFalse(registry.keyExists(5, SETTINGS));
        assertFalse(registry.keyExists(4, "SYSTEM\\CurrentControlSet\\Services\\3dm2"));
        assertFalse(registry.keyExists(4, info));
    }

    @Test
    public void emptyOrWrongEmailEntryIsAskedAgain() throws Exception {
        Wizard w = wizard("1\n\nmail.example.com\nnas@example.com\nnobody\nops@example.com\n3\n", "-console");
        assertFalse(w.run());
        assertTrue(out.toString().contains("Email Server, Mail Recipient, and Mail Sender must be entered."));
        assertTrue(out.toString().contains("Email address is invalid."));
        assertEquals("ops@example.com", var(w, "VAR_EMAIL_RECIPIENTS_TEXT"));
    }

    @Test
    public void nativeCallReadsTheMsiProductState() throws Exception {
        Wizard w = wizard("", "-console");
        execute(w, "winNativeCall");
        assertEquals("1", var(w, "VAR_VCUPDATE"));
        registry.createKey(4, UNINSTALL.substring(0, UNINSTALL.length() - 1), "{350AA351-21FA-3270-8B7A-835434E766AD}");
        execute(w, "winNativeCall");
        assertEquals("0", var(w, "VAR_VCUPDATE"));
    }

    @Test
    public void absentRegistryKeysLeaveTheSettingsUnset() throws Exception {
        System.setProperty("os.name", "Windows 10");
        Wizard w = wizard("", "-console");
        execute(w, "get3dm2RegistryKeys");
        assertEquals("888", var(w, "VAR_3DM2_PORT"));
        registry.set32BitValue(5, SETTINGS, "Port", 1234);
        execute(w, "get3dm2RegistryKeys");
        assertEquals("888", var(w, "VAR_3DM2_PORT"));
    }

    @Test
    public void registryActionsReadTheOldProductAndRuntimeKeys() throws Exception {
        Wizard w = wizard("", "-console");
        String old = UNINSTALL + "{DDC1B6EF-1DC9-45A0-B4BB-A8258AF6AB8C}";
        registry.setStringValue(4, old, "UninstallString", false, "C:\\old\\uninst.exe");
        registry.createKey(4, UNINSTALL.substring(0, UNINSTALL.length() - 1), "{8220EEFE-38CD-377E-8595-13398D740ACE}");
        registry.setStringValue(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
                "Common Startup", false, "C:\\Startup");
        execute(w, "checkOld3dm2");
        execute(w, "getRegistryKeys");
        assertEquals("C:\\old\\uninst.exe", var(w, "VAR_UNINSTALLOLD3DM2"));
        assertEquals("0", var(w, "VAR_VCUPDATE"));
        assertEquals("C:\\Startup", var(w, "VAR_WINSTARTUPITEMS"));
    }

    @Test
    public void rebootIsRequiredAfterAWindowsInstall() throws Exception {
        System.setProperty("os.name", "Windows 10");
        System.setProperty("os.arch", "amd64");
        registry.createKey(4, UNINSTALL.substring(0, UNINSTALL.length() - 1), "{350AA351-21FA-3270-8B7A-835434E766AD}");
        Wizard w = wizard("\n\n\n\n\n\n\n\n\n\n\n\n", "-console", "-V", "INSTALL_DIR=" + tmp.getRoot());
        assertTrue(w.run());
        assertEquals("0", var(w, "VAR_VCUPDATE"));
        assertTrue(out.toString().contains("A reboot is required to complete the install."));
    }
}
