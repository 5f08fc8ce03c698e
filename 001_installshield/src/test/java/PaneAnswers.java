/*
 * Polls the open windows on a daemon thread every 50 ms. For each showing, active window it
 * searches the components depth-first for a JOptionPane, records that pane's message, and sets its
 * value to OK_OPTION on the event thread, which answers OK or Yes since both constants are 0.
 * Tests start it before a handler may show a pane and call finish afterwards.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers each option pane that a Swing handler shows with its first option (OK, Yes), and keeps its message. */
public class PaneAnswers extends Thread {
    /**
     * Thread-safe list, because this thread appends while the test thread reads.
     */
    public final List<Object> messages = new CopyOnWriteArrayList<Object>();
    private volatile boolean answering = true;

    public PaneAnswers() {
        // Daemon, so a poller that is still running cannot keep the JVM alive.
        setDaemon(true);
    }

    public void run() {
        while (answering) {
            for (Window window : Window.getWindows()) {
                final JOptionPane pane = window.isShowing() && window.isActive() ? pane(window) : null;
                if (pane != null) {
                    messages.add(pane.getMessage());
                    try {
                        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                    } catch (Exception e) {
                        // An interrupt or a failure inside setValue ends the polling without
                        // error, and later panes then stay unanswered.
                        return;
                    }
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void finish() {
        answering = false;
    }

    private static JOptionPane pane(Container c) {
        for (Component child : c.getComponents()) {
            JOptionPane p = child instanceof JOptionPane ? (JOptionPane) child
                    : child instanceof Container ? pane((Container) child) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }
}
