package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

/**
 * This event occurs when web page title was changed.
 *
 */
public class TitleEvent extends BrowserEvent {

    /**
     * Stored as given and never altered, so a null title is passed through to listeners.
     */
    private final String title;

    /**
     * Only the browser and the new title are kept, with no earlier title.
     */
    public TitleEvent(Browser browser, String title) {
        super(browser);
        this.title = title;
    }

    /**
     * Returns the web page title.
     *
     * @return a web page title.
     */    
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TitleEvent");
        sb.append("{title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
