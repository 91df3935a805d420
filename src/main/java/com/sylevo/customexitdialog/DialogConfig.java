/*
 * Supplies the feed URL and the exit dialog's title and button texts.
 */
package com.sylevo.customexitdialog;

public interface DialogConfig {
     String getUrl();
     String getTitle();
     String getOkText();
     String getCancelText();
}
