package com.sylevo.decoration;

/**
 * One app of the exit dialog's list, read by Gson from the served JSON.
 */
public class AppItem {
    private String name;
    private String iconUrl;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
