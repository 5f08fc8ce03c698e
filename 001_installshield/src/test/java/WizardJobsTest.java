/*
 * Drives the wizard's actions, its dialog handlers and whole console runs, and checks the
 * variables, registry values, files and console text they leave. Each test gets registry and
 * product-registry files in a fresh temporary folder and a saved copy of the system properties,
 * which tearDown restores together with stdin and stdout. wizard() feeds console answers through
 * System.in and captures System.out. Tests that let a Swing handler run call
 * answerPanesAndTrapExit first, so option panes are answered and System.exit calls are recorded in
 * exits instead of stopping the JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardDialog;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The 001 jobs, each through the wizard as its start loads it from /wizard.xml and /product.xml. */
public class WizardJobsTest {
    /**
     * Registry paths used with the hive number passed to each registry call. UNINSTALL ends in a
     * backslash so a product key name can be appended, and tests strip that backslash to get the
     * parent key for createKey.
     */
    private static final String UNINSTALL = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
    private static final String SETTINGS = ".DEFAULT\\Software\\3ware\\3DM2";
    private static final String RUN = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";
    private static final String SHELL_FOLDERS = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
    /**
     * A new empty folder per test, deleted afterwards, so registry and product-registry files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Properties saved = new Properties();
    /**
     * Seeds keys that the actions read and checks the values they write.
     */
    private final Win32RegistryService registry = new Win32RegistryService();
    /**
     * Collects the console output of every wizard made in one test, so a contains check sees text
     * from all of them.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The streams as they were before the test, put back in tearDown.
     */
    private final InputStream in = System.in;
    private final PrintStream stdout = System.out;
    /** Messages of the option panes that were answered, and the exit codes asked for. */
    private final PaneAnswers answers = new PaneAnswers();
    private final List<Object> messages = answers.messages;
    /**
     * Exit statuses in call order; thread-safe because a handler may call System.exit on another
     * thread while the test thread reads the list.
     */
    private final List<Integer> exits = new CopyOnWriteArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        // The snapshot has to come before any property change.
        saved.putAll(System.getProperties());
        System.setProperty("installer.registry", new File(tmp.getRoot(), "registry.properties").getPath());
        System.setProperty("installer.vpd", new File(tmp.getRoot(), "vpd").getPath());
        // Default OS version; platformInfoOfWindows relies on it when it expects "10.0".
        System.setProperty("os.version", "10.0");
    }

    @After
    public void tearDown() {
        answers.finish();
        // Cleared before the properties are restored; the trap's checkPermission allows
        // everything, so clearing it is permitted.
        if (System.getSecurityManager() != null) {
            System.setSecurityManager(null);
        }
        // setProperties replaces the whole set, so properties a test added are dropped as well as
        // changed ones put back.
        System.setProperties(saved);
        System.setIn(in);
        System.setOut(stdout);
    }

    private Wizard wizard(String answers, String... args) throws Exception {
        // Each line answers one console prompt, in the order the wizard prompts.
        System.setIn(new ByteArrayInputStream(answers.getBytes()));
        System.setOut(new PrintStream(out, true));
        // The args are the wizard's command line, such as -console for text mode or -V NAME=value
        // to preset a variable.
        return new Wizard(args);
    }

    /** Answers each option pane that a Swing handler shows, and turns System.exit into a SecurityException. */
    private void answerPanesAndTrapExit() {
        answers.start();
        // checkPermission is empty, so every other check passes and only exits are intercepted.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                exits.add(status);
                // Throwing is what stops the exit: after the status is recorded, System.exit
                // unwinds as a SecurityException in the calling thread.
                throw new SecurityException("exit " + status);
            }
        });
    }

    private static WizardDialog dialog(Wizard w, String id) {
        return (WizardDialog) w.getWizardTree().getBean(id);
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static String var(Wizard w, String name) throws ServiceException {
        return w.getServices().getISDatabase().getVariableValue(name);
    }

    /**
     * Runs one action bean directly with a fresh event, outside the wizard's sequence, so the test
     * sees only that action's effect on the variables.
     */
    private static void execute(Wizard w, String id) {
        ((WizardAction) w.getWizardTree().getBean(id)).execute(new WizardBeanEvent(w));
    }

    @Test
    public void platformInfoOfWindows() throws Exception {
        // With os.version 10.0 from setUp and amd64 mapped to x64, the action must report windows,
        // 10.0 and x64.
        System.setProperty("os.name", "Windows 10");
        System.setProperty("os.arch", "amd64");
        Wizard w = wizard("", "-console");
        execute(w, "getPlatformInfo");
        assertEquals("windows", var(w, "VAR_OS_NAME"));
        assertEquals("10.0", var(w, "VAR_OS_VER"));
        assertEquals("x64", var(w, "VAR_OS_ARCH"));
    }

    @Test
    public void platformActionsTakeAKernelSuffixAndTheMinimumVersions() throws Exception {
        // Redirected because the debug action writes its report file into the temp directory, as
        // platformDebugInfoReportsTheWindowsEdition shows.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        // Each row is os.name, os.version and the expected VAR_OS_NAME. A Linux kernel version
        // with a trailing suffix must still read as linux, SunOS 5.10 must come out unsupported
        // and Mac OS X 11.2 as mac, and both actions must agree.
        for (String[] c : new String[][] {{"Linux", "6.1.0-18-amd64", "linux"}, {"SunOS", "5.10", "unsupported"},
                {"Mac OS X", "11.2", "mac"}}) {
            System.setProperty("os.name", c[0]);
            System.setProperty("os.version", c[1]);
            for (String action : new String[] {"getPlatformInfo", "getPlatformDebugInfo"}) {
                // A new wizard for each case, so no variable from the previous case remains.
                Wizard w = wizard("", "-console");
                execute(w, action);
                assertEquals(action + " " + c[1], c[2], w.getServices().resolveString("$V(VAR_OS_NAME)"));
            }
        }
    }

    @Test
    public void consoleInstallWritesTheRegistryThenUninstallRemovesIt() throws Exception {
        // Nine answers in prompt order. The 9090 among them is the port, which later appears as
        // the 32-bit Port value, as the "-p 9090" service argument and, when read back, as
        // VAR_3DM2_PORT.
        String answers = "1\nmail.example.com\nnas@example.com\nops@example.com\n1\n2\n9090\n1\n1\n";
        registry.setStringValue(4, SHELL_FOLDERS, "Common Programs", false, tmp.getRoot() + "/programs");
        // Where the backslash is not a separator, this is one file in the temp root. Its path
        // equals the Common Programs value above with the backslash-joined Startup shortcut path
        // added, and the install is expected to delete it.
        File link = tmp.newFile("programs\\Startup\\WinAVAlarm.lnk");
        // VAR_KILLALL_PATH points at the temp root, where a killall script is written below.
        Wizard w = wizard(answers, "-console", "-V", "INSTALL_DIR=" + tmp.getRoot(), "-V", "VAR_KILLALL_PATH=" + tmp.getRoot());
        assertTrue(w.run());
        // The path is joined with backslashes after the install directory, whatever the host
        // system.
        assertEquals(tmp.getRoot() + "\\3DM2\\WinAVAlarm.exe", registry.getStringValue(4, RUN, "WinAVAlarm", false));
        assertFalse(link.exists());
        assertEquals("mail.example.com", registry.getStringValue(5, SETTINGS, "EmailServer", false));
        assertEquals(9090, registry.get32BitValue(5, SETTINGS, "Port"));
        assertEquals("-p 9090", registry.getStringValue(4, "SYSTEM\\CurrentControlSet\\Services\\3dm2", "StartArguments", false));
        String info = UNINSTALL + "8c793da9f0aa7e94d3b4faba721006ff-1001563592";
        // InstallDate holds the current date in yyyyMMdd form, formatted here the same way.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
                registry.getStringValue(4, info, "InstallDate", false));
        // A fresh wizard with no answers reads back what the install wrote: the port as text, and
        // the uninstaller under the install directory as the old product's uninstall command.
        Wizard again = wizard("", "-console");
        execute(again, "get3dm2RegistryKeys");
        execute(again, "checkOld3dm2");
        assertEquals("9090", var(again, "VAR_3DM2_PORT"));
        assertEquals(tmp.getRoot() + "\\_uninst\\uninstaller.exe", var(again, "VAR_UNINSTALLOLD3DM2"));

        File options = new File(tmp.getRoot(), "options.txt");
        File killall = tmp.newFile("killall");
        // The script writes its arguments to the file killed, so the later check shows how the
        // uninstall called killall.
        Files.write(killall.toPath(), ("#!/bin/sh\necho \"$@\" > " + tmp.getRoot() + "/killed\n").getBytes());
        killall.setExecutable(true);
        // -options-record writes the choices of this run to options.txt, which is checked at the
        // end.
        Wizard u = wizard("2\n0\n1\n1\n", "-console", "-uninstall", "-options-record", options.getPath(),
                "-V", "LINUX_OS_VENDOR=debian");
        // Changed after the wizard is built and before it runs, so the run sees Linux.
        System.setProperty("os.name", "Linux");
        System.setProperty("os.arch", "amd64");
        assertTrue(u.run());
        // The service is told to quit through killall, with -QUIT and its name.
        assertEquals("-QUIT 3dm2\n", read(new File(tmp.getRoot(), "killed")));
        WizardDialog post = dialog(u, "postUninstallSummary");
        // The summary is rebuilt after the run, so its text reflects what was removed: the alarm
        // program, but not the CLI or firmware features.
        u.handle(post.swing, "initializeUIPostUninstallSummary", post);
        String removed = post.panel.getISHtmlControl("summary").getText();
        assertTrue(removed, removed.contains("Alarm program") && !removed.contains("CLI") && !removed.contains("Firmware"));
        // Each key and value that the install wrote must be gone.
        assertFalse(registry.keyExists(5, SETTINGS));
        assertFalse(registry.valueExists(4, RUN, "WinAVAlarm"));
        assertFalse(registry.keyExists(4, "SYSTEM\\CurrentControlSet\\Services\\3dm2"));
        assertFalse(registry.keyExists(4, info));
        // The product registry is stored at the installer.vpd path with .properties added. After
        // the uninstall it keeps bean64414's entry and drops feature1's.
        String vpd = read(new File(tmp.getRoot(), "vpd.properties"));
        assertTrue(vpd, vpd.contains("product.bean64414=") && !vpd.contains("product.feature1="));
        assertTrue(out.toString().contains("These features of 3DM2 will be removed from " + tmp.getRoot()));
        assertEquals("true", u.getServices().resolveString("$P(bean259.active)"));
        // The recording shows bean64414 was not chosen for removal, which matches its entry
        // staying in the product registry.
        assertTrue(read(options).contains("-P bean64414.activeForUninstall=false"));
    }

    @Test
    public void emptyOrWrongEmailEntryIsAskedAgain() throws Exception {
        // After the first answer, an empty line brings the required-fields message and the entry
        // is asked again. The entry "nobody" brings the invalid-address message. The run ends with
        // false after the last answer.
        Wizard w = wizard("1\n\nmail.example.com\nnas@example.com\nnobody\nops@example.com\n3\n", "-console");
        assertFalse(w.run());
        assertTrue(out.toString().contains("Email Server, Mail Recipient, and Mail Sender must be entered."));
        assertTrue(out.toString().contains("Email address is invalid."));
        // The recipient variable keeps the accepted entry, not the rejected one.
        assertEquals("ops@example.com", var(w, "VAR_EMAIL_RECIPIENTS_TEXT"));
    }

    @Test
    public void nativeCallReadsTheMsiProductState() throws Exception {
        Wizard w = wizard("", "-console");
        execute(w, "winNativeCall");
        // Without the product key under UNINSTALL the update flag is "1"; once the key exists, the
        // same action gives "0".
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
        // 888 is what the action leaves when it reads no settings, and the later Port value of
        // 1234 must not replace it.
        assertEquals("888", var(w, "VAR_3DM2_PORT"));
        registry.set32BitValue(5, SETTINGS, "Port", 1234);
        execute(w, "get3dm2RegistryKeys");
        assertEquals("888", var(w, "VAR_3DM2_PORT"));
    }

    @Test
    public void registryActionsReadTheOldProductAndRuntimeKeys() throws Exception {
        Wizard w = wizard("", "-console");
        String old = UNINSTALL + "{DDC1B6EF-1DC9-45A0-B4BB-A8258AF6AB8C}";
        // Seeds the old product's uninstall command, the runtime product key and the Common
        // Startup folder. The two actions map these to VAR_UNINSTALLOLD3DM2, VAR_VCUPDATE ("0", as
        // the key exists) and VAR_WINSTARTUPITEMS.
        registry.setStringValue(4, old, "UninstallString", false, "C:\\old\\uninst.exe");
        registry.createKey(4, UNINSTALL.substring(0, UNINSTALL.length() - 1), "{8220EEFE-38CD-377E-8595-13398D740ACE}");
        registry.setStringValue(4, SHELL_FOLDERS, "Common Startup", false, "C:\\Startup");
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
        // Twelve empty lines accept each prompt's default; the runtime key above already exists,
        // so VAR_VCUPDATE ends at "0".
        Wizard w = wizard("\n\n\n\n\n\n\n\n\n\n\n\n", "-console", "-V", "INSTALL_DIR=" + tmp.getRoot());
        assertTrue(w.run());
        assertEquals("0", var(w, "VAR_VCUPDATE"));
        assertTrue(out.toString().contains("A reboot is required to complete the install."));
    }

    @Test
    public void platformDebugInfoReportsTheWindowsEdition() throws Exception {
        System.setProperty("os.name", "Windows 7");
        System.setProperty("os.version", "6.1");
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        // ProductType ServerNT together with os.name Windows 7 makes the report name the system
        // "Windows Server 7".
        registry.setStringValue(4, "System\\CurrentControlSet\\Control\\ProductOptions", "ProductType", false, "ServerNT");
        Wizard w = wizard("", "-console");
        execute(w, "getPlatformDebugInfo");
        // The report goes to a fixed file name in java.io.tmpdir, which is redirected to the temp
        // root above, and its path is kept in VAR_DEBUG_FILE_LOCATION.
        File report = new File(tmp.getRoot(), "3wareDebugFile");
        assertEquals(report.getPath(), var(w, "VAR_DEBUG_FILE_LOCATION"));
        String text = read(report);
        assertTrue(text, text.contains("Variable osName = Windows Server 7") && text.contains("VAR_OS_NAME = windows"));
    }

    @Test
    public void parse3dm2ConfNotesAnExistingConfiguration() throws Exception {
        // The action looks at this fixed system path, so the test creates an empty file there only
        // when none exists.
        File conf = new File("/etc/3dm2/3dm2.conf");
        boolean made = false;
        try {
            // made is true only if this test created the file, so finally deletes nothing that was
            // there before; the folder delete succeeds only if the folder is empty.
            made = !conf.exists() && (conf.getParentFile().isDirectory() || conf.getParentFile().mkdir()) && conf.createNewFile();
        } catch (java.io.IOException e) {
            // An IOException, such as a missing write permission, skips the test instead of
            // failing it.
            Assume.assumeNoException(e);
        }
        try {
            Wizard w = wizard("", "-console");
            execute(w, "parse3dm2Conf");
            assertEquals("true", var(w, "VAR_3DM2CONF_FOUND"));
        } finally {
            if (made) {
                conf.delete();
                conf.getParentFile().delete();
            }
        }
    }

    @Test
    public void welcomeChecksThePlatformAndBacksUpOrRestoresTheVpd() throws Exception {
        // Runs without -console, so the Swing handlers show panes; these are answered and exits
        // are trapped.
        answerPanesAndTrapExit();
        System.setProperty("os.name", "Linux");
        System.setProperty("os.arch", "amd64");
        Wizard w = wizard("");
        execute(w, "getPlatformInfo");
        WizardDialog d = dialog(w, "welcome");
        w.handle(d.swing, "initializeUIWelcome", d);
        // The expected killall folder is the first of /bin and /usr/sbin that holds killall, else
        // /usr/bin.
        assertEquals(new File("/bin/killall").exists() ? "/bin" : new File("/usr/sbin/killall").exists() ? "/usr/sbin" : "/usr/bin",
                var(w, "VAR_KILLALL_PATH"));
        File vpd = new File(tmp.getRoot(), "vpd.properties");
        File bak = new File(tmp.getRoot(), "vpd.properties.bak");
        Files.write(vpd.toPath(), "product.feature1=/opt/3dm2\n".getBytes());
        // The first exit from the welcome panel copies the product registry to the .bak file; a
        // second exit with a good file goes on without exiting.
        w.handle(d.swing, "queryExitWelcome", d);
        assertEquals("product.feature1=/opt/3dm2\n", read(bak));
        w.handle(d.swing, "queryExitWelcome", d);
        assertTrue(exits.isEmpty());
        // A new wizard that finds a damaged product registry replaces it from the backup, removes
        // the backup and asks for exit 0.
        Files.write(vpd.toPath(), "broken".getBytes());
        Wizard next = wizard("");
        next.handle(dialog(next, "welcome").swing, "queryExitWelcome", dialog(next, "welcome"));
        assertEquals("product.feature1=/opt/3dm2\n", read(vpd));
        assertFalse(bak.exists());
        assertEquals(Arrays.asList(0), exits);

        // An unsupported VAR_OS_NAME makes the welcome show the not-supported pane and exit with
        // 1, recorded after the earlier 0.
        w.getServices().getISDatabase().setVariableValue("VAR_OS_NAME", "aix");
        w.handle(d.swing, "initializeUIWelcome", d);
        assertEquals(Arrays.asList(0, 1), exits);
        assertTrue(messages.toString().contains("Your operating system is not supported by this installer."));
    }

    @Test
    public void solarisDriverChoicesActivateTheDriverBeans() throws Exception {
        // The console answers are consumed by two interactions in turn: the first leaves only
        // bean280 active, the second only bean272.
        Wizard c = wizard("1\n1\n1\n2\n", "-console");
        WizardDialog d = dialog(c, "solarisDriverLoad");
        c.handle(d.console, "consoleInteractionSolarisDriverLoad", d);
        assertEquals("false false true", c.getServices().resolveString("$P(bean272.active) $P(bean252.active) $P(bean280.active)"));
        c.handle(d.console, "consoleInteractionSolarisDriverLoad", d);
        assertEquals("true false false", c.getServices().resolveString("$P(bean272.active) $P(bean252.active) $P(bean280.active)"));

        answerPanesAndTrapExit();
        Wizard s = wizard("");
        d = dialog(s, "solarisDriverLoad");
        // Each checkbox click activates its bean at once, so with both ticked bean272 and bean252
        // are true.
        d.panel.getCheckBoxControl("Solaris9650SE").doClick();
        d.panel.getCheckBoxControl("Solaris9690SA").doClick();
        assertEquals("true true false", s.getServices().resolveString("$P(bean272.active) $P(bean252.active) $P(bean280.active)"));
        // On exit, both boxes ticked become bean280 alone; with only Solaris9690SA ticked, just
        // bean252 remains.
        s.handle(d.swing, "queryExitSolarisDriverLoad", d);
        assertEquals("false false true", s.getServices().resolveString("$P(bean272.active) $P(bean252.active) $P(bean280.active)"));
        d.panel.getCheckBoxControl("Solaris9650SE").doClick();
        s.handle(d.swing, "queryExitSolarisDriverLoad", d);
        assertEquals("false true false", s.getServices().resolveString("$P(bean272.active) $P(bean252.active) $P(bean280.active)"));
    }

    @Test
    public void preInstallSummaryRunsTheVcUpdateFromItsSetupFile() throws Exception {
        answerPanesAndTrapExit();
        // The folder name holds a space, so the update is launched from a path with a space.
        File update = new File(tmp.newFolder("set up"), "vcredist_x64");
        File ran = new File(tmp.getRoot(), "ran");
        // The script writes its arguments to ran, so "/q" shows the argument the update is started
        // with.
        Files.write(update.toPath(), ("#!/bin/sh\necho \"$@\" > " + ran + "\n").getBytes());
        update.setExecutable(true);
        Wizard w = wizard("1\n2\n1\n", "-console", "-V", "SETUP_DIR=" + update.getParent(), "-V", "VAR_OS_NAME=windows",
                "-V", "VAR_OS_ARCH=x64", "-V", "VAR_VCUPDATE=1");
        WizardDialog d = dialog(w, "preInstallSummary");
        w.handle(d.console, "consoleInteractionPreInstallSummary", d);
        assertTrue(out.toString().contains("3DM2 will be installed in"));
        // The first exit runs the update and asks for no exit. The second asks for exit 1 and
        // prints the stop message. With the script no longer executable, the third exits with 1 as
        // well.
        w.handle(d.console, "queryExitPreInstallSummary", d);
        assertEquals("/q\n", read(ran));
        assertTrue(exits.isEmpty());
        w.handle(d.console, "queryExitPreInstallSummary", d);
        assertEquals(Arrays.asList(1), exits);
        assertTrue(out.toString().contains("Installation will now stop."));
        update.setExecutable(false);
        w.handle(d.console, "queryExitPreInstallSummary", d);
        assertEquals(Arrays.asList(1, 1), exits);
    }

    @Test
    public void postSummariesListTheFeaturesAndTheExitRemovesTheVpdBackup() throws Exception {
        answerPanesAndTrapExit();
        // With VAR_CONNECT3DM true, the exit handler tries to start the service and connect. In
        // the test this fails, so the failure pane is answered and VAR_3DM2_STARTED is "1".
        Wizard w = wizard("", "-V", "VAR_OS_NAME=linux", "-V", "VAR_CONNECT3DM=true");
        WizardDialog post = dialog(w, "postInstallSummary");
        w.handle(post.swing, "initializeUIPostInstallSummary", post);
        assertTrue(post.panel.getISHtmlControl("summary").getText().contains("Alarm program"));
        // The backup sits beside the product registry path, and the post-install exit must delete
        // it.
        File bak = tmp.newFile("vpd.properties.bak");
        w.handle(post.swing, "queryExitPostInstallSummary", post);
        w.handle(post.swing, "exitedPostInstallSummary", post);
        assertEquals("1", var(w, "VAR_3DM2_STARTED"));
        assertTrue(messages.contains("3DM2 failed to start, browser unable to connect"));
        assertFalse(bak.exists());
        WizardDialog un = dialog(w, "postUninstallSummary");
        w.handle(un.swing, "initializeUIPostUninstallSummary", un);
        assertTrue(un.panel.getISHtmlControl("summary").getText().contains("have been removed"));
    }
}
