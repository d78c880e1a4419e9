package com.teamdev.jxbrowser.chromium;

/**
 * Contains parameters that are passed to LoadHandler#onLoad method.
 */
public class LoadParams {
    private final String url;
    private final LoadType type;
    private final LoadPolicy policy;
    private final boolean redirect;

    /**
     * The four values describe one load and never change afterwards.
     */
    public LoadParams(String url, LoadType type, LoadPolicy policy, boolean isRedirect) {
        this.url = url;
        this.type = type;
        this.policy = policy;
        this.redirect = isRedirect;
    }

    /**
     * @return the URL about to be loaded.
     */
    public String getURL() {
        return url;
    }

    /**
     * @return what caused the load.
     */
    public LoadType getType() {
        return type;
    }

    /**
     * @return where the load would go.
     */
    public LoadPolicy getPolicy() {
        return policy;
    }

    /**
     * @return true if the load follows a redirect.
     */
    public boolean isRedirect() {
        return redirect;
    }

    /**
     * What caused a load. Ordinals are the wire codes, so the constant order must not change.
     */
    public enum LoadType {
        /**
         * Codes 0 to 5, so Reload is 3 and Other is 5. New types go after Other.
         */
        LinkClicked, FormSubmitted, BackForward, Reload, FormResubmitted, Other;

        /**
         * An unknown code throws IllegalArgumentException.
         */
        public static LoadType valueOf(int value) {
            // The bound check turns a negative or too large code into IllegalArgumentException,
            // not an array index error.
            LoadType[] types = values();
            if (value >= 0 && value < types.length) {
                return types[value];
            }
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    /**
     * Where a load goes. Ordinals are the wire codes, so the constant order must not change.
     */
    public enum LoadPolicy {
        /**
         * Codes 0 to 6, so CurrentTab is 2 and NewPopup is 6. New policies go at the end.
         */
        Ignore, Download, CurrentTab, NewBackgroundTab, NewForegroundTab, NewWindow, NewPopup;

        /**
         * An unknown code throws IllegalArgumentException.
         */
        public static LoadPolicy valueOf(int value) {
            LoadPolicy[] policies = values();
            if (value >= 0 && value < policies.length) {
                return policies[value];
            }
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }
}
