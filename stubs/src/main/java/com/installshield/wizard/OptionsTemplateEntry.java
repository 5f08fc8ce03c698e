/* Stand-in of the installer runtime (a host program no registry serves): one entry of an options file. */
package com.installshield.wizard;

public class OptionsTemplateEntry {
    private final String title;
    private final String doc;
    private final String line;

    public OptionsTemplateEntry(String title, String doc, String line) {
        this.title = title;
        this.doc = doc;
        this.line = line;
    }

    public String toString() {
        return "### " + title + "\n# " + doc.replace("\n", "\n# ") + "\n" + line + "\n";
    }
}
