/*
 * Builds a vertical pair of text views in code, mail above link. setContact fills both and gives
 * each an IntentClickListener built from a different first argument, this view and the shown text.
 */
package app.shared.info.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.IntentClickListener;

/** The shop's contact block: its e-mail address, which opens a new mail, and its web link. */
public class ContactView extends LinearLayout {
    public final Context context;
    public final TextView mailView;
    public final TextView linkView;

    public ContactView(Context context) {
        // Passes null attributes so both constructors share one setup.
        this(context, null);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        mailView = new TextView(context);
        linkView = new TextView(context);
        addView(mailView);
        addView(linkView);
    }

    public void setContact(String email, String url) {
        mailView.setText(email);
        // Each call replaces the listeners, so only the latest address and link are used.
        mailView.setOnClickListener(new IntentClickListener(0, this, email));
        linkView.setText(url);
        linkView.setOnClickListener(new IntentClickListener(1, this, url));
    }
}
