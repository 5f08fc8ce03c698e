/* Stand-in of the installer runtime (a host program no registry serves): HTML text made plain for the console. */
package com.installshield.util;

public class HtmlToTextConverter {
    public String convertText(String html) {
        String text = html.replaceAll("(?i)<br\\s*/?>|</p>|</li>|</tr>", "\n").replaceAll("(?i)<li>", " - ");
        text = text.replaceAll("<[^>]*>", "");
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
