/* Stand-in of the installer runtime (a host program no registry serves): the console, reading System.in and writing System.out. */
package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class TTYDisplay {
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    private final PrintStream out = System.out;
    private int baseIndent;

    public void printLine() {
        out.println();
    }

    public void printLine(String text) {
        out.println(indent() + text);
    }

    public void printMessage(String text) {
        for (String line : text.split("\n", -1)) {
            printLine(line);
        }
    }

    public void printPage(String text) {
        printMessage(text);
    }

    public String readLine() {
        try {
            String line = in.readLine();
            if (line == null) {
                throw new IllegalStateException("console input ended");
            }
            return line;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the prompt with its default in brackets; an empty answer keeps the default. */
    public String prompt(String text, String def) {
        out.print(indent() + text + " [" + def + "] ");
        out.flush();
        String answer = readLine();
        return answer.length() == 0 ? def : answer;
    }

    /** Asks until a number between min and max is given; an empty answer keeps the default. */
    public int promptInt(String text, int def, int min, int max) {
        while (true) {
            String answer = prompt(text, String.valueOf(def)).trim();
            try {
                int n = Integer.parseInt(answer);
                if (n >= min && n <= max) {
                    return n;
                }
            } catch (NumberFormatException e) {
                // asked again
            }
            printLine("Please enter a number from " + min + " to " + max + ".");
        }
    }

    public void setBaseIndent(int indent) {
        baseIndent = indent;
    }

    public int getBaseIndent() {
        return baseIndent;
    }

    private String indent() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < baseIndent; i++) {
            b.append(' ');
        }
        return b.toString();
    }
}
