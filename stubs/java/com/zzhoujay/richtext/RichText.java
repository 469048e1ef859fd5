// Stand-in for RichText (com.zzhoujay.richtext, not served on Maven Central): only the members the app calls.
// Renders with android.text.Html; images are not loaded.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String source;

    private RichText(String source) {
        this.source = source == null ? "" : source;
    }

    public static RichText fromHtml(String source) {
        return new RichText(source);
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        textView.setText(Html.fromHtml(source));
    }
}
